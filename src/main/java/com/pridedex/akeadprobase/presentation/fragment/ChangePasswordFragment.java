/*
 * Lets the user change a password. The three fields are read into a ChangePasswordAttempt and
 * checked locally, and only then sent through ChangePasswordDao with this fragment as its
 * delegate. Both the save button and Enter in the repeat field lead to saveNewPassword. A progress
 * dialog is shown while the request runs; on success it is hidden, the change is reported and the
 * fields are cleared, while failures take BaseFragment's path to the host activity. Messages,
 * keyboard handling and the progress dialog all go through the activity field.
 */
package com.pridedex.akeadprobase.presentation.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.membersip.ChangePasswordDao;
import com.pridedex.akeadprobase.model.membership.ChangePasswordAttempt;
import com.pridedex.akeadprobase.presentation.activity.BaseActivity;

public class ChangePasswordFragment extends BaseFragment {
    EditText currentPasswordEditText;
    EditText newPasswordEditText;
    EditText newPasswordRepeatEditText;
    Button saveButton;

    /**
     * Build instances through this factory. It assigns activity, which onCreate sets again for a
     * fragment the system recreates; the validation, progress and message calls below all use it.
     */
    public static ChangePasswordFragment newInstance(BaseActivity activity) {
        ChangePasswordFragment newFragment = new ChangePasswordFragment();
        newFragment.activity = activity;
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates, on rotation say, skips newInstance.
        activity = (BaseActivity) getActivity();
    }

    //region Lifecycle Events
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_password, container, false);
        //INIT VIEWS
        this.currentPasswordEditText = (EditText) view.findViewById(R.id.currentPasswordEditText);
        this.newPasswordEditText = (EditText) view.findViewById(R.id.newPasswordEditText);
        this.newPasswordRepeatEditText = (EditText) view.findViewById(R.id.newPasswordRepeatEditText);
        this.saveButton = (Button) view.findViewById(R.id.saveButton);
        //INIT VIEW LISTENERS
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //SAVE NEW PASSWORD
                ChangePasswordFragment.this.saveNewPassword();
            }
        });
        // Enter in the last field acts as the save button, so the form can be sent from the
        // keyboard.
        this.newPasswordRepeatEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down event acts, so one Enter press saves once. Returning true
                // consumes that event, while returning false lets other keys reach the field
                // normally.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            saveButton.performClick();
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });
        return view;
    }
    //endregion

    //region Request/Response Handler
    void saveNewPassword() {
        //Hide Keyboard
        this.hideKeyboard();
        // The raw text is taken untrimmed, so spaces count toward the lengths checked below.
        ChangePasswordAttempt changePasswordAttempt = new ChangePasswordAttempt(ChangePasswordFragment.this.currentPasswordEditText.getText().toString(), ChangePasswordFragment.this.newPasswordEditText.getText().toString(), ChangePasswordFragment.this.newPasswordRepeatEditText.getText().toString());
        // The request and the progress dialog start only when every rule passes; otherwise the
        // user sees just the first failing message.
        if (this.validateChangePassword(changePasswordAttempt)) {
            //REQUEST FOR CHANGE PASSWORD
            new ChangePasswordDao(changePasswordAttempt, this).execute();
            this.activity.showProgressDialog();
        }
    }
    //endregion

    //region Data Validator
    boolean validateChangePassword(ChangePasswordAttempt changePasswordAttempt) {
        // The rules run in this order, and the first failure returns: current password present,
        // new password present, new password at least 5 characters, repeat present, repeat equal
        // to the new password.
        if (changePasswordAttempt.currentPassword.length() == 0) {
            this.activity.showErrorMessage(getString(R.string.missing_current_password));
            return false;
        }
        if (changePasswordAttempt.newPassword.length() == 0) {
            this.activity.showErrorMessage(getString(R.string.missing_new_password));
            return false;
        }
        // For example, "abcd" (4 characters) is rejected here, while "abcde" passes on to the
        // repeat checks; an empty value was already caught by the rule above.
        if (changePasswordAttempt.newPassword.length() < 5) {
            this.activity.showErrorMessage(getString(R.string.new_password_char_count_warning));
            return false;
        }
        if (changePasswordAttempt.newPasswordRepeat.length() == 0) {
            this.activity.showErrorMessage(getString(R.string.missing_new_password_repeat));
            return false;
        }
        // The comparison is exact and case-sensitive, so "abcde" and "Abcde" fail with the
        // not-equal message.
        if (!changePasswordAttempt.newPasswordRepeat.equals(changePasswordAttempt.newPassword)) {
            this.activity.showErrorMessage(getString(R.string.new_password_repeat_not_equal));
            return false;
        }

        return true;
    }
    //endregion

    //region Helpers
    void hideKeyboard() {
        this.activity.hideKeyboard(this.currentPasswordEditText);
        this.activity.hideKeyboard(this.newPasswordEditText);
        this.activity.hideKeyboard(this.newPasswordRepeatEditText);
    }

    /**
     * Runs only after a successful change, so that no password text stays in the form.
     */
    void clearEditTexts(){
        this.currentPasswordEditText.setText("");
        this.newPasswordEditText.setText("");
        this.newPasswordRepeatEditText.setText("");
    }

    public void onHideFragment() {
        // The edit texts exist only after onCreateView, so a fragment hidden before its view was
        // built skips the keyboard calls.
        if(this.currentPasswordEditText != null) {
            this.hideKeyboard();
        }
    }
    //endregion

    //region Request/Response Handler
    @Override
    public void requestDidSuccess(Dao dao) {
        // The progress dialog shown in saveNewPassword is closed before the info message appears.
        this.activity.hideProgressDialog();
        //SHOW SUCCESS MESSAGE
        this.activity.showInfoMessage(getString(R.string.password_changed));
        //CLEAR FIELD CONTENT
        this.clearEditTexts();
    }
    //endregion
}
