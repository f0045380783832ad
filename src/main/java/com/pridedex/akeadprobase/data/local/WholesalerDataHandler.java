/*
 * Downloads the wholesaler catalogue (product groups, products, links, barcodes, campaigns,
 * images, taxes, prices, recently purchased and favorite products) and replaces the local copy.
 * downloadData clears per-run state and fires ten Dao requests at once, and each result comes back
 * through requestDidSuccess, which stores its list and raises a matching flag. When all ten flags
 * are set, saveData copies the lists into a background thread that rewrites the database in one
 * transaction and reports progress. finishProcess then prunes basket items, stamps the load date
 * and notifies the listener. The listener and status field are shared by every callback and are
 * reset at the start of each run.
 */
package com.pridedex.akeadprobase.data.local;

import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.trade.BarcodesDao;
import com.pridedex.akeadprobase.data.remote.trade.CampaignsDao;
import com.pridedex.akeadprobase.data.remote.trade.FavoriteProductsDao;
import com.pridedex.akeadprobase.data.remote.trade.PricesDao;
import com.pridedex.akeadprobase.data.remote.trade.ProductGroupsDao;
import com.pridedex.akeadprobase.data.remote.trade.ProductImagesDao;
import com.pridedex.akeadprobase.data.remote.trade.ProductLinksDao;
import com.pridedex.akeadprobase.data.remote.trade.ProductsDao;
import com.pridedex.akeadprobase.data.remote.trade.RecentlyPurchasedProductsDao;
import com.pridedex.akeadprobase.data.remote.trade.TaxesDao;
import com.pridedex.akeadprobase.model.trade.Barcode;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.pridedex.akeadprobase.model.trade.Campaign;
import com.pridedex.akeadprobase.model.trade.FavoriteProduct;
import com.pridedex.akeadprobase.model.trade.Price;
import com.pridedex.akeadprobase.model.trade.Product;
import com.pridedex.akeadprobase.model.trade.ProductGroup;
import com.pridedex.akeadprobase.model.trade.ProductImage;
import com.pridedex.akeadprobase.model.trade.ProductLink;
import com.pridedex.akeadprobase.model.trade.Tax;
import com.pridedex.akeadprobase.util.Method;

import java.util.ArrayList;
import java.util.Date;

/*
    Handles data update from server.
    It downloads products, prices, etc. data from server once per day.
*/
public class WholesalerDataHandler implements Dao.DaoDelegate {
    /**
     * Receives the callbacks of the current run. It is replaced on each downloadData call, and
     * every callback checks it for null.
     */
    private Listener listener;
    /**
     * Moves from noProgress to onProgress in downloadData, then to successful in finishProcess or
     * failed in requestDidFail.
     */
    private Status status = Status.noProgress;

    /**
     * Results of the current run, one per Dao. Each stays null until its request succeeds.
     */
    private ArrayList<ProductGroup> productGroups;
    private ArrayList<Product> products;
    private ArrayList<ProductLink> productLinks;
    private ArrayList<Barcode> barcodes;
    private ArrayList<Campaign> campaigns;
    private ArrayList<ProductImage> productImages;
    private ArrayList<Tax> taxes;
    private ArrayList<Price> prices;
    private ArrayList<Product> recentlyPurchasedProducts;
    private ArrayList<FavoriteProduct> favoriteProducts;

    /**
     * One flag per request. saveData runs only once all ten are true.
     */
    private boolean productGroupsDownloaded;
    private boolean productsDownloaded;
    private boolean productLinksDownloaded;
    private boolean barcodesDownloaded;
    private boolean campaignsDownloaded;
    private boolean productImagesDownloaded;
    private boolean taxesDownloaded;
    private boolean pricesDownloaded;
    private boolean recentlyPurchasedProductsDownloaded;
    private boolean favoriteProductsDownloaded;

    public Status status(){
        return status;
    }

    /**
     * Uses the same Constants.localDbDateFormat that finishProcess writes.
     * The stamp is written only after a successful save, so a failed run is retried on the next
     * check.
     */
    public boolean dataDownloadedToday(){
        return Cache.getWholesalerDataLastLoadTime().equals(Method.getFormattedDate(new Date(), Constants.localDbDateFormat));
    }

