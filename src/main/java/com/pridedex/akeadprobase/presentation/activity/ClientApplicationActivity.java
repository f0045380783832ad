/*
 * Decides, for the branch passed in the intent, whether the user can enter it. On each resume or
 * refresh it fetches the user's wholesaler links through UserWholesalersDao. refreshContent then
 * finds the link for this branch by dataFolderName and either connects automatically, if the link
 * is active, or shows a status text and the matching buttons. A successful connection stores the
 * wholesaler and client on ProApplication.userProfile and starts MainActivity as the new root. A
 * successful application reloads the links so the new status is shown.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.wholesaler.ApplyToWholesalerDao;
import com.pridedex.akeadprobase.data.remote.wholesaler.ConnectToWholesalerDao;
import com.pridedex.akeadprobase.data.remote.wholesaler.UserWholesalersDao;
import com.pridedex.akeadprobase.model.wholesaler.UserWholesaler;
import com.pridedex.akeadprobase.model.wholesaler.Wholesaler;

import java.util.List;

public class ClientApplicationActivity extends BaseActivity implements  View.OnClickListener {
    /**
     * Intent key under which BranchesActivity passes the selected Wholesaler.
     */
    public static final String BRANCH_KEY   = "BRANCH";

    private LinearLayout buttonContainer;
    private TextView infoTextView;
    private Button applyButton;
    private Button refreshButton;
    private Button myAccountButton;
    private Button settingsButton;
    private Button logoutButton;

    private List<UserWholesaler> userWholesalers;
    private Wholesaler currentWholesaler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the layout is set; the extra must be a Wholesaler, or the cast fails.
        currentWholesaler = (Wholesaler)getIntent().getSerializableExtra(BRANCH_KEY);
        setContentView(R.layout.activity_client_application);

        buttonContainer = (LinearLayout) findViewById(R.id.buttonContainer);
        // Hidden until the status is known, so buttons do not show before refreshContent decides
        // which apply.
        buttonContainer.setVisibility(View.INVISIBLE);

        infoTextView = (TextView) findViewById(R.id.infoTextView);

        applyButton = (Button) findViewById(R.id.applyButton);
        refreshButton = (Button) findViewById(R.id.refreshButton);
        myAccountButton = (Button) findViewById(R.id.myAccountButton);
        settingsButton = (Button) findViewById(R.id.settingsButton);
        logoutButton = (Button) findViewById(R.id.logoutButton);

        applyButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        myAccountButton.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        loadUserWholesalers();
    }

    /**
     * Dispatches by comparing the clicked view with each stored button, so every button registered
     * in onCreate must appear here.
     */
    public void onClick(View view) {
        if (view == this.applyButton) {
            applyToWholesaler();
        } else if (view == this.refreshButton) {
            loadUserWholesalers();
        } else if (view == this.myAccountButton) {
            super.startActivity(AccountActivity.class);
        } else if (view == this.settingsButton) {
            super.startActivity(SettingsActivity.class);
        } else if (view == this.logoutButton) {
            super.showLogoutConfirmAlert();
        }
    }

    private void loadUserWholesalers() {
        new UserWholesalersDao(this, currentWholesaler).execute();
        super.showProgressDialog();
    }

    /**
     * Requires userWholesalers to be set by a UserWholesalersDao result; branches are matched on
     * dataFolderName, and the first match wins.
     */
    private void refreshContent() {
        UserWholesaler userWholesaler = null;
        for (UserWholesaler uw: userWholesalers) {
            if(uw.wholesaler.dataFolderName.equals(currentWholesaler.dataFolderName)) {
                userWholesaler = uw;
                break;
            }
        }

        // Both action buttons are hidden first; the matching status case below shows at most one
        // of them again.
        applyButton.setVisibility(View.GONE);
        refreshButton.setVisibility(View.GONE);

        if(userWholesaler != null){
            buttonContainer.setVisibility(View.VISIBLE);

            // An active link skips all messages; the container stays hidden and the progress
            // dialog stays up while the connection request runs.
            if(userWholesaler.status == Constants.UserWholesalerStatus.active){
                buttonContainer.setVisibility(View.INVISIBLE);
                connectToWholesaler(userWholesaler);
                // 1-Etkin
            } else {
                super.hideProgressDialog();
                buttonContainer.setVisibility(View.VISIBLE);

                if(userWholesaler.status == Constants.UserWholesalerStatus.application){
                    // 4-Ön Değerlendirme
                    infoTextView.setText(getString(R.string.application_evaluation_info));
                    refreshButton.setVisibility(View.VISIBLE);
                }
                else if(userWholesaler.status == Constants.UserWholesalerStatus.rejected){
                    // 5-Red
                    infoTextView.setText(getString(R.string.application_rejected_info));
                }
                else if(userWholesaler.status == Constants.UserWholesalerStatus.canceled){
                    // 2-Pasif
                    infoTextView.setText(getString(R.string.revoked_access_privilege_info));
                }
                else {
                    // Any status not named above is treated like having no link, and the user is
                    // asked to apply.
                    infoTextView.setText(getString(R.string.application_requirement_info)
                                    .replace("{button_name}", getString(R.string.apply))
                    );
                    applyButton.setVisibility(View.VISIBLE);
                }
            }
        }
        else {
            // No link to this branch yet: the text names the apply button by replacing the
            // {button_name} placeholder.
            buttonContainer.setVisibility(View.VISIBLE);
            infoTextView.setText(getString(R.string.application_requirement_info)
                            .replace("{button_name}", getString(R.string.apply))
            );
            applyButton.setVisibility(View.VISIBLE);
        }
    }

    private void connectToWholesaler(UserWholesaler userWholesaler){
        new ConnectToWholesalerDao(userWholesaler, this).execute();
        super.showProgressDialog();
    }

    private void applyToWholesaler() {
        new ApplyToWholesalerDao(this, currentWholesaler).execute();
        super.showProgressDialog();
    }

    /**
     * Routes results by request type: the link list feeds refreshContent, and a connection result
     * sets the user's current wholesaler and client before MainActivity replaces the task.
     */
    public void requestDidSuccess(Dao dao, Object object) {
        super.requestDidSuccess(dao, object);
        if(dao instanceof UserWholesalersDao){
            // The result is cast without a check, so UserWholesalersDao must deliver a list of
            // UserWholesaler.
            userWholesalers = (List)object;
            refreshContent();
        } else if(dao instanceof ConnectToWholesalerDao){
            UserWholesaler userWholesaler = (UserWholesaler) object;

            ProApplication.userProfile.currentWholesaler = userWholesaler.wholesaler;
            ProApplication.userProfile.currentClient = userWholesaler.client;

            super.hideProgressDialog();
            super.startActivityAsRoot(MainActivity.class);
        } else {
            super.requestDidSuccess(dao, object);
        }
    }

    public void requestDidSuccess(Dao dao) {
        if(dao instanceof ApplyToWholesalerDao){
            // After applying, the links are fetched again, so the screen moves to the
            // application-pending state the server now reports.
            loadUserWholesalers();
        } else {
            super.requestDidSuccess(dao);
        }
    }
}
