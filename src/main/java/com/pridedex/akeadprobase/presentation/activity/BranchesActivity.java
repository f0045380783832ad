/*
 * Lists the wholesalers from ProApplication.getWholesalers as branches and lets the user connect
 * to one. Each resume rebuilds the rows from that list. A tap stores the row position in
 * selectedIndex and opens a context menu; its connect item starts ClientApplicationActivity with
 * the wholesaler at that index. The options menu opens the account or settings screens, or logs
 * out after a confirmation.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.model.wholesaler.Wholesaler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BranchesActivity extends BaseActivity {
    /**
     * Null until a row is tapped; onContextItemSelected indexes the wholesaler list with it, so
     * the context menu has to be opened through the row click that sets it.
     */
    private Integer selectedIndex = null;

    private ListView branchesListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_branches);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        branchesListView = (ListView) findViewById(R.id.branchesListView);
        // Registering the list lets openContextMenu below show the branch menu for it.
        registerForContextMenu(branchesListView);

        branchesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex = position;
                BranchesActivity.this.openContextMenu(branchesListView);
            }
        });
        // A long press acts as a tap, so the menu opens with its row kept.
        branchesListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return branchesListView.performItemClick(view, position, id);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilt on every resume, so returning to this screen shows the current wholesaler list.
        fillBranchList();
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
        } else if (id == R.id.action_logout) {
            super.showConfirmAlert(
                    getResources().getString(R.string.logout_confirm_message),
                    getResources().getString(R.string.yes),
                    getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Reached through BranchesActivity.super because this runs inside an
                            // anonymous listener class.
                            BranchesActivity.super.logout();
                        }
                    }
            );
        }
        else if (id == R.id.action_settings) {
            super.startActivity(SettingsActivity.class);
        }
        else {
            // Ids not handled here go to the superclass; the handled ones return true below.
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getMenuInflater().inflate(R.menu.branch, menu);
        menu.setHeaderTitle(R.string.actions);
        menu.setHeaderIcon(android.R.drawable.ic_menu_directions);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_item_connect) {
            // selectedIndex is a position in the rows built from getWholesalers, so it picks the
            // right wholesaler only while that list is unchanged since the last fillBranchList.
            super.startActivity(ClientApplicationActivity.class, new HashMap() {{
                // ClientApplicationActivity reads this wholesaler back from the intent.
                put(ClientApplicationActivity.BRANCH_KEY, ProApplication.getWholesalers().get(selectedIndex));
            }});

            return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Maps each wholesaler to one row, with its name as the title and its dataFolderName as the
     * info line.
     */
    private void fillBranchList(){
        List<Map<String, String>> listViewItems = new ArrayList<>();
        for(Wholesaler branch: ProApplication.getWholesalers()){
            Map<String, String> listItem = new HashMap<>();
            listItem.put("title", branch.name);
            listItem.put("info", branch.dataFolderName);
            listViewItems.add(listItem);
        }

        if(ProApplication.getWholesalers().size() > 0) {
            int[] TO_FIELDS = {R.id.title, R.id.info};
            String[] FROM_FIELDS = {"title", "info"};
            ListAdapter listViewAdapter = new SimpleAdapter(
                    this, listViewItems, R.layout.view_branches_item,
                    FROM_FIELDS, TO_FIELDS);
            branchesListView.setAdapter(listViewAdapter);
        } else {
            // With no wholesalers no adapter is set, so any adapter from an earlier resume stays
            // in place, and an info message is shown instead.
            super.showInfoMessage(getResources().getString(R.string.no_branches_found));
        }
    }
}