    /**
     * Returns true only when a download was started by this call. A date stamp matching today
     * means nothing is requested and the listener gets no callback.
     */
    public boolean checkForDailyUpdate(Listener listener){
        if(!dataDownloadedToday()){
            downloadData(listener);

            return true;
        }

        return false;
    }

    /**
     * The listener is stored before startDownloadData so that its downloadStarted call reaches it.
     * reset clears the flags so results from an earlier run can't count toward this one.
     */
    public void downloadData(Listener listener){
        this.listener = listener;
        status = Status.onProgress;

        reset();
        startDownloadData();
    }

    /**
     * All ten requests are started together and may answer in any order. requestDidSuccess does
     * the gathering.
     */
    private void startDownloadData(){
        if(listener != null){
            listener.downloadStarted(this);
        }

        new ProductGroupsDao(this).execute();
        new ProductsDao(this).execute();
        new ProductLinksDao(this).execute();
        new BarcodesDao(this).execute();
        new CampaignsDao(this).execute();
        new ProductImagesDao(this).execute();
        new TaxesDao(this).execute();
        new PricesDao(this).execute();
        new RecentlyPurchasedProductsDao(this).execute();
        new FavoriteProductsDao(this).execute();
    }

    /**
     * Without clearing the flags, a second run would reach saveData as soon as its first result
     * arrived, mixing in lists from the previous run.
     */
    private void reset(){
        productGroups = null;
        products = null;
        productLinks = null;
        barcodes = null;
        campaigns = null;
        productImages = null;
        taxes = null;
        prices = null;
        recentlyPurchasedProducts = null;
        favoriteProducts = null;

        productGroupsDownloaded = false;
        productsDownloaded = false;
        productLinksDownloaded = false;
        barcodesDownloaded = false;
        campaignsDownloaded = false;
        productImagesDownloaded = false;
        taxesDownloaded = false;
        pricesDownloaded = false;
        recentlyPurchasedProductsDownloaded = false;
        favoriteProductsDownloaded = false;
    }

