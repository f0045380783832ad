/*
 * Lists the user's wholesaler links and lets them connect to one or add one by invitation code.
 * Each resume sends UserWholesalersDao and shows a progress dialog, and the response replaces
 * userWholesalers and rebuilds the list. Tapping an accepted row stores its position in
 * selectedIndex and opens the context menu, whose connect item sends ConnectToWholesalerDao. That
 * response sets the profile's current wholesaler and client and starts
 * wholesalerDataHandler.downloadData; downloadFinished then opens MainActivity and finishes this
 * screen. The floating button opens a dialog whose code is sent with AcceptClientInvitationDao,
 * and the returned link is appended to the list.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.local.WholesalerDataHandler;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.wholesaler.AcceptClientInvitationDao;
import com.pridedex.akeadprobase.data.remote.wholesaler.ConnectToWholesalerDao;
import com.pridedex.akeadprobase.data.remote.wholesaler.UserWholesalersDao;
import com.pridedex.akeadprobase.model.wholesaler.UserWholesaler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserWholesalersActivity extends BaseActivity {
    private ListView listView;
    /**
     * Null until the first UserWholesalersDao response. List positions index straight into it,
     * because the adapter rows are built from it in the same order.
     */
    private List<UserWholesaler> userWholesalers;
    /**
     * Position of the accepted row last tapped. It is set just before openContextMenu so that
     * onContextItemSelected knows which row to connect.
     */
    private Integer selectedIndex = null;
    private MaterialDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wholesalers);
        setTitle(R.string.your_wholesalers);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInvitationCodeDialog();
            }
        });

        listView = (ListView) findViewById(R.id.userWholesalersListView);
        // The menu is registered on the whole list but opened in code from the tap handler.
        super.registerForContextMenu(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserWholesaler userWholesaler = userWholesalers.get(position);
                // Status codes (Constants.UserWholesalerStatus): 0 passive, 1 accepted, 2 canceled,
                // 3 deleted invitation, 5 rejected. Other values, such as 4 (waiting for approval),
                // do nothing on tap.
                switch (userWholesaler.status) {
                    case Constants.UserWholesalerStatus.invitation: //Passive
                        showToastMessage(getString(R.string.passive_user_wholesaler_message));
                        break;
                    case Constants.UserWholesalerStatus.active: //Accepted
                        selectedIndex = position;
                        openContextMenu(listView);
                        break;
                    case Constants.UserWholesalerStatus.rejected: //Rejected
                        showToastMessage(getString(R.string.rejected_user_wholesaler_message));
                        break;
                    case Constants.UserWholesalerStatus.canceled: case Constants.UserWholesalerStatus.deletedInvitation: //Canceled
                        showToastMessage(getString(R.string.canceled_user_wholesaler_message));
                        break;
                }
            }
        });
        // A long press acts as a tap, so the menu opens only for an accepted row and keeps it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // performItemClick returns true when the click listener ran, so the long press is
                // reported as consumed.
                return listView.performItemClick(view, position, id);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after returning from account or settings.
        loadUserWholesalers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.user_wholesalers_activity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_my_account) {
            super.startActivity(AccountActivity.class);
        }
        else if (id == R.id.action_logout) {
            super.showConfirmAlert(getResources().getString(R.string.logout_confirm_message), getResources().getString(R.string.yes), getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Logout happens only after the user confirms with yes.
                    UserWholesalersActivity.super.logout(); }
            });
        }
        else if(id == R.id.action_settings) {
            super.startActivity(SettingsActivity.class);
        }
        // Returns true for every item, including unknown ones, so the superclass never receives
        // them from here.
        return true;
    }

    //Context menu for wholesalers
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Every row gets the same menu; only the connect item is acted on in
        // onContextItemSelected.
        getMenuInflater().inflate(R.menu.user_wholesaler, menu);
        menu.setHeaderTitle(R.string.actions);
        menu.setHeaderIcon(android.R.drawable.ic_menu_directions);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.menu_item_connect:
                // Relies on selectedIndex having been set by the tap that opened this menu.
                connectToWholesaler(userWholesalers.get(selectedIndex));
                return true;
        }

        return super.onContextItemSelected(item);
    }

    private void loadUserWholesalers() {
        //Send request
        new UserWholesalersDao(this).execute();
        //Show wait
        super.showProgressDialog();
    }

    private void refreshContent() {
        List<Map<String, String>> data = new ArrayList<>();
        for (UserWholesaler userWholesaler : userWholesalers) {
            Map<String, String> datum = new HashMap<>();
            // For example, wholesaler "A" with client "B" gives "A / B", and an empty client name
            // gives just "A".
            datum.put("title", userWholesaler.wholesaler.name + (userWholesaler.client.name.isEmpty() ? "" : " / " + userWholesaler.client.name));
            // Accepted rows show no status text. Codes 2, 3, 4 and 5 get a name, and other codes
            // stay blank.
            datum.put("info", userWholesaler.status == Constants.UserWholesalerStatus.active ? "" : getUserWholesalerStatusName(userWholesaler.status));
            data.add(datum);
        }
        // With an empty list the earlier rows are cleared and the message is shown.
        if (userWholesalers.size() > 0) {
            // SimpleAdapter copies each map's "title" and "info" values into text1 and text2 of
            // the row layout.
            listView.setAdapter(new SimpleAdapter(this, data,
                    R.layout.view_user_wholesaler_item,
                    new String[] {"title", "info"},
                    new int[] {R.id.text1, R.id.text2}));
        }
        else {
            listView.setAdapter(null);
            super.showInfoMessage(getResources().getString(R.string.no_user_wholesaler_found));
        }
    }

    private void connectToWholesaler(UserWholesaler userWholesaler) {
        // The progress dialog stays up until requestDidSuccess hides it before the data download
        // starts.
        new ConnectToWholesalerDao(userWholesaler, this).execute();
        super.showProgressDialog();
    }

    private String getUserWholesalerStatusName(int status) {
        switch (status) {
            case Constants.UserWholesalerStatus.application: //Waiting for approval
                return getString(R.string.waiting_for_approval);
            case Constants.UserWholesalerStatus.canceled: case Constants.UserWholesalerStatus.deletedInvitation: //Canceled
                return getString(R.string.canceled);
            case Constants.UserWholesalerStatus.rejected: //Rejected
                return getString(R.string.rejected);
            default: return "";
        }
    }

    private void showInvitationCodeDialog() {
        // The dialog is kept in a field; OK reads the code from its custom view, and cancel only
        // closes it.
        dialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.add_wholesaler))
                .customView(R.layout.dialog_invitation_code, false)
                .positiveText(android.R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        //Listener for positive button
                        View view = dialog.getCustomView();
                        // The code is sent exactly as typed, without trimming or an empty check.
                        String invitationCode = ((EditText) view.findViewById(R.id.invitationCodeEditText)).getText().toString();
                        sendInvitationCode(invitationCode);
                    }
                })
                .negativeText(android.R.string.cancel)
                .build();
        dialog.show();
    }

    private void sendInvitationCode(String invitationCode) {
        new AcceptClientInvitationDao(invitationCode, this).execute();
        super.showProgressDialog();
    }

    @Override
    public void downloadFinished(WholesalerDataHandler handler) {
        // finish removes this screen after MainActivity starts, so going back does not return to
        // the wholesaler list.
        super.downloadFinished(handler);
        //Go to Main activity
        super.startActivity(MainActivity.class);
        finish();
    }

    @Override
    public void requestDidSuccess(Dao dao, Object response) {
        super.requestDidSuccess(dao, response);
        if (dao instanceof UserWholesalersDao) {
            //Wholesalers found
            userWholesalers = (List<UserWholesaler>) response;
            refreshContent();
        }
        else if (dao instanceof ConnectToWholesalerDao) {
            UserWholesaler userWholesaler = (UserWholesaler) response;
            // These are the same profile fields that SplashActivity's checkWholesalerConnection
            // tests to decide where to start.
            ProApplication.userProfile.currentWholesaler = userWholesaler.wholesaler;
            ProApplication.userProfile.currentClient = userWholesaler.client;
            super.hideProgressDialog();
            // This activity is passed to the data handler; its downloadFinished override continues
            // the flow.
            ProApplication.wholesalerDataHandler.downloadData(this);
        }
        else if (dao instanceof AcceptClientInvitationDao) {
            UserWholesaler userWholesaler = (UserWholesaler) response;
            // The new link is appended to the end of the current list instead of reloading it. The
            // toast fills the {wholesaler_name} placeholder with the wholesaler's name.
            userWholesalers.add(userWholesaler);
            refreshContent();
            super.showLongToastMessage(getString(R.string.wholesaler_added_info).replace("{wholesaler_name}", userWholesaler.wholesaler.name));
        }
    }
}
