/*
 * Hosts the main product browsing screen: the navigation drawer either chooses which product list
 * fills the fragment container or opens other screens, while the toolbar's search view and sort
 * menu act on the product list being shown. The fragment back stack drives a custom back button.
 * Every back stack change, fragment swap and back press calls shouldDisplayHomeUp, which replaces
 * the drawer indicator with the back button whenever the stack is not empty. Both loadContent and
 * downloadFinished show the highlighted product list. loadContent may also start a logo download,
 * whose result arrives in didImageDownloaded. Basket saves and removals made here reload the
 * visible product views of the current list fragment.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.local.WholesalerDataHandler;
import com.pridedex.akeadprobase.data.remote.base.ImageDownloader;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.pridedex.akeadprobase.presentation.fragment.BaseFragment;
import com.pridedex.akeadprobase.presentation.fragment.ProductListFragment;
import com.pridedex.akeadprobase.util.Enum;
import com.pridedex.akeadprobase.util.Method;

/*
 * Activity class extends TradeActivity
 */
public class MainActivity extends TradeActivity implements NavigationView.OnNavigationItemSelectedListener, ImageDownloader.Listener, FragmentManager.OnBackStackChangedListener {

    // Properties
    DrawerLayout drawer;
    /**
     * Drawer toggle created in onCreate. shouldDisplayHomeUp turns its drawer indicator off while
     * the back stack has entries, so this field must be assigned before setFragment or
     * onBackStackChanged run.
     */
    ActionBarDrawerToggle toggle;
    /**
     * Shown in place of the drawer indicator when the back stack is not empty, and hidden while
     * the search field has focus. A click runs the same onBackPressed logic as the system back
     * key.
     */
    ImageButton backImageButton;
    /**
     * Drawer header image that receives the downloaded wholesaler logo in didImageDownloaded.
     */
    private ImageView wholesalerLogoImageView;