    private void saveData(){
        // The save thread keeps this run's lists, so a new run's reset can't pull them away.
        final ArrayList<ProductGroup> productGroups = this.productGroups;
        final ArrayList<Product> products = this.products;
        final ArrayList<ProductLink> productLinks = this.productLinks;
        final ArrayList<Barcode> barcodes = this.barcodes;
        final ArrayList<Campaign> campaigns = this.campaigns;
        final ArrayList<ProductImage> productImages = this.productImages;
        final ArrayList<Tax> taxes = this.taxes;
        final ArrayList<Price> prices = this.prices;
        final ArrayList<Product> recentlyPurchasedProducts = this.recentlyPurchasedProducts;
        final ArrayList<FavoriteProduct> favoriteProducts = this.favoriteProducts;
        // The save runs off the calling thread. onProgress and downloadFinished are therefore
        // called from this thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int step;
                int totalDataSize = 0;

                // Calculate total number of data
                totalDataSize += productGroups.size();
                totalDataSize += products.size();
                totalDataSize += productLinks.size();
                totalDataSize += barcodes.size();
                totalDataSize += campaigns.size();
                totalDataSize += productImages.size();
                totalDataSize += taxes.size();
                totalDataSize += prices.size();
                totalDataSize += recentlyPurchasedProducts.size();
                totalDataSize += favoriteProducts.size();

                // Calculate how frequent to notify listener
                if(totalDataSize < 100){
                    step = 1;
                }else{
                    step = totalDataSize / 100;
                }

                int count = 0;

                // The old rows are removed and the new ones inserted in one transaction, so a run
                // that stops half way leaves the old data. Progress is still reported meanwhile.
                ProApplication.dbHelper.beginTransaction();
                // This runs inside the transaction, so the deletes are rolled back together with
                // the inserts if the transaction does not complete.
                deleteAllLocalData();

                // Insert product groups into database
                for(int i=0; i<productGroups.size(); i++){
                    ProApplication.dbHelper.insertProductGroup(productGroups.get(i));
                    count++;

                    checkProgress(count, totalDataSize, step);
                }

                // Insert products into database
                for(int i=0; i<products.size(); i++){
                    ProApplication.dbHelper.insertProduct(products.get(i));
                    count++;

                    checkProgress(count, totalDataSize, step);
                }

                // Insert product links into database
                for(int i=0; i<productLinks.size(); i++){
                    ProApplication.dbHelper.insertProductLink(productLinks.get(i));
                    count++;

                    checkProgress(count, totalDataSize, step);
                }

                // Insert barcodes into database
                for(int i=0; i<barcodes.size(); i++){
                    ProApplication.dbHelper.insertBarcode(barcodes.get(i));
                    count++;

                    checkProgress(count, totalDataSize, step);
                }

                // Insert campaigns into database
                for(int i=0; i<campaigns.size(); i++){
                    ProApplication.dbHelper.insertCampaign(campaigns.get(i));
                    count++;

                    checkProgress(count, totalDataSize, step);
                }

                // Insert product images into database
                for(int i=0; i<productImages.size(); i++){
                    ProApplication.dbHelper.insertProductImage(productImages.get(i));
                    count++;

                    checkProgress(count, totalDataSize, step);
                }

                // Insert taxes into database
                for(int i=0; i<taxes.size(); i++){
                    ProApplication.dbHelper.insertTax(taxes.get(i));
                    count++;

                    checkProgress(count, totalDataSize, step);
                }

                // Insert prices into database
                for(int i=0; i<prices.size(); i++){
                    ProApplication.dbHelper.insertPrice(prices.get(i));
                    count++;

                    checkProgress(count, totalDataSize, step);
                }

                // Insert favorite products into database
                for(int i=0; i<favoriteProducts.size(); i++){
                    ProApplication.dbHelper.insertFavoriteProduct(favoriteProducts.get(i));
                    count++;

                    checkProgress(count, totalDataSize, step);
                }

                // Marks the transaction successful before ending it. Ending it without the mark
                // would leave the deletes and inserts uncommitted.
                ProApplication.dbHelper.setTransactionSuccessful();
                ProApplication.dbHelper.endTransaction();

                // Recently purchased products are counted in the total but not in the loops, so
                // count can stay below totalDataSize. This call reports 1.0 in every case. For
                // example, 90 inserted rows plus 10 cached ones end the loops at count 90 of 100.
                checkProgress(totalDataSize, totalDataSize, step);

                // Store recently purchased products in cache
                Cache.setRecentlyPurchasedProducts(recentlyPurchasedProducts);

                finishProcess();
            }
        }).start();
    }

    /**
     * Reports at every multiple of step and at the last row. For example, with step 25 and a total
     * of 2510, reports come at counts 2500 and 2510 but not at 2505. progress is count divided by
     * total, a fraction from 0 to 1.
     */
    private void checkProgress(int count, int totalDataSize, int step) {
        if(listener != null && (count % step == 0 || count == totalDataSize)) {
            float progress = (float) count / (float) totalDataSize;

            listener.onProgress(this, progress);
        }
    }

    /**
     * Runs on the save thread after the commit, so the basket check reads the newly saved products
     * and prices.
     */
    private void finishProcess(){
        // Remove basket items whose product or price is no longer available
        deleteBasketItemsThatHasNotValidAnymore();

        Cache.setNewDataDownloaded("yes");
        // Written only here, after the commit. A run that fails or never saves leaves the old
        // stamp, so dataDownloadedToday keeps returning false.
        Cache.setWholesalerDataLastLoadTime(Method.getFormattedDate(new Date(), Constants.localDbDateFormat));

        status = Status.successful;
        if(listener != null){
            listener.downloadFinished(this);
        }
    }

    /**
     * Clears each table that saveData refills, and the cached recently purchased list. It is
     * public, so it can also be called on its own outside a save.
     */
    public void deleteAllLocalData(){
        ProApplication.dbHelper.deleteAllProductGroups();
        ProApplication.dbHelper.deleteAllProducts();
        ProApplication.dbHelper.deleteAllProductLinks();
        ProApplication.dbHelper.deleteAllBarcodes();
        ProApplication.dbHelper.deleteAllCampaigns();
        ProApplication.dbHelper.deleteAllProductImages();
        ProApplication.dbHelper.deleteAllTaxes();
        ProApplication.dbHelper.deleteAllPrices();
        ProApplication.dbHelper.deleteAllFavoriteProducts();

        Cache.setRecentlyPurchasedProducts(null);
    }

    /**
     * Works on basket items as read after the new data is saved. An item is deleted, with its
     * linked items, when its product or its price resolves to null. Linked items (mainBasketItemId
     * > 0) carry a custom price and no price id, so only their product is checked.
     */
    private void deleteBasketItemsThatHasNotValidAnymore(){
        ArrayList<BasketItem> basketItems = ProApplication.dbHelper.getAllBasketItems();
        // Each item is checked on its own. Linked items come back with their main item's deletion,
        // but they can still be visited later in this loop.
        for(BasketItem basketItem : basketItems){
            if(basketItem.getProduct() == null || (basketItem.mainBasketItemId == 0 && basketItem.getPrice() == null)){
                // Linked items are removed first, by this item's id, and then the item itself.
                ProApplication.dbHelper.deleteLinkedBasketItems(basketItem.id);
                ProApplication.dbHelper.deleteBasketItem(basketItem);
            }
        }
    }

    /**
     * Left empty. Results that carry a payload arrive through the two-argument overload below.
     */
    @Override
    public void requestDidSuccess(Dao dao) {

    }

    @Override
    public void requestDidSuccess(Dao dao, Object object) {
        // The Dao's runtime type decides which list gets the result. The cast to a list is
        // unchecked, so a payload of the wrong type only fails when the list is used.
        if(dao instanceof ProductGroupsDao){
            productGroups = (ArrayList<ProductGroup>) object;
            productGroupsDownloaded = true;
        }else if(dao instanceof  ProductsDao){
            products = (ArrayList<Product>) object;
            productsDownloaded = true;
        }else if(dao instanceof ProductLinksDao){
            productLinks = (ArrayList<ProductLink>) object;
            productLinksDownloaded = true;
        }else if(dao instanceof BarcodesDao){
            barcodes = (ArrayList<Barcode>) object;
            barcodesDownloaded = true;
        }else if(dao instanceof CampaignsDao){
            campaigns = (ArrayList<Campaign>) object;
            campaignsDownloaded = true;
        }else if(dao instanceof ProductImagesDao){
            productImages = (ArrayList<ProductImage>) object;
            productImagesDownloaded = true;
        }else if(dao instanceof TaxesDao){
            taxes = (ArrayList<Tax>) object;
            taxesDownloaded = true;
        }else if(dao instanceof PricesDao){
            prices = (ArrayList<Price>) object;
            pricesDownloaded = true;
        }else if(dao instanceof RecentlyPurchasedProductsDao){
            recentlyPurchasedProducts = (ArrayList<Product>) object;
            recentlyPurchasedProductsDownloaded = true;
        }else if(dao instanceof FavoriteProductsDao){
            favoriteProducts = (ArrayList<FavoriteProduct>) object;
            favoriteProductsDownloaded = true;
        }

        // Checked after each result, so the last of the ten to arrive, whichever it is, starts the
        // save.
        if(productGroupsDownloaded && productsDownloaded && productLinksDownloaded && barcodesDownloaded &&
                campaignsDownloaded && productImagesDownloaded && taxesDownloaded && pricesDownloaded &&
                recentlyPurchasedProductsDownloaded && favoriteProductsDownloaded){
            // Existing rows are removed in the save transaction, before the new lists are inserted.
            saveData();
        }
    }

    /**
     * Sets no downloaded flag, so a run with a failed request never gets all ten flags and never
     * reaches saveData.
     */
    @Override
    public void requestDidFail(Dao dao, com.pridedex.akeadprobase.model.generic.Error error) {
        // Only the first failure of a run reaches the listener. Later failures find status already
        // failed, and downloadData resets status for a new run.
        if(listener != null && status != Status.failed){
            listener.downloadFailed(this, error.message);
        }

        status = Status.failed;
    }

    /**
     * Lifecycle of a single run, as read through status().
     */
    public enum Status{
        noProgress,
        onProgress,
        successful,
        failed
    }

    /**
     * downloadStarted is called on the thread that called downloadData. onProgress and
     * downloadFinished are called from the save thread, and downloadFailed from whatever thread
     * delivers the Dao failure.
     */
    public interface Listener{
        void downloadStarted(WholesalerDataHandler handler);
        void onProgress(WholesalerDataHandler handler, float progress);
        void downloadFinished(WholesalerDataHandler handler);
        void downloadFailed(WholesalerDataHandler handler, String errorMessage);
    }
}
