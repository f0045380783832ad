/*
 * Signs a user in and routes to the next screen. The login button builds a LoginAttempt, validates
 * it locally and sends LoginDao. A non-empty token from that request is cached with the username,
 * and then the user profile is loaded. When the profile request succeeds, or when onResume finds a
 * cached token and a loaded profile, the activity starts one of three screens as root. The choice
 * depends on whether the app is customized and how many branches there are.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.local.Cache;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.membersip.LoginDao;
import com.pridedex.akeadprobase.data.remote.membersip.UserProfileDao;
import com.pridedex.akeadprobase.model.membership.LoginAttempt;
import com.pridedex.akeadprobase.util.Method;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {

    private EditText usernameEditText = null;
    private EditText passwordEditText = null;
    private Button loginButton = null;
    private Button registerButton = null;
    private Button forgotPasswordButton = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        usernameEditText = (EditText) findViewById(R.id.usernameEditText);
        passwordEditText = (EditText) findViewById(R.id.passwordEditText);
        loginButton = (Button) findViewById(R.id.loginButton);
        registerButton = (Button) findViewById(R.id.registerButton);
        forgotPasswordButton = (Button) findViewById(R.id.forgotPasswordButton);
        // Prefills the username that was cached after the last successful token response.
        usernameEditText.setText(Cache.getUsername());

        passwordEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is consumed. Its key-up and every other key fall
                // through to normal handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (v == passwordEditText) {
                        loginButton.performClick();
                    }
                    return true;
                }
                return false;
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(usernameEditText);
                hideKeyboard(passwordEditText);
                // The username is trimmed, but the password is used exactly as typed. The device
                // id, the device name and a fixed platform label go with the attempt.
                LoginAttempt loginAttempt = new LoginAttempt(usernameEditText.getText().toString().trim(), passwordEditText.getText().toString(), Method.getDeviceId(), Method.getDeviceName(), "ANDROID_PHONE");
                boolean validLogin = validateLogin(loginAttempt);
                if (validLogin) {
                    startLogin(loginAttempt);
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(RegisterActivity.class);
            }
        });

        forgotPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ForgotPasswordActivity.class);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a cached token the form is bypassed. If the profile is already in memory the user
        // is routed at once; otherwise it is fetched and the routing happens in requestDidSuccess.
        if (Method.isNotNullOrEmpty(Cache.getAccessToken())){
            if (ProApplication.userProfile != null){
                // This is the same three-way choice as for UserProfileDao below. Non-customized
                // apps go to the wholesaler list, and customized ones with several branches go to
                // the branch list. Otherwise the first wholesaler is passed as the branch.
                if (ProApplication.isNotCustomizedApp()){
                    startActivityAsRoot(UserWholesalersActivity.class);
                } else if (ProApplication.hasMultipleBranches()){
                    startActivityAsRoot(BranchesActivity.class);
                } else{
                    startActivityAsRoot(ClientApplicationActivity.class, new HashMap<String, Object>() {{
                        // get(0) needs at least one wholesaler in the list, or it throws.
                        put(ClientApplicationActivity.BRANCH_KEY, ProApplication.getWholesalers().get(0));
                    }});
                }
            } else {
                loadUserProfile();
                showProgressDialog();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.login_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(SettingsActivity.class);
        }

        // True is returned for every item, including ones other than settings.
        return true;
    }

    private boolean validateLogin(LoginAttempt loginAttempt) {
        // Checks run in order and only the first failure is shown: an empty username, then an
        // empty password, then a password under five characters. For example, "abcd" (4) is
        // rejected while "abcde" (5) passes.
        if (loginAttempt.username.length() == 0) {
            String messageBody  = getResources().getString(R.string.missing_username_message);
            showErrorMessage(messageBody);
            return false;
        } else if (loginAttempt.password.length() == 0) {
            String messageBody  = getResources().getString(R.string.missing_password_message);
            showErrorMessage(messageBody);
            return false;
        } else if (loginAttempt.password.length() < 5) {
            String messageBody  = getResources().getString(R.string.missing_password_char_count_message);
            showErrorMessage(messageBody);
            return false;
        }

        return true;
    }

    private void startLogin(LoginAttempt loginAttempt) {
        LoginDao loginDao = new LoginDao(loginAttempt, this);
        loginDao.execute();

        showProgressDialog();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void requestDidSuccess(Dao dao, Object result) {
        // Base handling runs first for every request, and then the DAO type decides the next step.
        super.requestDidSuccess(dao, result);

        if (dao instanceof LoginDao) {
            // The token is the result's toString. An empty string stops the flow with an error
            // instead of caching anything.
            String accessToken = result.toString();

            if (!accessToken.isEmpty()){
                Cache.setAccessToken(accessToken);
                // The username is trimmed the same way as in the login attempt, and this is what
                // onCreate prefills next time.
                Cache.setUsername(usernameEditText.getText().toString().trim());
                loadUserProfile();
                showProgressDialog();
            } else {
                showErrorMessage("No token data!");
            }
        } else if (dao instanceof UserProfileDao) {
            if (ProApplication.isNotCustomizedApp()){
                startActivityAsRoot(UserWholesalersActivity.class);
            } else if (ProApplication.hasMultipleBranches()){
                startActivityAsRoot(BranchesActivity.class);
            } else{
                // Double-brace initialization builds an anonymous HashMap subclass holding the
                // single branch extra.
                startActivityAsRoot(ClientApplicationActivity.class, new HashMap<String, Object>() {{
                    put(ClientApplicationActivity.BRANCH_KEY, ProApplication.getWholesalers().get(0));
                }});
            }
        }
    }
}
