/*
 * Shows products, and for a group path its subgroups too, as a grid in a RecyclerView, taking the
 * data from whichever selector the static factory set. Each factory stores the host activity plus
 * one selector: a list type, a search text, a ready product list or a group code path.
 * onCreateView builds the view once and keeps it. loadContent picks the first matching source,
 * then either installs an adapter built by the TradeActivity or shows the empty-state panel. After
 * the first load, onResume refreshes the visible cells and re-reads some lists, and sortProducts
 * reorders the held products and reinstalls the adapter.
 */
package com.pridedex.akeadprobase.presentation.fragment;

import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.local.Cache;
import com.pridedex.akeadprobase.model.trade.Product;
import com.pridedex.akeadprobase.model.trade.ProductGroup;
import com.pridedex.akeadprobase.presentation.activity.BaseActivity;
import com.pridedex.akeadprobase.presentation.activity.TradeActivity;
import com.pridedex.akeadprobase.presentation.adapter.ProductListAdapter;
import com.pridedex.akeadprobase.presentation.decoration.GridSpacingItemDecoration;
import com.pridedex.akeadprobase.util.Enum.SortingMethod;
import com.pridedex.akeadprobase.util.Method;

import java.util.List;

public class ProductListFragment extends BaseFragment{
    /**
     * Codes that loadContent compares listType against; the default of 0 matches none of them, so
     * such fragments fall through to the barcode, search and path checks.
     */
    public static final int LIST_TYPE_ALL              = 5;
    public static final int LIST_TYPE_HIGHLIGHTED      = 1;
    public static final int LIST_TYPE_FAVORITE         = 4;
    public static final int LIST_TYPE_RECENTLY_PURCHASED = 2;

    /**
     * loadContent never tests this code, since the group path decides the data; it only selects
     * the group menu in onCreateOptionsMenu.
     */
    private static final int LIST_TYPE_PRODUCT_GROUP = 3;

    private String parentCodePath = null;
    private String searchText = null;
    private String barcodeText = null;
    private int listType = 0;
    private String pageTitleText = null;
    private String noItemMessageText;
    /**
     * For a fragment built by newInstanceForProductList, listType is 0 and the search text and
     * path are null, so no branch in loadContent matches and the list passed in is shown
     * unchanged.
     */
    private List<Product> products;
    private List<ProductGroup> productGroups;
    //Views
    private View myView;
    private CardView pageTitleContainerView;
    private TextView pageTitleView;
    private LinearLayout infoContainerView;
    private TextView infoMessageView;
    private RecyclerView recyclerView;

    public static ProductListFragment newInstanceForProductGroupCodePath(BaseActivity activity, String parentCodePath){
        ProductListFragment fragment = new ProductListFragment();
        fragment.activity = activity;
        fragment.parentCodePath = parentCodePath;
        fragment.listType = LIST_TYPE_PRODUCT_GROUP;

        return fragment;
    }

    /**
     * listType stays 0 here; an empty search string matches no branch in loadContent, so the
     * empty-state panel is shown.
     */
    public static ProductListFragment newInstanceForSearchText(BaseActivity activity, String searchText){
        ProductListFragment fragment = new ProductListFragment();
        fragment.activity = activity;
        fragment.searchText = searchText;
        return fragment;
    }

    public static ProductListFragment newInstanceForProductList(BaseActivity activity, List<Product> products, String pageTitleText){
        ProductListFragment fragment = new ProductListFragment();
        fragment.activity = activity;
        fragment.products = products;
        fragment.pageTitleText = pageTitleText;
        return fragment;
    }

    public static ProductListFragment newInstanceForListType(BaseActivity activity, int listType){
        ProductListFragment fragment = new ProductListFragment();
        fragment.activity = activity;
        fragment.listType = listType;

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState) {
        super.setHasOptionsMenu(true);
        // The inflated view is kept across calls, so inflation and grid setup run once; a second
        // run would add another item decoration to the same RecyclerView.
        if( myView==null ) {
            myView = inflater.inflate(R.layout.fragment_product_list, container, false);
            pageTitleContainerView = myView.findViewById(R.id.pageTitleContainer);
            pageTitleView = myView.findViewById(R.id.pageTitle);
            recyclerView = myView.findViewById(R.id.recycler_view);
            infoContainerView = myView.findViewById(R.id.infoContainer);
            infoMessageView = (TextView)myView.findViewById(R.id.infoMessage);
            if( Method.isNotNullOrEmpty(pageTitleText) ){
                pageTitleView.setText(pageTitleText);
            } else {
                pageTitleContainerView.setVisibility(View.GONE);
            }
            // The column count comes from one integer resource and is passed to both the layout
            // manager and the spacing decoration, so the spacing matches the columns.
            GridLayoutManager manager = new GridLayoutManager(activity, getResources().getInteger(R.integer.product_count_per_row));
            recyclerView.setLayoutManager(manager);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(getResources().getInteger(R.integer.product_count_per_row), 0, true));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first load there is no adapter yet, so only later resumes refresh the cells
        // that are on screen.
        if(!isFirstLoad){
            reloadVisibleProductViews();
        }
        // After the first load the favorite list is re-read from the database on every resume.
        if(!isFirstLoad && listType == LIST_TYPE_FAVORITE){
            loadContent();

        }
        // The flag is the string "yes" or "no" and is reset before reloading, so one download
        // triggers one reload of the highlighted list.
        if(!isFirstLoad && listType == LIST_TYPE_HIGHLIGHTED && Cache.getNewDataDownloaded().equals("yes")){
            Cache.setNewDataDownloaded("no");
            loadContent();

        }
    }