    // Override methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set content view
        if (ProApplication.isNotCustomizedApp()) {
            // There are three layouts: the non-customized app uses activity_main, a customized app
            // with multiple branches uses its own layout, and any other customized app uses
            // activity_main_customized. Each of them must provide the view ids looked up below.
            setContentView(R.layout.activity_main);
        } else if (ProApplication.hasMultipleBranches()) {
            setContentView(R.layout.activity_main_customized_for_multiple_branches);
        } else {
            setContentView(R.layout.activity_main_customized);
        }

        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set drawer
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The toggle ties the toolbar's drawer indicator to the drawer, and syncState makes the
        // indicator match the drawer's current open or closed state.
        toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.yes, R.string.no);
        drawer.addDrawerListener(toggle);
        toggle.syncState();
        backImageButton = (ImageButton) findViewById(R.id.backImageButton);
        backImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The all products entry is visible only when the current wholesaler's settings allow it.
        // The header texts below read the same profile, so userProfile and its currentWholesaler
        // must already be set when this activity is created.
        navigationView.getMenu().findItem(R.id.nav_all_products).setVisible(ProApplication.userProfile.currentWholesaler.settings.displayAllProducts);

        // Set company logo image
        wholesalerLogoImageView = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.nav_header_imageView);
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_header_textView1)).setText(ProApplication.userProfile.currentWholesaler.name);
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_header_textView2)).setText(ProApplication.userProfile.name + " " + ProApplication.userProfile.lastName);
        ((TextView) navigationView.getHeaderView(0).findViewById(R.id.nav_header_textView3)).setText(ProApplication.userProfile.companyName);


        // Registering here means every push or pop on the support fragment manager's back stack
        // reaches onBackStackChanged and updates the back button.
        super.getSupportFragmentManager().addOnBackStackChangedListener(this);

    }

    /**
     * The logo is downloaded only for the non-customized app, only while isFirstLoad is set, and
     * only when the wholesaler has a non-empty logoUrl. Its address is fileUrlRoot followed by
     * logoUrl. The highlighted product list is shown on every call.
     */
    @Override
    public void loadContent() {
        // Download wholesaler's logo image
        if (ProApplication.isNotCustomizedApp() && isFirstLoad && Method.isNotNullOrEmpty(ProApplication.userProfile.currentWholesaler.logoUrl)) {
            ImageDownloader imageDownloader = new ImageDownloader(this, ProApplication.userProfile.currentWholesaler.fileUrlRoot + ProApplication.userProfile.currentWholesaler.logoUrl);
            imageDownloader.execute();
        }

        // Load default product list fragment
        showProductListFragment(ProductListFragment.LIST_TYPE_HIGHLIGHTED);
    }

    /**
     * Back handling has three steps. An open drawer is just closed. Otherwise a non-empty back
     * stack is popped by the superclass and the back button state is refreshed. Otherwise the user
     * is asked to confirm leaving.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (super.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                super.onBackPressed();

                shouldDisplayHomeUp();
            } else showConfirmAlert("Are you sure to leave the application?", "Yes", "Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The qualified super call skips this override. Calling onBackPressed here
                    // would find the back stack still empty and show the same alert again.
                    MainActivity.super.onBackPressed();
                }
            });
        }
    }


// Implemented methods
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Search setup is skipped when the menu holds no search item. Query text goes to this
        // activity as the query listener, and the searchable configuration is looked up by this
        // activity's component name.
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) {
            // Method used to display search textBox on action bar
            final SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setOnQueryTextListener(this);

            // Associate searchable configuration (if exists) with the SearchView
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // While the search field has focus the back button is hidden. When focus
                    // leaves, the back stack decides its visibility again.
                    if (hasFocus) backImageButton.setVisibility(View.GONE);
                    else shouldDisplayHomeUp();
                }
            });
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Each sort item casts the fragment in fragment_container to ProductListFragment, so these
     * items rely on a product list being the current fragment. Other ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_sort_by_name_asc:
                ((ProductListFragment) getCurrentFragment(R.id.fragment_container)).sortProducts(Enum.SortingMethod.ByNameAscending);
                return true;
            case R.id.action_sort_by_name_desc:
                ((ProductListFragment) getCurrentFragment(R.id.fragment_container)).sortProducts(Enum.SortingMethod.ByNameDescending);
                return true;
            case R.id.action_sort_by_code_asc:
                ((ProductListFragment) getCurrentFragment(R.id.fragment_container)).sortProducts(Enum.SortingMethod.ByCodeAscending);
                return true;
            case R.id.action_sort_by_code_desc:
                ((ProductListFragment) getCurrentFragment(R.id.fragment_container)).sortProducts(Enum.SortingMethod.ByCodeDescending);
                return true;
            case R.id.action_sort_by_group:
                ((ProductListFragment) getCurrentFragment(R.id.fragment_container)).sortProducts(Enum.SortingMethod.ByGroup);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each branch either swaps the content fragment, opens another activity or shows a confirm
        // alert. The product groups list starts from an empty group code path.
        int id = item.getItemId();

        // Leaving a branch uses the same alert as leaving a wholesaler.
        if (id == R.id.nav_highlighted_products) showProductListFragment(ProductListFragment.LIST_TYPE_HIGHLIGHTED);
        else if (id == R.id.nav_favorite_products) showProductListFragment(ProductListFragment.LIST_TYPE_FAVORITE);
        else if (id == R.id.nav_recently_purchased_products) showProductListFragment(ProductListFragment.LIST_TYPE_RECENTLY_PURCHASED);
        else if (id == R.id.nav_all_products) showProductListFragment(ProductListFragment.LIST_TYPE_ALL);
        else if (id == R.id.nav_product_groups) setFragment(ProductListFragment.newInstanceForProductGroupCodePath(this, ""), R.id.fragment_container);
        else if (id == R.id.nav_documents) startActivity(DocumentsActivity.class);
        else if (id == R.id.nav_account) startActivity(AccountActivity.class);
        else if (id == R.id.nav_logout) showLogoutConfirmAlert();
        else if (id == R.id.nav_leave_wholesaler) showLeaveWholesalerAlert();
        else if (id == R.id.nav_settings) startActivity(SettingsActivity.class);
        else if (id == R.id.nav_leave_branch) showLeaveWholesalerAlert();

        // The drawer is closed and true is returned for every item, including ids that match no
        // branch.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        return true;
    }

    /**
     * Fires for both pushes and pops, keeping the back button in step with the stack.
     */
    @Override
    public void onBackStackChanged() {
        shouldDisplayHomeUp();
    }


