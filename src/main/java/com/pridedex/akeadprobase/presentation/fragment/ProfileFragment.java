/*
 * Shows the user profile held in ProApplication.userProfile, either as a read-only form or as an
 * edit form; displayPageContent switches between them. Save and Enter in the company field both
 * build a new UserProfile from the edit fields. They check the required fields, start
 * UpdateUserProfileDao with this fragment as its callback, and show a progress dialog.
 * requestDidSuccess passes the result to the activity first, then redraws the read-only form and
 * shows a toast. Cancel and onHideFragment drop edits by going back to the read-only form.
 */
package com.pridedex.akeadprobase.presentation.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.membersip.UpdateUserProfileDao;
import com.pridedex.akeadprobase.model.membership.UserProfile;
import com.pridedex.akeadprobase.presentation.activity.BaseActivity;
import com.pridedex.akeadprobase.util.Method;

public class ProfileFragment extends BaseFragment {
    Button editButton, cancelButton, saveButton;
    LinearLayout displayForm, editForm;
    TextView
            usernameView1, emailView, nameView, lastNameView, phoneNumberView, taxNumberView, companyNameView,
            usernameView2;
    EditText
            emailEditView, nameEditView, lastNameEditView, phoneNumberEditView, taxNumberEditView,
            companyNameEditView;

    /**
     * Only the activity is set here; onCreate sets it again from getActivity.
     */
    public static ProfileFragment newInstance(BaseActivity activity) {
        ProfileFragment fragment = new ProfileFragment();
        fragment.activity = activity;
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment the system recreates, on rotation say, skips newInstance.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_profile, container, false);

        displayForm = (LinearLayout) myView.findViewById(R.id.displayForm);
        editForm = (LinearLayout) myView.findViewById(R.id.editForm);

        usernameView1 = (TextView) myView.findViewById(R.id.usernameView1);
        emailView = (TextView) myView.findViewById(R.id.emailView);
        nameView = (TextView) myView.findViewById(R.id.nameView);
        lastNameView = (TextView) myView.findViewById(R.id.lastNameView);
        phoneNumberView = (TextView) myView.findViewById(R.id.phoneNumberView);
        taxNumberView = (TextView) myView.findViewById(R.id.taxNumberView);
        companyNameView = (TextView) myView.findViewById(R.id.companyNameView);
        editButton = (Button) myView.findViewById(R.id.editButton);

        usernameView2 = (TextView) myView.findViewById(R.id.usernameView2);
        emailEditView = (EditText) myView.findViewById(R.id.emailEditView);
        nameEditView = (EditText) myView.findViewById(R.id.nameEditView);
        lastNameEditView = (EditText) myView.findViewById(R.id.lastNameEditView);
        phoneNumberEditView = (EditText) myView.findViewById(R.id.phoneNumberEditView);
        taxNumberEditView = (EditText) myView.findViewById(R.id.taxNumberEditView);
        companyNameEditView = (EditText) myView.findViewById(R.id.companyNameEditView);
        cancelButton = (Button) myView.findViewById(R.id.cancelButton);
        saveButton = (Button) myView.findViewById(R.id.saveButton);

        editButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                displayPageContent(true);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                hideKeyboard();
                displayPageContent(false);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                saveUserProfile();
            }
        });
        // Only the key-down of Enter triggers the save, so a press that sends both down and up
        // events saves once; returning true consumes the key.
        companyNameEditView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    saveButton.performClick();
                    return true;
                }
                return false;
            }
        });
        // The fragment always opens in read-only mode, whatever state it was in before.
        displayPageContent(false);

        return myView;
    }

    /**
     * Both branches refill their fields from ProApplication.userProfile, so the edit form starts
     * from the stored values and unsaved edits are lost when leaving edit mode.
     */
    void displayPageContent(boolean isEdit ){
        if(isEdit == false){
            displayForm.setVisibility(View.VISIBLE);
            editForm.setVisibility(View.GONE);

            usernameView1.setText(ProApplication.userProfile.username);
            emailView.setText(ProApplication.userProfile.email);
            nameView.setText(ProApplication.userProfile.name);
            lastNameView.setText(ProApplication.userProfile.lastName);
            phoneNumberView.setText(ProApplication.userProfile.phoneNumber);
            taxNumberView.setText(ProApplication.userProfile.taxNumber);
            companyNameView.setText(ProApplication.userProfile.companyName);
        }else{
            displayForm.setVisibility(View.GONE);
            editForm.setVisibility(View.VISIBLE);

            usernameView2.setText(ProApplication.userProfile.username);
            emailEditView.setText(ProApplication.userProfile.email);
            nameEditView.setText(ProApplication.userProfile.name);
            lastNameEditView.setText(ProApplication.userProfile.lastName);
            phoneNumberEditView.setText(ProApplication.userProfile.phoneNumber);
            taxNumberEditView.setText(ProApplication.userProfile.taxNumber);
            companyNameEditView.setText(ProApplication.userProfile.companyName);


        }
    }

    void saveUserProfile(){
        hideKeyboard();
        // The phone number has all spaces removed rather than trimmed, so "0 555 123" becomes
        // "0555123"; the other fields are only trimmed.
        UserProfile userProfile = new UserProfile(
                emailEditView.getText().toString().trim(),
                null,
                nameEditView.getText().toString().trim(),
                lastNameEditView.getText().toString().trim(),
                phoneNumberEditView.getText().toString().replace(" ", ""),
                taxNumberEditView.getText().toString().trim(),
                companyNameEditView.getText().toString().trim(),
                null,
                null
        );
        // The request starts only when validation passes; otherwise the error message from
        // validateUserProfile is the only feedback.
        if(validateUserProfile(userProfile)){
            new UpdateUserProfileDao(userProfile, this).execute();
            activity.showProgressDialog();
        }
    }

    /**
     * The checks stop at the first failure, so one message is shown at a time; an empty email is
     * reported before a malformed one. Phone, tax number and company name may be empty.
     */
    boolean validateUserProfile(UserProfile userProfile){
        if(userProfile.email.trim().length() == 0){
            activity.showErrorMessage(getString(R.string.missing_email_message));
            return false;
        }
        if(!Method.isValidEmail(userProfile.email)){
            activity.showErrorMessage(getString(R.string.invalid_email_message));
            return false;
        }
        if(userProfile.name.trim().length() == 0){
            activity.showErrorMessage(getString(R.string.missing_name_message));
            return false;
        }
        if(userProfile.lastName.trim().length() == 0){
            activity.showErrorMessage(getString(R.string.missing_last_name_message));
            return false;
        }
        return true;
    }
    /**
     * The keyboard is hidden for each edit field in turn, since any of them may hold the focus.
     */
    void hideKeyboard(){
        activity.hideKeyboard(emailEditView);
        activity.hideKeyboard(nameEditView);
        activity.hideKeyboard(lastNameEditView);
        activity.hideKeyboard(phoneNumberEditView);
        activity.hideKeyboard(taxNumberEditView);
        activity.hideKeyboard(companyNameEditView);
    }

    /**
     * cancelButton is null until the view has been created; the click goes through the cancel
     * listener, which hides the keyboard and restores the read-only form.
     */
    public void onHideFragment() {
        if(cancelButton != null)
            cancelButton.performClick();
    }

    @Override
    public void requestDidSuccess(Dao request, Object result) {
        activity.requestDidSuccess(request, result);
        displayPageContent(false);

        activity.showToastMessage(getString( R.string.profile_info_saved ));
    }
}
