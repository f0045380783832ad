/*
 * Feeds a RecyclerView with one flat list in which every product group comes first and every
 * product follows, so each position maps either straight into productGroups or, after subtracting
 * its size, into products. Group rows show a name and thumbnail and report taps. Product rows show
 * prices, a campaign ribbon, and either a basket button or a quantity picker, depending on whether
 * the local database holds a basket item for the product. Both holder kinds start an
 * ImageDownloader on each bind and keep only the newest one as a token, so late results from an
 * earlier bind are dropped. Taps and quantity edits reach the outside only through the Listener
 * given to setListener.
 */
package com.pridedex.akeadprobase.presentation.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.remote.base.ImageDownloader;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.pridedex.akeadprobase.model.trade.Campaign;
import com.pridedex.akeadprobase.model.trade.Price;
import com.pridedex.akeadprobase.model.trade.Product;
import com.pridedex.akeadprobase.model.trade.ProductGroup;
import com.pridedex.akeadprobase.model.trade.ProductImage;
import com.pridedex.akeadprobase.util.Method;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.devs.vectorchildfinder.VectorChildFinder;

import java.util.ArrayList;
import java.util.List;

public class ProductListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_PRODUCT_GROUP = 0;
    private static final int ITEM_TYPE_PRODUCT = 1;

    /**
     * Group rows occupy positions 0 to size-1, and this list may hold one extra placeholder added
     * by the constructor.
     */
    private List<ProductGroup> productGroups;
    private List<Product> products;
    private Listener listener = null;
    private List<RecyclerView.ViewHolder> viewHolders = new ArrayList<>();

    public interface Listener {
        void didSelectProduct(Product product);

        void didSelectProductGroup(ProductGroup productGroup);

        void didTapBasketButton(Product product);

        void didTapRemoveButton(BasketItem basketItem);

        void didSetQuantity(BasketItem basketItem);
    }

    public ProductListAdapter(List<ProductGroup> productGroups, List<Product> products) {
        // A null argument becomes a new empty list; otherwise the caller's own list is kept, so
        // the placeholder added below also appears in the caller's list.
        this.productGroups = productGroups == null ? new ArrayList<ProductGroup>() : productGroups;
        this.products = products == null ? new ArrayList<Product>() : products;

        // Keep an even number of product groups by adding an empty placeholder group
        if (this.productGroups.size() % 2 == 1) {
            // The empty code makes ProductGroupViewHolder.bind hide this card; with three groups
            // the list grows to four, and getItemCount counts the placeholder too.
            this.productGroups.add(new ProductGroup("", "", "", "", null));
        }
    }

    @Override
    public int getItemCount() {
        // Groups and products share one index space: four groups (placeholder included) and ten
        // products give fourteen rows.
        return productGroups.size() + products.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With four groups, positions 0 to 3 get the group layout and 4 onward the product layout;
        // onBindViewHolder splits positions by the same test.
        return position < productGroups.size() ? ITEM_TYPE_PRODUCT_GROUP : ITEM_TYPE_PRODUCT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == ITEM_TYPE_PRODUCT_GROUP) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product_group, parent, false);
            holder = new ProductGroupViewHolder(view);
        } else if (viewType == ITEM_TYPE_PRODUCT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_product, parent, false);
            holder = new ProductViewHolder(view);
        }

        viewHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < productGroups.size()) {
            ProductGroup productGroup = productGroups.get(position);
            // The instanceof checks skip binding when a holder of the other kind arrives at this
            // position, rather than failing with a cast error.
            if (holder instanceof ProductGroupViewHolder)
                ((ProductGroupViewHolder) holder).bind(productGroup, listener);
        } else {
            // Products are indexed after the groups: with four groups, position 5 binds
            // products.get(1).
            Product product = products.get(position - productGroups.size());
            if (holder instanceof ProductViewHolder)
                ((ProductViewHolder) holder).bind(product, listener);
        }
    }

    /**
     * Group rows capture the listener when bound, so rows bound before this call keep a null one
     * until they are rebound. Product card and basket taps read this field at tap time. Quantity
     * changes use the listener captured at bind, which must then be non-null.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private class ProductGroupViewHolder extends RecyclerView.ViewHolder implements ImageDownloader.Listener {
        TextView titleTextView;
        ImageView thumbnail;
        CardView cardView;
        /**
         * The download started by the latest bind, or null; the callbacks compare against it so
         * that results from earlier binds of this recycled holder are ignored.
         */
        ImageDownloader imageDownloader;

        ProductGroupViewHolder(View itemView) {
            super(itemView);

            cardView = itemView.findViewById(R.id.cardView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            thumbnail = itemView.findViewById(R.id.thumbnailImageViewProductGroup);
        }

        public void bind(final ProductGroup productGroup, final Listener listener) {
            // The placeholder group has an empty code; INVISIBLE rather than GONE keeps its cell
            // taking up space.
            if (TextUtils.isEmpty(productGroup.code)) {
                cardView.setVisibility(View.INVISIBLE);
            } else {
                cardView.setVisibility(View.VISIBLE);
                titleTextView.setText(productGroup.name);
                // Only this bind's download may set the picture; without one, a recycled holder
                // shows the category icon again.
                imageDownloader = null;
                // Without an image or a usable URL the category icon is shown, tinted light gray
                // with SRC_IN so that only its shape takes the color.
                if (productGroup.image != null) {
                    String imageUrl = productGroup.image.getSmallThumbnailDisplayUrl();
                    if (Method.isNotNullOrEmpty(imageUrl)) {
                        (imageDownloader = new ImageDownloader(this, imageUrl)).execute();
                    } else {
                        thumbnail.setImageResource(R.mipmap.category_vector);
                        thumbnail.setColorFilter(Method.getColor(R.color.lightGray), PorterDuff.Mode.SRC_IN);
                    }
                } else {
                    thumbnail.setImageResource(R.mipmap.category_vector);
                    thumbnail.setColorFilter(Method.getColor(R.color.lightGray), PorterDuff.Mode.SRC_IN);
                }

                // The click reports the group passed to this bind, through the listener captured
                // at the same time.
                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.didSelectProductGroup(productGroup);
                        }
                    }
                });
            }

        }

        @Override
        public void didImageDownloaded(ImageDownloader imageDownloader, Bitmap bitmap) {
            // This is an identity comparison: a result from a download the holder no longer tracks
            // is dropped, so it cannot overwrite the current row.
            if (imageDownloader != this.imageDownloader) return;
            thumbnail.setImageBitmap(bitmap);
            // Removes the gray tint that a fallback icon may have left on this recycled view.
            thumbnail.clearColorFilter();
        }

        @Override
        public void didImageDownloadFailed(ImageDownloader imageDownloader, com.pridedex.akeadprobase.model.generic.Error error) {
            if (imageDownloader != this.imageDownloader) return;
            thumbnail.setImageResource(R.mipmap.category_vector);
            thumbnail.setColorFilter(Method.getColor(R.color.lightGray), PorterDuff.Mode.SRC_IN);
            thumbnail.setVisibility(View.VISIBLE);
        }
    }

    private class ProductViewHolder extends RecyclerView.ViewHolder implements ImageDownloader.Listener, ElegantNumberButton.OnValueChangeListener {
        TextView titleTextView;
        TextView packageUnitTextView;
        TextView unitTextView;
        TextView packagePriceTextView;
        TextView unitPriceTextView;
        TextView packageUnitAreaTextView;
        TextView unitAreaTextView;
        TextView packagePriceAreaTextView;
        TextView unitPriceAreaTextView;
        ElegantNumberButton quantityPicker;
        AppCompatImageView productRibbonImageView;
        TextView campaignCodeTextView;
        ImageView thumbnailImageView;
        CardView cardView;
        LinearLayout basketButtonLayout;
        /**
         * The product and basket item from the latest bind; onValueChange acts on basketItem,
         * which loadBasketItem refreshes from the database.
         */
        Product product;
        BasketItem basketItem;
        Listener productListAdapterListener;
        ImageDownloader imageDownloader;

        ProductViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            thumbnailImageView = itemView.findViewById(R.id.thumbnailImageView);
            packageUnitTextView = itemView.findViewById(R.id.packageUnitTextView);
            unitTextView = itemView.findViewById(R.id.unitTextView);
            packagePriceTextView = itemView.findViewById(R.id.packagePriceTextView);
            unitPriceTextView = itemView.findViewById(R.id.unitPriceTextView);
            titleTextView = itemView.findViewById(R.id.titleTextView);
            basketButtonLayout = (LinearLayout) itemView.findViewById(R.id.basketButtonLayout);

            packageUnitAreaTextView = (TextView) itemView.findViewById(R.id.packageUnitAreaTextView);
            packagePriceAreaTextView = (TextView) itemView.findViewById(R.id.packagePriceAreaTextView);
            unitAreaTextView = (TextView) itemView.findViewById(R.id.unitAreaTextView);
            unitPriceAreaTextView = (TextView) itemView.findViewById(R.id.unitPriceAreaTextView);
            quantityPicker = itemView.findViewById(R.id.quantityPicker);
            productRibbonImageView = itemView.findViewById(R.id.productRibbonImageView);
            campaignCodeTextView = itemView.findViewById(R.id.campaignCodeTextView);

            // Zero is allowed because onValueChange treats a value of 0 as removal from the
            // basket; 999 is the highest quantity that can be picked.
            quantityPicker.setRange(0, 999);
            quantityPicker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            // Value changes come back to this holder, which forwards them together with the bound
            // basket item.
            quantityPicker.setOnValueChangeListener(this);
        }

        void setQuantity(int quantity) {
            if (quantityPicker != null) {
                quantityPicker.setNumber(Integer.toString(quantity));
            }
        }

        public void bind(final Product product, final Listener listener) {
            this.product = product;
            this.productListAdapterListener = listener;

            titleTextView.setText(product.name);

            Price salesPrice;
            // A product with both a package unit and a price is priced per single package;
            // otherwise it is priced per one of its initial sale unit. Either call may return
            // null, which turns every price text below into "-".
            if (this.product.hasPackageUnit() && this.product.hasPrice()) {
                salesPrice = product.getSalePrice(product.packageUnit, 1);
            } else {
                salesPrice = product.getSalePrice(product.getInitialSaleUnit(), 1);
            }

            if (this.product.hasPackageUnit()) {
                packageUnitTextView.setText(salesPrice == null ? "-" : product.packageUnit + " ");
                // Prices are the net value without tax, formatted with the current wholesaler's
                // decimal limit and followed by its currency symbol, so ProApplication.userProfile
                // and its current wholesaler must be set before binding.
                packagePriceTextView.setText(salesPrice == null ? "-" : Method.formatDoubleAsString(salesPrice.valueWithoutTax, ProApplication.userProfile.currentWholesaler.settings.priceDecimalLimit) + " " + ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol());
                unitTextView.setText(salesPrice == null ? "-" : product.unit + " ");
                // The per-unit price is the package price divided by the packaging quantity: a
                // package at 120 holding 12 units shows 10 per unit.
                unitPriceTextView.setText(salesPrice == null ? "-" : Method.formatDoubleAsString(salesPrice.valueWithoutTax / product.getPackagingQuantity(), ProApplication.userProfile.currentWholesaler.settings.priceDecimalLimit) + " " + ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol());

                // The Area copies get the same texts, but loadBasketItem toggles only the non-Area
                // views, so their visibility is not changed by the basket state here.
                packageUnitAreaTextView.setText(salesPrice == null ? "-" : product.packageUnit + " ");
                packagePriceAreaTextView.setText(salesPrice == null ? "-" : Method.formatDoubleAsString(salesPrice.valueWithoutTax, ProApplication.userProfile.currentWholesaler.settings.priceDecimalLimit) + " " + ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol());
                unitAreaTextView.setText(salesPrice == null ? "-" : product.unit + " ");
                unitPriceAreaTextView.setText(salesPrice == null ? "-" : Method.formatDoubleAsString(salesPrice.valueWithoutTax / product.getPackagingQuantity(), ProApplication.userProfile.currentWholesaler.settings.priceDecimalLimit) + " " + ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol());
            } else {
                // Without a package unit only the package pair is filled, using the initial sale
                // unit; loadBasketItem later hides the unit views because hasPackageUnit is false.
                packageUnitTextView.setText(salesPrice == null ? "-" : product.getInitialSaleUnit() + " ");
                packagePriceTextView.setText(salesPrice == null ? "-" : Method.formatDoubleAsString(salesPrice.valueWithoutTax, ProApplication.userProfile.currentWholesaler.settings.priceDecimalLimit) + " " + ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol());

                packageUnitAreaTextView.setText(salesPrice == null ? "-" : product.getInitialSaleUnit() + " ");
                packagePriceAreaTextView.setText(salesPrice == null ? "-" : Method.formatDoubleAsString(salesPrice.valueWithoutTax, ProApplication.userProfile.currentWholesaler.settings.priceDecimalLimit) + " " + ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol());
            }

            // Only this bind's download may set the picture; without one, a recycled holder shows
            // the box icon again.
            imageDownloader = null;
            // Only the first image is used; getImages must not return null, since size() is called
            // on its result directly.
            List<ProductImage> productImages = product.getImages();
            if (productImages.size() > 0) {
                String imageUrl = productImages.get(0).getFullMediumThumbnailDisplayUrl();
                if (Method.isNotNullOrEmpty(imageUrl)) {
                    (imageDownloader = new ImageDownloader(this, imageUrl)).execute();
                } else {
                    thumbnailImageView.setImageResource(R.mipmap.box_opened_vector);
                    thumbnailImageView.setColorFilter(Method.getColor(R.color.lightGray), PorterDuff.Mode.SRC_IN);
                }
            } else {
                thumbnailImageView.setImageResource(R.mipmap.box_opened_vector);
                thumbnailImageView.setColorFilter(Method.getColor(R.color.lightGray), PorterDuff.Mode.SRC_IN);
            }

            // Both taps read the adapter's listener when they happen, so a listener set after
            // binding still receives them.
            cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ProductListAdapter.this.listener != null) {
                        ProductListAdapter.this.listener.didSelectProduct(product);
                    }
                }
            });

            basketButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ProductListAdapter.this.listener != null) {
                        ProductListAdapter.this.listener.didTapBasketButton(product);
                    }
                }
            });


            // campaignCode must be non-null here. An empty code, or one with no campaign, hides
            // both the ribbon and the code label.
            if (this.product.campaignCode.isEmpty()) {
                productRibbonImageView.setVisibility(View.GONE);
                campaignCodeTextView.setVisibility(View.GONE);
            } else {
                final Campaign campaign = this.product.getCampaign();
                if (campaign != null) {
                    productRibbonImageView.setVisibility(View.VISIBLE);
                    campaignCodeTextView.setVisibility(View.VISIBLE);
                    campaignCodeTextView.setText(this.product.campaignCode.trim());
                    // The path named ribbon_path_main in the ribbon drawable is filled with the
                    // campaign color, which is expected without a leading '#'; Color.parseColor
                    // throws IllegalArgumentException if the joined string is not a valid color.
                    new VectorChildFinder(ProApplication.instance, R.drawable.campaign_ribbon, productRibbonImageView)
                            .findPathByName("ribbon_path_main").setFillColor(Color.parseColor("#" + campaign.color));
                } else {
                    productRibbonImageView.setVisibility(View.GONE);
                    campaignCodeTextView.setVisibility(View.GONE);
                }
            }

            // Runs last because it decides which of the price views filled above are visible, and
            // it sets the picker's number.
            loadBasketItem();
        }

        void loadBasketItem() {
            // Looks up the stored basket item for this product on every bind; null means the
            // product is not in the basket.
            basketItem = ProApplication.dbHelper.getBasketItemWithProductId(product.id);

            // When the product is in the basket, the prices and picker show and the basket button
            // hides; when it is not, the reverse holds. The per-unit pair shows only when the
            // product also has a package unit.
            packagePriceTextView.setVisibility(basketItem == null ? View.GONE : View.VISIBLE);
            packageUnitTextView.setVisibility(basketItem == null ? View.GONE : View.VISIBLE);
            unitPriceTextView.setVisibility(basketItem != null && product.hasPackageUnit() ? View.VISIBLE : View.GONE);
            unitTextView.setVisibility(basketItem != null && product.hasPackageUnit() ? View.VISIBLE : View.GONE);
            basketButtonLayout.setVisibility(basketItem == null ? View.VISIBLE : View.GONE);
            quantityPicker.setVisibility(basketItem != null ? View.VISIBLE : View.GONE);

            if (basketItem != null) {
                // The picker is rewritten only when its shown number differs from the stored
                // quantity: for example, a stored 3 while it shows 1 becomes "3". Integer.valueOf
                // throws NumberFormatException if the picker text is not an integer.
                if (basketItem.getQuantity() != Integer.valueOf(quantityPicker.getNumber())) {
                    quantityPicker.setNumber(Method.formatDoubleAsString(basketItem.getQuantity(), 0));
                }
            }
        }

        @Override
        public void didImageDownloaded(ImageDownloader imageDownloader, Bitmap bitmap) {
            // Same token check as in the group holder: only the download from the latest bind may
            // change this image.
            if (imageDownloader != this.imageDownloader) return;
            thumbnailImageView.setImageBitmap(bitmap);
            thumbnailImageView.clearColorFilter();
        }

        @Override
        public void didImageDownloadFailed(ImageDownloader imageDownloader, com.pridedex.akeadprobase.model.generic.Error error) {
            if (imageDownloader != this.imageDownloader) return;
            thumbnailImageView.setImageResource(R.mipmap.box_opened_vector);
            thumbnailImageView.setColorFilter(Method.getColor(R.color.lightGray), PorterDuff.Mode.SRC_IN);
            thumbnailImageView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
            // The picker is shown only when basketItem is non-null, so both branches act on the
            // bound item. A value of 0 asks the listener to remove it; any other value from 1 to
            // 999 is written into the item before the listener is told.
            if (newValue == 0) {
                productListAdapterListener.didTapRemoveButton(basketItem);
            } else {
                // Only the in-memory item is changed here; this class writes nothing to the
                // database and leaves that to the listener.
                basketItem.setQuantity(newValue);
                productListAdapterListener.didSetQuantity(basketItem);
            }
        }
    }
}