    @Override
    public void loadContent(){
        // The fixed list types are checked first, so they win over any barcode, search text or
        // path; when nothing matches, the products already held are kept.
        if(listType == LIST_TYPE_HIGHLIGHTED){
            products = ProApplication.dbHelper.getHighlightedProducts();
        }else if(listType == LIST_TYPE_FAVORITE){
            products = ProApplication.dbHelper.getFavoriteProducts();
        }else if(listType == LIST_TYPE_RECENTLY_PURCHASED){
            products = Cache.getRecentlyPurchasedProducts();
        }else if(listType == LIST_TYPE_ALL){
            products = ProApplication.dbHelper.getProducts();
        }else if(barcodeText != null){
            products = ProApplication.dbHelper.getProductsForBarcodeText(barcodeText);
        }else if(searchText != null && !searchText.isEmpty() ){
            products = ProApplication.dbHelper.getProductsForSearchText(searchText);
        }else if(parentCodePath != null ){
            // Only this branch fills productGroups, so for the other sources it keeps whatever
            // value it already had.
            productGroups = ProApplication.dbHelper.getProductGroupsOfProductGroup(parentCodePath);
            products = ProApplication.dbHelper.getProductsOfProductGroup(parentCodePath);
        }

        // Both lists count toward the total, so a group with 2 subgroups and 0 products gives 2
        // and still gets an adapter.
        int size = (productGroups == null)? 0 : productGroups.size();
        size += (products == null)? 0 : products.size();
        if(size > 0){
            hideNoItemInfo();
            setAdapterOfRecyclerView();
        }else{
            showNoItemInfo();
        }
    }


    //region Main menu
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Group-path fragments get their own menu and all others get the main one; the host
        // activity is then given the same menu so it can act on it as well.
        if(listType==LIST_TYPE_PRODUCT_GROUP){
            inflater.inflate(R.menu.product_group_fragment, menu);
        }else {
            inflater.inflate(R.menu.main_activity, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);

        this.getActivity().onCreateOptionsMenu(menu);
    }
    //endregion


    private void setAdapterOfRecyclerView() {
        // The cast needs the host to be a TradeActivity, which builds one adapter from both lists.
        TradeActivity tradeActivity = (TradeActivity) activity;
        recyclerView.setAdapter( tradeActivity.getProductGroupItemsAdapter(productGroups, products));
    }

    private void showNoItemInfo() {
        recyclerView.setVisibility(View.GONE);
        if(noItemMessageText!=null && !noItemMessageText.isEmpty())
            infoMessageView.setText(noItemMessageText);
        infoContainerView.setVisibility(View.VISIBLE);
    }

    private void hideNoItemInfo() {
        recyclerView.setVisibility(View.VISIBLE);
        infoContainerView.setVisibility(View.GONE);
    }

    public void reloadVisibleProductViews() {
        if(recyclerView.getAdapter() == null){
            return;
        }
        // Only a ProductListAdapter on a grid is refreshed. With cells 3 to 8 on screen, 6 items
        // starting at 3 are rebound.
        if(recyclerView.getAdapter() instanceof ProductListAdapter){
            RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
            if(lm instanceof GridLayoutManager){
                GridLayoutManager layoutManager=(GridLayoutManager)lm;
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                recyclerView.getAdapter().notifyItemRangeChanged(firstVisiblePosition, lastVisiblePosition - firstVisiblePosition + 1);
            }
        }
    }

    /**
     * Sorts the held products in place through Method.sortProducts, then sets the adapter again so
     * the grid shows the new order; nothing happens when both lists are null or empty.
     */
    public void sortProducts(SortingMethod sortingMethod){
        int size = (productGroups == null)? 0 : productGroups.size();
        size += (products == null)? 0 : products.size();
        if(size > 0){
            Method.sortProducts(products, sortingMethod);
            setAdapterOfRecyclerView();
        }
    }
}
