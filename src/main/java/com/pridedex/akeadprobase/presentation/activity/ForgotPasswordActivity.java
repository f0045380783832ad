/*
 * Collects an email address and requests a password-renewal mail for it. A text watcher keeps the
 * request button enabled only while the field holds something besides spaces. The button sends
 * RenewPasswordMailDao and shows a progress dialog. On success a confirmation text is stored in
 * ProApplication.message and the activity finishes.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.membersip.RenewPasswordMailDao;

public class ForgotPasswordActivity extends BaseActivity {

    private EditText emailEditText;
    private Button requestEmailButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        setTitle(R.string.forgot_password);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        emailEditText = (EditText) findViewById(R.id.emailEditText);
        requestEmailButton = (Button) findViewById(R.id.requestEmailButton);

        emailEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Only plain space characters are removed, so a field of spaces disables the
                // button, while other whitespace counts as content.
                String email = emailEditText.getText().toString().replace(" ", "");
                if (email.length() > 0) {
                    requestEmailButton.setEnabled(true);
                } else {
                    requestEmailButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Asks for the soft keyboard to be shown when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        requestEmailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestRefreshPasswordEmail();
            }
        });
    }

    public void requestRefreshPasswordEmail(){
        // Spaces are stripped the same way as in the watcher, so the mail request gets the address
        // without any spaces.
        String email = emailEditText.getText().toString().replace(" ", "");
        RenewPasswordMailDao renewPasswordMailDao = new RenewPasswordMailDao(email, this);
        renewPasswordMailDao.execute();

        super.showProgressDialog();
    }

    @Override
    public void requestDidSuccess(Dao dao) {
        // The base handling runs first. The message is stored before finishing, so it is already
        // set when this screen closes.
        super.requestDidSuccess(dao);
        ProApplication.message = super.getString(R.string.renewal_link_sent_message);

        super.finish();
    }
}
