/*
 * Walks the membership flows through the app's screens against the local web service: launching
 * with a known, unknown or unreachable token, logging in, registering, password renewal, settings,
 * the account tabs and logging out. Each test checks what the user sees, mostly the latest alert's
 * message. It also checks the state left in the token cache, in the service's users and tokens, in
 * the local database and in the application's static profile. The helpers click a view, run the
 * main looper and read the newest alert, so each validation step checks the message for that
 * click.
 */
package com.pridedex.akeadpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.local.Cache;
import com.pridedex.akeadprobase.data.local.WholesalerDataHandler.Status;
import com.pridedex.akeadprobase.presentation.activity.AccountActivity;
import com.pridedex.akeadprobase.presentation.activity.ForgotPasswordActivity;
import com.pridedex.akeadprobase.presentation.activity.LoginActivity;
import com.pridedex.akeadprobase.presentation.activity.MainActivity;
import com.pridedex.akeadprobase.presentation.activity.RegisterActivity;
import com.pridedex.akeadprobase.presentation.activity.SettingsActivity;
import com.pridedex.akeadprobase.presentation.activity.SplashActivity;
import com.pridedex.akeadprobase.presentation.activity.UserWholesalersActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Collections;

/** Start, log in, register, password renewal, settings, account and log out, through the screens. */
public class MembershipTest extends AppTestCase {

    @Before
    public void forgetProfile() {
        // static, so it would outlive the previous test's application
        ProApplication.userProfile = null;
        ProApplication.message = "";
    }

    private static String alert() {
        // Null when no alert has been shown yet; callers compare the expected text against it, so
        // a null simply fails the match.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    private static String text(int id) {
        return app().getString(id);
    }

    private static void menu(Activity activity, int id) {
        // Calls the activity's option handler directly with a fake menu item, without going
        // through the toolbar view.
        activity.onOptionsItemSelected(new RoboMenuItem(id));
    }