// Local methods
    public void shouldDisplayHomeUp() {
        //Enable Up button only  if there are entries in the back stack
        boolean canback = super.getSupportFragmentManager().getBackStackEntryCount() > 0;

        // Example: a count of 0 hides the back button and turns the drawer indicator back on. A
        // count of 1 or more shows the back button and turns the indicator off, so the two are
        // never active together.
        backImageButton.setVisibility(canback ? View.VISIBLE : View.GONE);
        toggle.setDrawerIndicatorEnabled(!canback);
    }

    /**
     * The back button is refreshed after the superclass places the fragment, so its visibility
     * follows the back stack after the swap.
     */
    @Override
    public void setFragment(Fragment fragment, int id) {
        super.setFragment(fragment, id);

        shouldDisplayHomeUp();
    }

    /**
     * Returns the superclass result unchanged. Afterwards, the visible product views of a shown
     * ProductListFragment are reloaded, but only for items whose id is 0.
     */
    @Override
    public boolean saveBasketItem(BasketItem basketItem) {
        boolean result = super.saveBasketItem(basketItem);

        BaseFragment currentFragment = super.getCurrentFragment(R.id.fragment_container);
        if (basketItem.id == 0 && currentFragment != null && currentFragment instanceof ProductListFragment) {
            ((ProductListFragment)currentFragment).reloadVisibleProductViews();
        }

        return result;
    }

    @Override
    public boolean removeBasketItem(BasketItem basketItem) {
        boolean result = super.removeBasketItem(basketItem);

        BaseFragment currentFragment = super.getCurrentFragment(R.id.fragment_container);
        // Unlike saving, removal reloads the product list views for any item id.
        if (currentFragment != null && currentFragment instanceof ProductListFragment) {
            ((ProductListFragment)currentFragment).reloadVisibleProductViews();
        }

        return result;
    }


    /**
     * Builds a new ProductListFragment for the given list type and places it in fragment_container
     * on every call, even if the same type is already shown.
     */
    void showProductListFragment(int productListType) {
        setFragment(ProductListFragment.newInstanceForListType(this, productListType), R.id.fragment_container);
    }

    void showLeaveWholesalerAlert() {
        // Message example: with an empty basket the text is just the leave message, with
        // {wholesaler_name} replaced by the wholesaler's name. With one or more basket items, the
        // basket warning and a space come first.
        super.showConfirmAlert(
                (ProApplication.dbHelper.getBasketItemCount() == 0 ? "" : getString(R.string.basket_full_warning) + " ") + getString(R.string.leave_wholesaler_confirm_message).replace("{wholesaler_name}", ProApplication.userProfile.currentWholesaler.name),
                getResources().getString(R.string.yes), getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming hands off to the superclass disconnect.
                        MainActivity.super.disconnectFromWholesaler();
                    }
                });
    }

    /**
     * Receives the result of the download started in loadContent, and the bitmap replaces the
     * drawer header image.
     */
    @Override
    public void didImageDownloaded(ImageDownloader imageDownloader, Bitmap bitmap) {
        // Set company logo image
        wholesalerLogoImageView.setImageBitmap(bitmap);
    }

    @Override
    public void didImageDownloadFailed(ImageDownloader imageDownloader, com.pridedex.akeadprobase.model.generic.Error error) {

    }

    @Override
    public void downloadFinished(WholesalerDataHandler wholesalerDataHandler) {
        super.downloadFinished(wholesalerDataHandler);

        // After the superclass handles the finished wholesaler data, a new highlighted product
        // list fragment replaces the current content.
        showProductListFragment(ProductListFragment.LIST_TYPE_HIGHLIGHTED);
    }
}
