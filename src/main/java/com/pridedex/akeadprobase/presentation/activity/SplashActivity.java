/*
 * Decides where the app starts. onResume and the retry button both run checkForToken. When no
 * access token is cached, it goes to LoginActivity. Otherwise it asks the base activity to load
 * the user profile while showing a wait message. A successful profile response leads to
 * checkWholesalerConnection, which routes the user by whether a current wholesaler is set and how
 * the app is configured. An invalid token leads to logout, and any other failure shows the error
 * text with a retry button.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.local.Cache;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.membersip.LogoutDao;
import com.pridedex.akeadprobase.data.remote.membersip.UserProfileDao;
import com.pridedex.akeadprobase.util.Method;

import java.util.HashMap;

public class SplashActivity extends BaseActivity {
    private TextView textView;
    private ProgressBar progressBar;
    private Button retryButton;
    
    @Override
    protected void attachBaseContext(Context newBase) {
        // The incoming context is passed through Method.setLanguage with the application's current
        // language code before the superclass receives it, so resources resolved by this activity
        // come from that result.
        super.attachBaseContext(Method.setLanguage(newBase, ProApplication.getCurrentLanguageCode()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        textView = (TextView) findViewById(R.id.textView);
        retryButton = (Button) findViewById(R.id.retryButton);
        
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkForToken();
            }
        });
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Running the check here rather than in onCreate means it runs again each time this screen
        // comes back to the foreground.
        checkForToken();
    }

    //Checks for a stored token and loads the user profile
    private void checkForToken(){
        // Only an empty cached token sends the user to login; any non-empty value is tried against
        // the server.
        if (Cache.getAccessToken().isEmpty()) {
            super.startActivityAsRoot(LoginActivity.class);
        }
        else {
            // The profile load is asynchronous; its result comes back through requestDidSuccess or
            // requestDidFail, which then replace this waiting state.
            super.loadUserProfile();
            textView.setText(R.string.wait_message);
            progressBar.setVisibility(View.VISIBLE);
            retryButton.setVisibility(View.GONE);
        }
    }
    
    private void checkWholesalerConnection(){
        // Routing when no wholesaler is set: a non-customized app lists the user's wholesalers, a
        // customized app with several branches lists branches, and a customized app with one
        // branch goes to ClientApplicationActivity.
        if (ProApplication.userProfile.currentWholesaler == null) {
            if (ProApplication.isNotCustomizedApp()) {
                super.startActivityAsRoot(UserWholesalersActivity.class);
            }
            else {
                if (ProApplication.hasMultipleBranches()) {
                    super.startActivityAsRoot(BranchesActivity.class);
                }
                else {
                    // The double-brace HashMap is an anonymous subclass; index 0 of the
                    // wholesalers list is passed as the branch.
                    super.startActivityAsRoot(ClientApplicationActivity.class, new HashMap() { {
                        put(ClientApplicationActivity.BRANCH_KEY, ProApplication.getWholesalers().get(0));
                    } });
                }
            }
        }
        else {
            super.startActivityAsRoot(MainActivity.class);
        }
    }
    
    @Override
    public void requestDidSuccess(Dao dao, Object response) {
        super.requestDidSuccess(dao, response);
        // Only the profile response triggers routing; other responses are left to the superclass.
        if (dao instanceof UserProfileDao) {
            checkWholesalerConnection();
        }
    }

    @Override
    public void requestDidFail(Dao dao, com.pridedex.akeadprobase.model.generic.Error error) {
        // A failing LogoutDao is not answered with another logout call. It is passed to the
        // one-argument requestDidSuccess instead.
        if (error.type == com.pridedex.akeadprobase.util.Enum.ErrorType.InvalidToken) {
            //Token is invalid. Needs to go to Login Screen
            if (dao instanceof LogoutDao) {
                //Simulate successful logout
                requestDidSuccess(dao);
            }
            else {
                //Try to logout
                super.logout();
            }
        }
        else {
            // Other errors replace the wait message. INVISIBLE keeps the progress bar's layout
            // space, and the retry button reruns checkForToken.
            textView.setText(error.message);
            progressBar.setVisibility(View.INVISIBLE);
            retryButton.setVisibility(View.VISIBLE);
        }
    }

}