    private static void set(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Clicks the view and checks the error message shown. */
    private static void clickFor(View root, int id, String message) {
        // performClick followed by idle runs the click's handler and any posted work, so the
        // validation alert is already up when it is read.
        root.findViewById(id).performClick();
        idle();
        assertEquals(message, alert());
    }

    private static String texts(Activity activity) {
        return visibleTexts(activity).toString();
    }

    @Test
    public void launchWithTokenLoadsProfileAndRoutesToWholesalersOrMain() {
        // The first login leaves a token behind. The next launch reuses it, loads the profile and
        // lands on the wholesaler list, since no wholesaler has been chosen yet.
        logIn("demo1", "demo1pass");
        launchApp();
        UserWholesalersActivity wholesalers = next(UserWholesalersActivity.class);
        assertEquals("demo1", ProApplication.userProfile.username);
        ListView list = wholesalers.findViewById(R.id.userWholesalersListView);
        await(() -> list.getAdapter() != null);
        list.performItemClick(list.getChildAt(0), 0, 0);
        wholesalers.onContextItemSelected(new RoboMenuItem(R.id.menu_item_connect));
        next(MainActivity.class);

        // With a wholesaler connected, clearing the in-memory profile and relaunching goes
        // straight to the main screen, with the profile and current wholesaler reloaded.
        ProApplication.userProfile = null;
        launchApp();
        next(MainActivity.class);
        assertEquals("Anatolia Foods Wholesale", ProApplication.userProfile.currentWholesaler.name);
    }

    @Test
    public void launchWithUnknownTokenLogsOutAndUnreachableServiceOffersRetry() throws IOException {
        // The service does not know this token, so the launch clears it to an empty string, shows
        // the logout toast and opens login.
        Cache.setAccessToken("expired-token");
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        assertEquals("", Cache.getAccessToken());
        assertEquals(text(R.string.logout_success), ShadowToast.getTextOfLatestToast());

        type(login, R.id.usernameEditText, "demo1");
        type(login, R.id.passwordEditText, "demo1pass");
        click(login, R.id.loginButton);
        next(UserWholesalersActivity.class);

        String url = Constants.webServiceBaseUrl;
        int closedPort;
        // Binding port 0 and then closing the socket yields a local port with nothing listening on
        // it, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        Constants.webServiceBaseUrl = "http://127.0.0.1:" + closedPort + "/pro/V0008/";
        Activity splash = launchApp();
        View retry = splash.findViewById(R.id.retryButton);
        // The splash shows the refusal text and a retry button in place of the progress bar.
        await(retry::isShown);
        assertTrue(texts(splash), texts(splash).contains("Connection refused"));
        assertFalse(splash.findViewById(R.id.progressBar).isShown());

        // Restoring the URL before tapping retry lets the same splash succeed: retry hides itself,
        // and the kept token leads to the wholesaler list.
        Constants.webServiceBaseUrl = url;
        click(splash, R.id.retryButton);
        assertFalse(retry.isShown());
        next(UserWholesalersActivity.class);
        assertFalse(Cache.getAccessToken().isEmpty());
    }

    @Test
    public void loginChecksItsFieldsThenShowsTheServiceRefusalThenStoresTheToken() {
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        View root = login.getWindow().getDecorView();
        // The fields are checked in order: username, password presence, then password length. Each
        // click stops at the first failure, and none of these clicks reaches the service.
        clickFor(root, R.id.loginButton, text(R.string.missing_username_message));
        type(login, R.id.usernameEditText, "demo1");
        clickFor(root, R.id.loginButton, text(R.string.missing_password_message));
        type(login, R.id.passwordEditText, "demo");
        clickFor(root, R.id.loginButton, text(R.string.missing_password_char_count_message));
        assertTrue(service.tokens().isEmpty());

        type(login, R.id.passwordEditText, "wrongpass");
        click(login, R.id.loginButton);
        // The wrong password does reach the service; its refusal text is shown as the alert and no
        // token is issued.
        await(() -> "Username or password is wrong.".equals(alert()));
        assertTrue(service.tokens().isEmpty());

        type(login, R.id.passwordEditText, "demo1pass");
        click(login, R.id.loginButton);
        next(UserWholesalersActivity.class);
        // The service's token map then holds exactly one entry, the cached token mapped to the
        // user name.
        assertEquals(Collections.singletonMap(Cache.getAccessToken(), "demo1"), service.tokens());
    }

    @Test
    public void registerChecksEachFieldThenCreatesTheAccountAndLogsIn() {
        launchApp();
        click(next(LoginActivity.class), R.id.registerButton);
        RegisterActivity register = next(RegisterActivity.class);
        View root = register.getWindow().getDecorView();
        // Each click reports only the first failing field, in this order: username length,
        // password length, repeat present, repeat equal, email present, email format, first name,
        // last name.
        clickFor(root, R.id.registerButton, text(R.string.missing_username_char_count_message));
        type(register, R.id.usernameEditText, "newuser");
        type(register, R.id.passwordEditText, "abc");
        clickFor(root, R.id.registerButton, text(R.string.missing_password_char_count_message));
        type(register, R.id.passwordEditText, "secret1");
        clickFor(root, R.id.registerButton, text(R.string.missing_password_repeat_message));
        type(register, R.id.passwordRepeatEditText, "secret2");
        clickFor(root, R.id.registerButton, text(R.string.password_repeat_not_equal_message));
        type(register, R.id.passwordRepeatEditText, "secret1");
        clickFor(root, R.id.registerButton, text(R.string.missing_email_message));
        type(register, R.id.emailEditText, "new@example");
        clickFor(root, R.id.registerButton, text(R.string.invalid_email_message));
        type(register, R.id.emailEditText, "new@example.com");
        clickFor(root, R.id.registerButton, text(R.string.missing_name_message));
        type(register, R.id.nameEditText, "Ada");
        clickFor(root, R.id.registerButton, text(R.string.missing_last_name_message));
        // After all the refused attempts, the service still has only its two seeded users.
        assertEquals(2, service.users().size());

        type(register, R.id.lastNameEditText, "Lovelace");
        click(register, R.id.registerButton);
        next(UserWholesalersActivity.class);
        // The new account is stored on the service, its profile is loaded into the app, and it is
        // logged in with a single token.
        assertEquals("new@example.com", service.user("newuser").optString("email"));
        assertEquals("Lovelace", ProApplication.userProfile.lastName);
        assertEquals(Collections.singletonMap(Cache.getAccessToken(), "newuser"), service.tokens());
    }

    @Test
    public void forgotPasswordSendsTheRenewalMailAndLoginConfirmsIt() {
        launchApp();
        // Login is built by hand rather than through next, so the test keeps its controller and
        // can pause and resume it later.
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class,
                await(() -> shadowOf(app()).getNextStartedActivity())).setup();
        click(login.get(), R.id.forgotPasswordButton);
        ForgotPasswordActivity forgot = next(ForgotPasswordActivity.class);
        View send = forgot.findViewById(R.id.requestEmailButton);
        // The send button stays disabled while the email field is empty or holds only spaces.
        assertFalse(send.isEnabled());
        type(forgot, R.id.emailEditText, "   ");
        assertFalse(send.isEnabled());

        // A string without an at sign passes the enable check, but the service finds no user and
        // the screen stays open.
        type(forgot, R.id.emailEditText, "demo1example.com");
        click(forgot, R.id.requestEmailButton);
        await(() -> "No user is registered with this email address.".equals(alert()));
        assertFalse(forgot.isFinishing());

        type(forgot, R.id.emailEditText, "demo1@example.com");
        click(forgot, R.id.requestEmailButton);
        // A known address makes the service record a renewal mail for that user, and the screen
        // finishes itself.
        await(forgot::isFinishing);
        assertEquals("demo1", service.renewalMails().get(0).optString("username"));
        // The confirmation appears once login is paused and resumed, as a user returning to it
        // would see it.
        login.pause().resume();
        assertEquals(text(R.string.renewal_link_sent_message), alert());
    }

