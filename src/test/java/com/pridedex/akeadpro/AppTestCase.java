package com.pridedex.akeadpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.presentation.activity.LoginActivity;
import com.pridedex.akeadprobase.presentation.activity.MainActivity;
import com.pridedex.akeadprobase.presentation.activity.UserWholesalersActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import webservice.WebService;

/**
 * Runs the app as its host does, on the web service stand-in: the manifest's application, its
 * launcher, and each activity the app starts, opened in turn.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected WebService service;

    @Before
    public void startWebService() throws IOException {
        service = WebService.start(0);
        Constants.webServiceBaseUrl = service.baseUrl();
    }

    @After
    public void stopWebService() {
        service.stop();
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the manifest's launcher activity, as the device's launcher does. */
    protected Activity launchApp() {
        return open(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    protected Activity open(Intent intent) {
        try {
            Class<? extends Activity> activityClass =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the next activity that the app starts, and opens it. */
    protected Activity next() {
        return open(await(() -> shadowOf(app()).getNextStartedActivity()));
    }

    /** Waits for the next started activity, checks its class, and opens it. */
    protected <T extends Activity> T next(Class<T> expected) {
        Activity activity = next();
        if (!expected.isInstance(activity)) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but opened " + activity.getClass().getSimpleName());
        }
        return expected.cast(activity);
    }

    /** Logs in through the login screen, from the launcher, and opens the screen reached. */
    protected Activity logIn(String username, String password) {
        launchApp();
        Activity login = next(LoginActivity.class);
        type(login, R.id.usernameEditText, username);
        type(login, R.id.passwordEditText, password);
        click(login, R.id.loginButton);
        return next();
    }

    /**
     * Logs the seeded user in and connects to the wholesaler in the given row of the list, as a
     * user does (a tap, then connect in the context menu); its data is downloaded and the main
     * screen opens.
     */
    protected MainActivity connectToWholesaler(int row) {
        UserWholesalersActivity wholesalers = (UserWholesalersActivity) logIn("demo1", "demo1pass");
        ListView list = wholesalers.findViewById(R.id.userWholesalersListView);
        await(() -> list.getAdapter() != null);
        list.performItemClick(list.getChildAt(row), row, row);
        wholesalers.onContextItemSelected(new RoboMenuItem(R.id.menu_item_connect));
        return next(MainActivity.class);
    }

    /** A long press on the list's row, handled as the list handles one from a touch. */
    protected static void longPress(ListView list, int row) {
        ReflectionHelpers.callInstanceMethod(AbsListView.class, list, "performLongPress",
                ClassParameter.from(View.class, list.getChildAt(row)), ClassParameter.from(int.class, row),
                ClassParameter.from(long.class, (long) row));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the value is there (not null, not false), for the replies the
     * app's network threads deliver to it.
     */
    protected static <T> T await(Callable<T> value) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            try {
                T result = value.call();
                if (result != null && !Boolean.FALSE.equals(result)) {
                    return result;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out waiting");
                }
                Thread.sleep(10);
            } catch (AssertionError e) {
                throw e;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (!view.isShown()) {
            throw new AssertionError("not shown: " + activity.getResources().getResourceEntryName(id));
        }
        view.performClick();
        idle();
    }

    /** The texts a user sees on the activity's window, in layout order. */
    protected static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            if (textView.getText().length() > 0) {
                texts.add(textView.getText().toString());
            } else if (textView.getHint() != null) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
