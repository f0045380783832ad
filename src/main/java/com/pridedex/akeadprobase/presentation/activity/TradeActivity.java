/*
 * Shared base for screens that browse and order products. It handles the barcode menu action,
 * search submissions, the product list adapter's callbacks, and adding and removing basket items
 * through ProApplication.dbHelper. A scanned code reaches these screens through the static
 * barcodeText field, which onResume consumes once. Basket button taps go through
 * basketButtonAction, which uses the current wholesaler's settings to choose between opening
 * BasketItemDialog and saving the item directly. Removal deletes linked items and then the item
 * itself inside one database transaction.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.support.v7.widget.SearchView;
import android.view.MenuItem;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.pridedex.akeadprobase.model.trade.Product;
import com.pridedex.akeadprobase.model.trade.ProductGroup;
import com.pridedex.akeadprobase.presentation.adapter.ProductListAdapter;
import com.pridedex.akeadprobase.presentation.dialog.BasketItemDialog;
import com.pridedex.akeadprobase.presentation.fragment.ProductListFragment;
import com.pridedex.akeadprobase.util.Method;

import java.util.HashMap;
import java.util.List;

//Operations common in Wholesaler Activities. (Including Barcode and Product Search)
//Not related with specific Wholesaler, but with product trade
public abstract class TradeActivity extends BaseActivity implements SearchView.OnQueryTextListener {

    /**
     * Static, so the value is shared by every instance. handleBarcodeText sets it back to null
     * after acting on it, so each code is handled only once.
     */
    public static String barcodeText = null;

    @Override
    protected void onResume() {
        // When checkForDailyUpdate returns true, the barcode is not handled on this resume and
        // barcodeText stays set for a later one.
        if (!ProApplication.wholesalerDataHandler.checkForDailyUpdate(this)) {
            handleBarcodeText();
        }
        super.onResume();
    }

    //Barcode
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_barcode) {
            super.startActivity(BarcodeScannerActivity.class);
        }
        // The superclass still receives every item, including the barcode action, and its result
        // is returned.
        return super.onOptionsItemSelected(item);
    }

    public void startProductActivity(final Product product) {
        super.startActivity(ProductActivity.class, new HashMap() { {
            put(ProductActivity.PRODUCT_KEY, product);
        } });
    }

    protected void basketButtonAction(Product product, boolean forceShowDialog) {
        // A product with no prices only gets a warning. When the dialog is not forced and the
        // setting matches neither behaviour, nothing happens.
        if (product.getPrices().size() <= 0) {
            super.showInfoMessage(getString(R.string.unknown_price_warning));
        }
        else if (forceShowDialog ||
                (ProApplication.userProfile.currentWholesaler.settings.productListBasketButtonBehaviour == Constants.ProductListBasketButtonBehaviour.specifyBasketItem)) {
            showBasketItemDialog(getBasketItemFor(product));
        }
        else if (ProApplication.userProfile.currentWholesaler.settings.productListBasketButtonBehaviour == Constants.ProductListBasketButtonBehaviour.sendToBasketDirectly) {
            saveBasketItem(getBasketItemFor(product));
        }
    }

    @Override
    protected BasketItem getBasketItemFor(Product product) {
        // Returns null for a product without a price. A stored basket item for the product is
        // reused so edits update it; otherwise a new item takes the next order number and link
        // detail from the database.
        BasketItem basketItem = null;
        if (product.hasPrice()) {
            basketItem = ProApplication.dbHelper.getBasketItemWithProductId(product.id);
            if (basketItem == null) {
                basketItem = new BasketItem(product, ProApplication.dbHelper.getNextOrderNo(), ProApplication.dbHelper.getNextLinkDetail());
            }
        }
        return basketItem;
    }

    public void showBasketItemDialog(BasketItem basketItem) {
        BasketItem basketItemForDialog;
        // The stored item is looked up again by productId, so the dialog shows the database
        // version whenever one exists, even if the caller passed a fresh item.
        BasketItem dbBasketItem = ProApplication.dbHelper.getBasketItemWithProductId(basketItem.productId);
        if (dbBasketItem != null) {
            basketItemForDialog = dbBasketItem;
        } else {
            basketItemForDialog = basketItem;
        }
        new BasketItemDialog(this, basketItemForDialog).show();
    }
    public boolean removeBasketItem(BasketItem basketItem) {
        // Linked items are deleted first, and the item itself only if that worked.
        // setTransactionSuccessful is reached only when both deletes succeed. endTransaction and
        // the basket count refresh run on every path.
        ProApplication.dbHelper.beginTransaction();
        boolean success = ProApplication.dbHelper.deleteLinkedBasketItems(basketItem.id);
        if (success) {
            success = ProApplication.dbHelper.deleteBasketItem(basketItem);
        }
        if (success) {
            ProApplication.dbHelper.setTransactionSuccessful();
            showToastMessage(getString(R.string.remove_basket_item_success_message));
        }
        else {
            showToastMessage(getString(R.string.process_fail_message));
        }
        ProApplication.dbHelper.endTransaction();
        updateBasketItemCount();
        return success;
    }

    //Default methods for creating adapters

    public ProductListAdapter getProductGroupItemsAdapter(List<ProductGroup> productGroups, List<Product> products) {
        // Group taps push a list for the group's codePath onto fragment_container. Basket taps use
        // the non-forced path, so the wholesaler setting decides between dialog and direct save.
        ProductListAdapter adapter = new ProductListAdapter(productGroups, products);
        adapter.setListener(new ProductListAdapter.Listener() {
            @Override
            public void didSelectProductGroup(ProductGroup productGroup) {
                pushFragment(ProductListFragment.newInstanceForProductGroupCodePath(TradeActivity.this, productGroup.codePath), R.id.fragment_container, null);
            }

            @Override
            public void didSelectProduct(Product product) {
                startProductActivity(product);
            }

            @Override
            public void didTapBasketButton(Product product) {
                basketButtonAction(product, false);
            }

            @Override
            public void didSetQuantity(BasketItem basketItem) {
                saveBasketItem(basketItem);
            }

            @Override
            public void didTapRemoveButton(BasketItem basketItem) {
                removeBasketItem(basketItem);
            }
        });
        return adapter;
    }

    private void handleBarcodeText() {
        if (Method.isNotNullOrEmpty(barcodeText)) {
            List<Product> results = ProApplication.dbHelper.getProductsForBarcodeText(barcodeText);
            // A single match opens only when its id is positive. For example, one result with id 0
            // falls through to the not-found message.
            if (results.size() == 1 && results.get(0).id > 0) {
                //Single product found. Open Product activity.
                startProductActivity(results.get(0));
            } else if (results.size() > 1) {
                //Multiple products found. Show Products list.
                super.setFragment(ProductListFragment.newInstanceForProductList(this, results, null), R.id.fragment_container);
            } else {
                //No products found.
                super.showInfoMessage(getString(R.string.no_item_for_barcode));
            }
            // Cleared after every outcome, so a later resume does not repeat the lookup.
            barcodeText = null;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Surrounding spaces are dropped before searching. Returning false lets the SearchView
        // carry on with its own default handling.
        query = query.trim();
        super.pushFragment(ProductListFragment.newInstanceForSearchText(this, query), R.id.fragment_container, null);
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Typing alone triggers nothing; a search starts only on submit.
        return false;
    }
}