    @Test
    public void settingsKeepsTheLanguageOnBackAndRestartsInAChosenOne() {
        launchApp();
        LoginActivity login = next(LoginActivity.class);
        menu(login, R.id.action_settings);
        SettingsActivity settings = next(SettingsActivity.class);
        // Before any wholesaler is connected, the download button is hidden and English is
        // selected.
        assertFalse(settings.findViewById(R.id.downloadWholesalerDataButton).isShown());
        assertEquals("English", ((Spinner) settings.findViewById(R.id.languageSpinner)).getSelectedItem());
        // Going back without a change just finishes settings, with no restart, and the saved
        // language stays empty.
        settings.onBackPressed();
        assertTrue(settings.isFinishing());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("", Cache.getApplicationLanguage());

        menu(login, R.id.action_settings);
        settings = next(SettingsActivity.class);
        ((Spinner) settings.findViewById(R.id.languageSpinner)).setSelection(3);
        settings.onBackPressed();
        next(SplashActivity.class);
        LoginActivity turkish = next(LoginActivity.class);
        assertEquals("tr", Cache.getApplicationLanguage());
        assertTrue(texts(turkish), texts(turkish).contains("Şifremi unuttum"));
    }

    @Test
    public void drawerOpensSettingsThatDownloadsAndTheAccount() {
        MainActivity main = connectToWholesaler(0);
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        SettingsActivity settings = next(SettingsActivity.class);
        String texts = texts(settings);
        // The settings screen shows the profile's name and email, the version strings and the
        // device's Android release.
        for (String shown : new String[]{"Ayse", "demo1@example.com", "V 1.3.8", "V0008", Build.VERSION.RELEASE}) {
            assertTrue(texts, texts.contains(shown));
        }
        // The download runs in the background. The status is in progress right after the click and
        // is awaited until successful, which leaves the product table filled.
        click(settings, R.id.downloadWholesalerDataButton);
        assertEquals(Status.onProgress, ProApplication.wholesalerDataHandler.status());
        await(() -> ProApplication.wholesalerDataHandler.status() == Status.successful);
        assertEquals(12, ProApplication.dbHelper.getProductCount());

        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_account));
        AccountActivity account = next(AccountActivity.class);
        assertTrue(texts(account).contains("Demir Market"));
    }

    @Test
    public void accountSavesTheProfileAndChangesThePasswordThatThenLogsIn() {
        UserWholesalersActivity wholesalers = (UserWholesalersActivity) logIn("demo1", "demo1pass");
        menu(wholesalers, R.id.action_my_account);
        AccountActivity account = next(AccountActivity.class);
        // Fragment 0 is the profile page and fragment 1 the password page, in the order
        // AccountActivity adds them.
        View profile = account.getSupportFragmentManager().getFragments().get(0).getView();
        // Edit must be tapped before the fields are changed; save sends them, and a toast confirms
        // the save.
        profile.findViewById(R.id.editButton).performClick();
        set(profile, R.id.nameEditView, "Zeynep");
        set(profile, R.id.phoneNumberEditView, "0555 000 11 22");
        profile.findViewById(R.id.saveButton).performClick();
        await(() -> text(R.string.profile_info_saved).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Zeynep", service.user("demo1").optString("name"));
        // The phone number comes back from the service with its spaces removed.
        assertEquals("05550001122", service.user("demo1").optString("phoneNumber"));
        assertTrue(texts(account).contains("Zeynep"));

        View password = account.getSupportFragmentManager().getFragments().get(1).getView();
        // The password tab checks, in turn, the current password, the new password, its length,
        // the repeat's presence and the repeat's equality, all before any request is sent.
        clickFor(password, R.id.saveButton, text(R.string.missing_current_password));
        set(password, R.id.currentPasswordEditText, "wrongpass");
        clickFor(password, R.id.saveButton, text(R.string.missing_new_password));
        set(password, R.id.newPasswordEditText, "abcd");
        clickFor(password, R.id.saveButton, text(R.string.new_password_char_count_warning));
        set(password, R.id.newPasswordEditText, "newpass1");
        clickFor(password, R.id.saveButton, text(R.string.missing_new_password_repeat));
        set(password, R.id.newPasswordRepeatEditText, "newpass2");
        clickFor(password, R.id.saveButton, text(R.string.new_password_repeat_not_equal));
        set(password, R.id.newPasswordRepeatEditText, "newpass1");
        password.findViewById(R.id.saveButton).performClick();
        // All fields pass the local checks, so the wrong current password is refused by the
        // service; retrying with the right one saves the new password there.
        await(() -> "Current password is wrong.".equals(alert()));
        set(password, R.id.currentPasswordEditText, "demo1pass");
        password.findViewById(R.id.saveButton).performClick();
        await(() -> text(R.string.password_changed).equals(alert()));
        assertEquals("newpass1", service.user("demo1").optString("password"));

        // Logout is confirmed through an alert, and only the password is typed before logging in
        // again.
        menu(wholesalers, R.id.action_logout);
        assertEquals(text(R.string.logout_confirm_message), alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.passwordEditText, "newpass1");
        click(login, R.id.loginButton);
        next(UserWholesalersActivity.class);
    }

    /** Recreated by the system, on rotation say, the password tab still checks its fields. */
    @Test
    public void aRecreatedAccountScreenStillChecksThePassword() {
        logIn("demo1", "demo1pass");
        // Built fresh after logging in, then recreated so that the fragment manager restores the
        // pages; the restored password page must still show its validation alert.
        ActivityController<AccountActivity> account = Robolectric.buildActivity(AccountActivity.class).setup();
        account.recreate();
        idle();
        View password = account.get().getSupportFragmentManager().getFragments().get(1).getView();
        clickFor(password, R.id.saveButton, text(R.string.missing_current_password));
    }

    @Test
    public void drawerLogoutWarnsOfTheBasketThenClearsEverything() {
        MainActivity main = connectToWholesaler(0);
        RecyclerView products = main.findViewById(R.id.recycler_view);
        await(() -> products.getChildCount() > 0);
        // Adds the first product to the basket through its dialog, so that logout has a full
        // basket to warn about.
        products.getChildAt(0).findViewById(R.id.basketButtonLayout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(ProApplication.dbHelper.getBasketItemCount() > 0);

        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_logout));
        // The alert joins the basket warning and the logout question with a single space.
        assertEquals(text(R.string.basket_full_warning) + " " + text(R.string.logout_confirm_message), alert());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(LoginActivity.class);
        // Confirming clears the token both locally and on the service, empties the basket and
        // products, and drops the profile.
        assertEquals("", Cache.getAccessToken());
        assertTrue(service.tokens().isEmpty());
        assertEquals(0, ProApplication.dbHelper.getBasketItemCount());
        assertEquals(0, ProApplication.dbHelper.getProductCount());
        assertNull(ProApplication.userProfile);
    }
}
