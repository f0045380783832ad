/*
 * Registers a new user from a form and then leads the user into a wholesaler. The click handler
 * builds a RegisterAttempt, validateRegister checks it locally, and tryRegister sends it. A
 * successful registration yields a token, which is cached before the user profile is loaded. The
 * profile reply chooses the next screen: branches, the user's wholesalers, or an application to
 * the single wholesaler. Success and failure of that application both end on the branches or
 * client application screen, and a progress dialog is shown for each request.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.local.Cache;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.membersip.RegisterDao;
import com.pridedex.akeadprobase.data.remote.membersip.UserProfileDao;
import com.pridedex.akeadprobase.data.remote.wholesaler.ApplyToWholesalerDao;
import com.pridedex.akeadprobase.model.generic.Error;
import com.pridedex.akeadprobase.model.membership.RegisterAttempt;
import com.pridedex.akeadprobase.model.wholesaler.Wholesaler;
import com.pridedex.akeadprobase.util.Method;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity {
    private EditText usernameEditText;
    private EditText passwordEditText;
    private EditText passwordRepeatEditText;
    private EditText emailEditText;
    private EditText nameEditText;
    private EditText lastNameEditText;
    private EditText phoneNumberEditText;
    private EditText taxNumberEditText;
    private EditText companyNameEditText;
    private Button registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        setTitle(R.string.register);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        usernameEditText = findViewById(R.id.usernameEditText);
        passwordEditText = findViewById(R.id.passwordEditText);
        passwordRepeatEditText = findViewById(R.id.passwordRepeatEditText);
        emailEditText = findViewById(R.id.emailEditText);
        nameEditText = findViewById(R.id.nameEditText);
        lastNameEditText = findViewById(R.id.lastNameEditText);
        phoneNumberEditText = findViewById(R.id.phoneNumberEditText);
        taxNumberEditText = findViewById(R.id.taxNumberEditText);
        companyNameEditText = findViewById(R.id.companyNameEditText);
        registerButton = findViewById(R.id.registerButton);

        // Enter on the last field submits the form through the register button. Only key-down
        // events are acted on, and all other keys are left unconsumed.
        companyNameEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            registerButton.performClick();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard(usernameEditText);
                hideKeyboard(passwordEditText);
                hideKeyboard(passwordRepeatEditText);
                hideKeyboard(emailEditText);
                hideKeyboard(nameEditText);
                hideKeyboard(lastNameEditText);

                // Text fields are trimmed, but the password is not, so leading or trailing spaces
                // become part of it. The device id, device name and a fixed client type go with
                // every attempt.
                RegisterAttempt attempt = new RegisterAttempt(
                        usernameEditText.getText().toString().trim(),
                        passwordEditText.getText().toString(),
                        emailEditText.getText().toString().trim(),
                        nameEditText.getText().toString().trim(),
                        lastNameEditText.getText().toString().trim(),
                        phoneNumberEditText.getText().toString().trim(),
                        taxNumberEditText.getText().toString().trim(),
                        companyNameEditText.getText().toString().trim(),
                        Method.getDeviceId(),
                        Method.getDeviceName(),
                        "ANDROID_PHONE");

                // The repeat field is also read untrimmed, so it must match the password exactly,
                // spaces included.
                String repeatPassword = passwordRepeatEditText.getText().toString();

                if (validateRegister(attempt, repeatPassword)) {
                    tryRegister(attempt);
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, which shows exactly one message. A
     * four-character username such as "abcd" fails before the password is even looked at. Phone,
     * tax number and company name are never checked.
     */
    private boolean validateRegister(RegisterAttempt attempt, String repeatPassword) {
        if (attempt.username.length() < 5) {
            super.showErrorMessage(getResources().getString(R.string.missing_username_char_count_message));
            return false;
        }

        if (attempt.password.length() < 5) {
            super.showErrorMessage(getResources().getString(R.string.missing_password_char_count_message));
            return false;
        }

        // An empty repeat gets its own message before the equality check, which would otherwise
        // also reject it.
        if (repeatPassword.length() == 0) {
            super.showErrorMessage(getResources().getString(R.string.missing_password_repeat_message));
            return false;
        }

        if (!attempt.password.equals(repeatPassword)) {
            super.showErrorMessage(getResources().getString(R.string.password_repeat_not_equal_message));
            return false;
        }

        if (attempt.email.trim().length() == 0) {
            super.showErrorMessage(getResources().getString(R.string.missing_email_message));
            return false;
        }

        if (!Method.isValidEmail(attempt.email)) {
            super.showErrorMessage(getResources().getString(R.string.invalid_email_message));
            return false;
        }

        if (attempt.name.trim().length() == 0) {
            super.showErrorMessage(getResources().getString(R.string.missing_name_message));
            return false;
        }

        if (attempt.lastName.trim().length() == 0) {
            super.showErrorMessage(getResources().getString(R.string.missing_last_name_message));
            return false;
        }

        return true;
    }

    /**
     * The progress dialog opens once the request starts. The reply arrives in requestDidSuccess or
     * requestDidFail.
     */
    private void tryRegister(RegisterAttempt attempt) {
        RegisterDao dao = new RegisterDao(attempt, this);
        dao.execute();
        super.showProgressDialog();
    }

    private void applyToWholesaler(Wholesaler wholesaler) {
        ApplyToWholesalerDao dao = new ApplyToWholesalerDao(this, wholesaler);
        dao.execute();
        super.showProgressDialog();
    }

    @Override
    public void requestDidSuccess(Dao dao, Object data) {
        if (dao instanceof RegisterDao) {
            String token = data.toString();

            // The token is cached first and the profile requested after it. A missing or empty
            // token stops the flow with an error.
            if (Method.isNotNullOrEmpty(token)) {
                Cache.setAccessToken(token);
                super.loadUserProfile();
                super.showProgressDialog();
            } else {
                super.showErrorMessage("No token data!");
            }
        } else if (dao instanceof UserProfileDao) {
            // The base class handles the profile reply before the routing below runs.
            super.requestDidSuccess(dao, data);

            // In a customized app, several branches lead to the branch list. With a single
            // wholesaler, the app applies to the first one in the list. In other apps the user
            // picks from their wholesalers.
            if (ProApplication.isCustomizedApp()) {
                if (ProApplication.hasMultipleBranches()) {
                    super.startActivityAsRoot(BranchesActivity.class);
                } else {
                    applyToWholesaler(ProApplication.getWholesalers().get(0));
                }
            } else {
                super.startActivityAsRoot(UserWholesalersActivity.class);
            }
        }
    }

    @Override
    public void requestDidSuccess(Dao dao) {
        if (dao instanceof ApplyToWholesalerDao) {
            if (ProApplication.hasMultipleBranches()) {
                super.startActivityAsRoot(BranchesActivity.class);
            } else {
                // The first wholesaler is passed under BRANCH_KEY.
                super.startActivityAsRoot(ClientApplicationActivity.class, new HashMap<String, Object>() {{
                    put(ClientApplicationActivity.BRANCH_KEY, ProApplication.getWholesalers().get(0));
                }});
            }
        } else {
            super.requestDidSuccess(dao);
        }
    }

    @Override
    public void requestDidFail(Dao dao, Error error) {
        // A failed application routes exactly like a success, so registration continues to the
        // next screen. Failures of other requests go to the base handler.
        if (dao instanceof ApplyToWholesalerDao) {
            if (ProApplication.hasMultipleBranches()) {
                super.startActivityAsRoot(BranchesActivity.class);
            } else {
                super.startActivityAsRoot(ClientApplicationActivity.class, new HashMap<String, Object>() {{
                    put(ClientApplicationActivity.BRANCH_KEY, ProApplication.getWholesalers().get(0));
                }});
            }
        } else {
            super.requestDidFail(dao, error);
        }
    }
}
