/*
 * Shows one product passed in the launching intent: an image slider, a campaign ribbon, unit and
 * package prices, code, stock, packaging quantity and group path, plus a button that adds the
 * product to the basket. onCreate binds every view and only then calls the superclass onCreate,
 * and the loadContent override fills the views from the product. Tapping a slider image opens it
 * full screen in a PhotoView, and both back and the up arrow close that image before leaving. The
 * favourite star sends a create or delete request and keeps the tapped item in currentMenuItem.
 * When the reply arrives, requestDidSuccess updates the local database and the star icon.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.trade.CreateFavoriteProductDao;
import com.pridedex.akeadprobase.data.remote.trade.DeleteFavoriteProductDao;
import com.pridedex.akeadprobase.model.generic.Error;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.pridedex.akeadprobase.model.trade.FavoriteProduct;
import com.pridedex.akeadprobase.model.trade.Price;
import com.pridedex.akeadprobase.model.trade.Product;
import com.pridedex.akeadprobase.presentation.adapter.ProductImageSliderAdapter;
import com.pridedex.akeadprobase.presentation.fragment.ImageSliderFragment;
import com.pridedex.akeadprobase.util.Method;
import com.github.chrisbanes.photoview.PhotoView;
import com.devs.vectorchildfinder.VectorChildFinder;

public class ProductActivity extends TradeActivity {
    /**
     * Intent extra key under which the launching screen puts the Serializable Product. If the
     * extra is missing, product is null and loadContent shows an error instead of details.
     */
    public static final String PRODUCT_KEY = "PRODUCT";
    private Product product;
    private TextView codeView;
    private TextView productNameView;
    private PhotoView imagePhotoView;
    private TextView quantityPriceView;
    private TextView packagePriceView;
    private TextView quantityPriceSubTitleView;
    private TextView packagePriceSubTitleView;
    private TextView campaignCodeTextView;
    private FloatingActionButton addToBasketButton;
    private ProductImageSliderAdapter productImageSliderAdapter;
    private ViewPager imagesPager;
    private LinearLayout packagePriceContainerView;
    private LinearLayout codeContainerView;
    private LinearLayout stockInfoContainerView;
    private TextView stockInfoView;
    private LinearLayout packagingQuantityContainerView;
    private TextView packagingQuantityView;
    /**
     * Favourite menu item from the last tap, kept so the asynchronous reply handled in
     * requestDidSuccess can flip its checked state and icon. It is null until the star is first
     * tapped.
     */
    MenuItem currentMenuItem;
    private LinearLayout groupNameContainerView;
    private TextView groupNameView;
    private AppCompatImageView productRibbonImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The product is read before anything else, so it is set by the time the superclass
        // onCreate runs at the end of this method.
        product = (Product) getIntent().getSerializableExtra(PRODUCT_KEY);

        setContentView(R.layout.activity_product);

        setTitle(R.string.product);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        imagePhotoView = findViewById(R.id.imagePhotoView);
        imagesPager = findViewById(R.id.pager);
        productRibbonImageView = findViewById(R.id.productRibbonImageView);
        campaignCodeTextView = findViewById(R.id.campaignCodeTextView);
        addToBasketButton = findViewById(R.id.fab);
        productNameView = findViewById(R.id.name);
        quantityPriceView = findViewById(R.id.quantityPrice);
        quantityPriceSubTitleView = findViewById(R.id.quantityPriceSubTitle);
        packagePriceView = findViewById(R.id.packagePrice);
        packagePriceSubTitleView = findViewById(R.id.packagePriceSubTitle);
        packagePriceContainerView = findViewById(R.id.packagePriceContainer);
        codeContainerView = findViewById(R.id.codeContainer);
        codeView = findViewById(R.id.code);
        stockInfoContainerView = findViewById(R.id.stockInfoContainer);
        stockInfoView = findViewById(R.id.stockInfo);
        packagingQuantityContainerView = findViewById(R.id.packagingQuantityContainer);
        packagingQuantityView = findViewById(R.id.packagingQuantity);
        groupNameContainerView = findViewById(R.id.groupNameContainer);
        groupNameView = findViewById(R.id.groupName);


        // Starts with the full-screen image hidden and the basket button shown.
        closeImageFullScreen();

        // The superclass onCreate runs last, after the product and every view field are assigned.
        // Moving it earlier would run base-class creation while these fields are still null.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void loadContent() {
        if (product != null) {
            // Each slider page reports a tap with its bitmap, and the tap is routed to
            // showImageFullScreen.
            productImageSliderAdapter = new ProductImageSliderAdapter(this, getSupportFragmentManager(), product.getImages(), new ImageSliderFragment.Listener() {
                @Override
                public void onImageViewClick(Bitmap bitmap) {
                    showImageFullScreen(bitmap);
                }
            });
            imagesPager.setAdapter(productImageSliderAdapter);

            // A blank campaign code hides both the ribbon and the code label. Otherwise the
            // trimmed code is shown, and when a campaign object exists the ribbon is tinted with
            // its colour.
            if (product.campaignCode.isEmpty()) {
                productRibbonImageView.setVisibility(View.GONE);
                campaignCodeTextView.setVisibility(View.GONE);
            } else {
                productRibbonImageView.setVisibility(View.VISIBLE);
                campaignCodeTextView.setVisibility(View.VISIBLE);
                campaignCodeTextView.setText(product.campaignCode.trim());
                // Coloured as in the product list: the campaign's colour is a hex value without '#'.
                if (product.getCampaign() != null)
                    new VectorChildFinder(this, R.drawable.campaign_ribbon, productRibbonImageView).findPathByName("ribbon_path_main").setFillColor(Color.parseColor("#" + product.getCampaign().color));
            }

            productNameView.setText(product.name);

            // Price for a quantity of 1 in the base unit. A missing price shows "-". Otherwise the
            // value without tax is formatted with the wholesaler's priceDecimalLimit and followed
            // by a space and the currency symbol.
            Price salePrice = product.getSalePrice(product.unit, 1.0);
            quantityPriceView.setText(salePrice == null ? "-" : (Method.formatDoubleAsString(salePrice.valueWithoutTax, ProApplication.userProfile.currentWholesaler.settings.priceDecimalLimit) + " " + ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol()));

            // The subtitle is overwritten only for a non-empty unit, so an empty unit leaves the
            // layout's default text.
            if (Method.isNotNullOrEmpty(product.unit)) {
                quantityPriceSubTitleView.setText(product.unit);
            }

            // The package price row needs both a package unit and a price. If either is missing,
            // the whole container is hidden rather than showing "-".
            if (product.hasPackageUnit() && product.hasPrice()) {
                Price packageSalePrice = product.getSalePrice(product.packageUnit, 1.0);
                packagePriceView.setText(packageSalePrice == null ? "-" : (Method.formatDoubleAsString(packageSalePrice.valueWithoutTax, ProApplication.userProfile.currentWholesaler.settings.priceDecimalLimit) + " " + ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol()));

                if (Method.isNotNullOrEmpty(product.packageUnit)) {
                    packagePriceSubTitleView.setText(product.packageUnit);
                }
            } else {
                packagePriceContainerView.setVisibility(View.GONE);
            }

            // A null or empty code hides the code row completely.
            if (Method.isNullOrEmpty(product.code)) {
                codeContainerView.setVisibility(View.GONE);
            } else {
                codeView.setText(product.code);
            }

            //0 -> Do not show stock. 1 -> Show >0 or 0 as exists/absent. 2 -> Show stock quantity.
            if (ProApplication.userProfile.currentWholesaler.settings.stockDisplayMethod == Constants.StockDisplayMethod.none) {
                stockInfoContainerView.setVisibility(View.GONE);
            } else if (ProApplication.userProfile.currentWholesaler.settings.stockDisplayMethod == Constants.StockDisplayMethod.quantity) {
                // In quantity mode, the count and unit depend on whether the package unit equals
                // the base unit. With unit "pcs", packageUnit "box" and stockPackageQuantity 3,
                // the label reads "3 box".
                if (product.packageUnit.equals(product.unit)) {
                    stockInfoView.setText(product.stockQuantity + " " + product.unit);
                } else {
                    stockInfoView.setText(product.stockPackageQuantity + " " + product.packageUnit);
                }
            } else if (ProApplication.userProfile.currentWholesaler.settings.stockDisplayMethod == Constants.StockDisplayMethod.status) {
                // The status reads "absent" only when both quantities are zero or below.
                // stockQuantity 4 with stockPackageQuantity 0 still shows "exists". A display
                // method matching none of the three branches leaves the row visible with its
                // layout text.
                if (product.stockPackageQuantity <= 0 && product.stockQuantity <= 0) {
                    stockInfoView.setText(getString(R.string.absent));
                } else {
                    stockInfoView.setText(getString(R.string.exists));
                }
            }

            // The packaging quantity is shown only above 1, so 12 with unit "pcs" gives "12 pcs".
            // Values of 1 or less hide the row.
            if (product.getPackagingQuantity() > 1) {
                packagingQuantityView.setText(product.getPackagingQuantity() + " " + product.unit);
            } else {
                packagingQuantityContainerView.setVisibility(View.GONE);
            }

            if (product.getGroup() != null) {
                // Spaces are added around each slash of the group path, so "Food/Drinks" becomes
                // "Food / Drinks".
                groupNameView.setText(product.getGroup().namePath.replace("/", " / "));
            } else {
                groupNameContainerView.setVisibility(View.GONE);
            }

            addToBasketButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    basketButtonAction(product, true);
                }
            });
        } else {
            // Without a product, no click listener is attached and the basket button is hidden.
            super.showErrorMessage("Product not found!");
            addToBasketButton.hide();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu optionsMenu) {
        // onPrepareOptionsMenu then sets the favourite star's visibility and state on this
        // inflated menu.
        getMenuInflater().inflate(R.menu.product_activity_menu, optionsMenu);
        return super.onCreateOptionsMenu(optionsMenu);
    }

    @Override
    public boolean saveBasketItem(BasketItem basketItem) {
        return super.saveBasketItem(basketItem);
    }

    @Override
    public void onBackPressed() {
        // While the full-screen image is visible, back only closes it. A second back leaves the
        // screen.
        if (imagePhotoView.getVisibility() == View.VISIBLE) {
            closeImageFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem favoriteButton = menu.findItem(R.id.action_favorite_product);
        // Without a product there is nothing to mark, so the star is hidden.
        favoriteButton.setVisible(product != null);

        // The initial star state comes from product.isFavorite(). It is unchecked with the empty
        // star whenever the product is absent or not a favourite.
        if (product != null && product.isFavorite()) {
            favoriteButton.setChecked(true);
            favoriteButton.setIcon(android.R.drawable.btn_star_big_on);
        } else {
            favoriteButton.setChecked(false);
            favoriteButton.setIcon(android.R.drawable.btn_star_big_off);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow goes through onBackPressed, so it also closes an open full-screen image
        // first.
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_favorite_product) {
            // The checked state is not changed here. An unchecked star sends a create request and
            // a checked one sends a delete request, and the star flips only in requestDidSuccess
            // after the server confirms.
            if (!item.isChecked()) {
                new CreateFavoriteProductDao(product.id, this).execute();
            } else {
                new DeleteFavoriteProductDao(product.id, this).execute();
            }
            currentMenuItem = item;
        }

        return true;
    }

    /**
     * The basket button is hidden while an image fills the screen and shown again by
     * closeImageFullScreen.
     */
    private void showImageFullScreen(Bitmap imageBitmap) {
        addToBasketButton.hide();
        imagePhotoView.setVisibility(View.VISIBLE);
        imagePhotoView.setImageBitmap(imageBitmap);
    }

    private void closeImageFullScreen() {
        addToBasketButton.show();
        // onBackPressed checks for VISIBLE, so INVISIBLE here counts as closed.
        imagePhotoView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void requestDidSuccess(Dao dao) {
        // After the server confirms, the favourite is also stored locally under the current
        // client's id. The star turns on only if that insert succeeds; otherwise a failure toast
        // appears and the star stays off.
        if (dao instanceof CreateFavoriteProductDao) {
            FavoriteProduct favoriteProduct = new FavoriteProduct(product.id, ProApplication.userProfile.currentClient.id);
            boolean success = ProApplication.dbHelper.insertFavoriteProduct(favoriteProduct);
            if (success) {
                currentMenuItem.setChecked(true);
                currentMenuItem.setIcon(android.R.drawable.btn_star_big_on);
            } else {
                showToastMessage(getString(R.string.process_fail_message));
            }
        } else if (dao instanceof DeleteFavoriteProductDao) {
            // The local row is removed only after the server confirms. A failed delete shows a
            // toast and leaves the star on.
            boolean success = ProApplication.dbHelper.deleteFavoriteProduct(product.id);

            if (success) {
                currentMenuItem.setChecked(false);
                currentMenuItem.setIcon(android.R.drawable.btn_star_big_off);
            } else {
                showToastMessage(getString(R.string.process_fail_message));
            }
        }
    }

    @Override
    public void requestDidFail(Dao dao, Error error) {
        super.requestDidFail(dao, error);
    }
}
