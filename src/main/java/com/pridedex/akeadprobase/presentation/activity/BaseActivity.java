/*
 * Base activity that the app's screens extend. It reloads content on the first resume, keeps the
 * toolbar basket badge current, saves basket lines together with the linked lines derived from a
 * product's links, offers dialog, toast, keyboard and fragment helpers, and handles results from
 * remote Dao requests and wholesaler data download events. State is shared through the static
 * ProApplication fields (userProfile, dbHelper, wholesalerDataHandler, message) and Cache. Saving
 * runs saveBasketItem, then saveLinkedBasketItem, which uses getProductLinksOfBasketItem and calls
 * saveBasketItem again for each linked line.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.local.Cache;
import com.pridedex.akeadprobase.data.local.WholesalerDataHandler;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.membersip.LogoutDao;
import com.pridedex.akeadprobase.data.remote.membersip.UpdateUserProfileDao;
import com.pridedex.akeadprobase.data.remote.membersip.UserProfileDao;
import com.pridedex.akeadprobase.data.remote.wholesaler.DisconnectFromWholesalerDao;
import com.pridedex.akeadprobase.model.membership.UserProfile;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.pridedex.akeadprobase.model.trade.Product;
import com.pridedex.akeadprobase.model.trade.ProductLink;
import com.pridedex.akeadprobase.presentation.fragment.BaseFragment;
import com.pridedex.akeadprobase.util.Method;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Dao requests built with this activity report through the DaoDelegate methods, and wholesaler
 * data downloads report through the Listener methods near the end of the class.
 */
@SuppressWarnings("ALL")
public abstract class BaseActivity extends AppCompatActivity implements
        Dao.DaoDelegate, WholesalerDataHandler.Listener {

    /**
     * Stays true until the first onPause, so loadContent runs on the first resume only; a subclass
     * that sets it back to true gets one more load on its next resume.
     */
    protected boolean isFirstLoad = true;

    /**
     * The builder is kept so later calls only change its content instead of configuring a new
     * progress dialog.
     */
    private MaterialDialog.Builder progressDialogBuilder = null;
    private MaterialDialog progressDialog = null;
    private AlertDialog alertDialog = null;
    /**
     * Set only when the menu contains action_cart; while it is null, updateBasketItemCount does
     * nothing.
     */
    private TextView basketItemCountTextView = null;

    private MaterialDialog.Builder wholesalerDataSavingDialogBuilder = null;
    private MaterialDialog wholesalerDataSavingDialog = null;

    @Override
    protected void onResume() {
        super.onResume();
        if(isFirstLoad)
            loadContent();
        // The badge is refreshed on every resume, not just the first, because other screens can
        // change the basket while this one is hidden.
        updateBasketItemCount();

        // A pending app-wide message is held back while a download is in progress and is cleared
        // once shown, so it appears a single time on a later resume.
        if(Method.isNotNullOrEmpty(ProApplication.message) && ProApplication.wholesalerDataHandler.status() != WholesalerDataHandler.Status.onProgress) {
            showInfoMessage(ProApplication.message);
            ProApplication.message = "";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After this, coming back from another activity only refreshes the badge and pending
        // message, without reloading content.
        isFirstLoad = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialogs are closed when the activity leaves the screen. onProgress checks isShowing,
        // so the saving dialog opens again on the next progress update.
        if(wholesalerDataSavingDialog != null)
            wholesalerDataSavingDialog.dismiss();
        if(progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuItem cartItem = menu.findItem(R.id.action_cart);
        if(cartItem != null) {
            cartItem.setActionView(R.layout.basket_icon_with_badge);
            // The TextView inside the custom action view is the badge that updateBasketItemCount
            // fills.
            basketItemCountTextView = (TextView) cartItem.getActionView().findViewById(R.id.textView);

            // The menu can be created after onResume has run, so the badge is filled here as well.
            updateBasketItemCount();

            // the custom action view swallows clicks, so forward them to the menu item handler
            cartItem.getActionView().findViewById(R.id.imageButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onOptionsItemSelected(cartItem);
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if(item.getItemId() == R.id.action_cart) {
            // Goes through the private startActivity overload, so the target is resolved by
            // ProApplication.getActivityClass first.
            startActivity(BasketActivity.class);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("unchecked")
    private void startActivity(Class<?> cls, boolean clearTask, HashMap<String, Object> initParams) {
        // The intent targets whatever class ProApplication.getActivityClass returns for the
        // requested one, not necessarily cls itself.
        Class<?> activityClass = ProApplication.getActivityClass(cls);

        Intent intent = new Intent(this, activityClass);

        // With both flags, the started activity replaces the whole task and becomes its only
        // activity, so Back does not return here.
        if(clearTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        if(initParams != null) {
            Iterator it = initParams.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Object> pair = (Map.Entry) it.next();
                String key = pair.getKey();
                Object value = pair.getValue();
                // Only String, Integer, Double, Boolean and Serializable values become extras.
                // Values of any other type, and null values, are skipped without error.
                if (value instanceof String)
                    intent.putExtra(key, (String) value);
                else if (value instanceof Integer)
                    intent.putExtra(key, (Integer) value);
                else if (value instanceof Double)
                    intent.putExtra(key, (Double) value);
                else if (value instanceof Boolean)
                    intent.putExtra(key, (Boolean) value);
                else if (value instanceof Serializable)
                    intent.putExtra(key, (Serializable) value);

                // Each entry is removed once used, so the caller's map is empty after this call
                // and cannot be reused for a second start.
                it.remove();
            }
        }

        startActivity(intent);
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, false, null);
    }

    public void startActivityAsRoot(Class<?> cls) { startActivity(cls, true, null); }

    public void startActivityAsRoot(Class<?> cls, HashMap<String, Object> initParams) {
        startActivity(cls, true, initParams);
    }

    public void startActivity(Class<?> cls, HashMap<String, Object> initParams) {
        startActivity(cls, false, initParams);
    }

    /**
     * Returns null when the product has no price. Otherwise it returns the stored basket line for
     * the product id, or a new unsaved line numbered with the next order number and link detail.
     */
    protected BasketItem getBasketItemFor(Product product) {
        BasketItem basketItem = null;
        if(product.hasPrice()) {
            basketItem = ProApplication.dbHelper.getBasketItemWithProductId(product.id);
            if(basketItem == null)
                basketItem = new BasketItem(product, ProApplication.dbHelper.getNextOrderNo(), ProApplication.dbHelper.getNextLinkDetail());
        }
        return basketItem;
    }

    /**
     * Top-level lines need a price. Lines that have a mainBasketItemId pass without one. A
     * top-level line merges into an existing line for the same product; otherwise it is inserted.
     * Either way its linked lines are rebuilt. Returns false and shows a toast on failure.
     */
    public boolean saveBasketItem(BasketItem basketItem) {

        if(basketItem.mainBasketItemId > 0 || basketItem.getPrice() != null) {
            boolean success = false;
            BasketItem existingBasketItem = null;
            if(basketItem.mainBasketItemId == 0) {
                // if selected basket item it's a sub one, it is not possible to be item with same product id
                existingBasketItem = ProApplication.dbHelper.getBasketItemWithProductId(basketItem.productId);
            }
            if(existingBasketItem == null) {
                // The line just inserted is read back with getLastBasketItem, so the linked lines
                // are built from the stored row with its database values.
                basketItem.createDate = new Date();
                success = ProApplication.dbHelper.insertBasketItem(basketItem);
                if(success) {
                    success = saveLinkedBasketItem(ProApplication.dbHelper.getLastBasketItem());
                }
            } else {
                // Copying the id and creation date makes the update overwrite the existing row
                // while keeping its original date.
                basketItem.id = existingBasketItem.id;
                basketItem.createDate = existingBasketItem.createDate;
                ProApplication.dbHelper.updateBasketItem(basketItem);
                // The parent is reread after the update so its stored orderNo and new quantity
                // drive the linked-line count.
                BasketItem parentBasketItem = ProApplication.dbHelper.getBasketItem(basketItem.id);
                ArrayList<BasketItem> linkedBasketItems = ProApplication.dbHelper.getLinkedBasketItems(parentBasketItem.id);
                // The difference is the number of links that now qualify minus the number of
                // linked rows stored. For example, 3 qualifying and 1 stored gives 2. It goes to
                // the db helper with the group's last order number, because new linked rows are
                // numbered one after another from the parent's orderNo.
                int linkItemCountDifference =
                        getProductLinksOfBasketItem(parentBasketItem).size() - linkedBasketItems.size();
                if(linkItemCountDifference != 0) {
                    // without linked items yet, the group ends at the parent item itself
                    int lastOrderNo = linkedBasketItems.isEmpty() ? parentBasketItem.orderNo
                            : linkedBasketItems.get(linkedBasketItems.size() - 1).orderNo;
                    ProApplication.dbHelper.updateBasketItemsOrderNoAfterSpecificBasketItem(lastOrderNo, linkItemCountDifference);
                }
                // Old linked rows are deleted and rebuilt rather than compared one by one. If the
                // delete fails, nothing is rebuilt and the failure toast is shown.
                success = ProApplication.dbHelper.deleteLinkedBasketItems(parentBasketItem.id);
                if(success)
                    success = saveLinkedBasketItem(parentBasketItem);
            }
            if(success) {
                // The add toast and badge refresh run only while basketItem.id is 0 here. The
                // update branch copies the existing row's id, so an update normally shows no
                // toast.
                if(basketItem.id == 0) {
                    showToastMessage(getString(R.string.add_basket_item_success_message));
                    updateBasketItemCount();
                }
            } else {
                showToastMessage(getString(R.string.process_fail_message));
            }
            return success;
        } else {
            showToastMessage(getString(R.string.unknown_price_warning));
            return false;
        }
    }

    /**
     * Returns only the addDirectly links whose computed quantity reaches 1, or an empty list when
     * the product has none.
     */
    private ArrayList<ProductLink> getProductLinksOfBasketItem(BasketItem basketItem) {

        ArrayList<ProductLink> effectiveProductLinks = new ArrayList<>();
        ArrayList<ProductLink> productLinks = basketItem.getProduct().getProductLinks(Constants.ProductLinkType.addDirectly.intValue());
        if (productLinks != null && productLinks.size() > 0) {
            for (int i = 0; i < productLinks.size(); i++) {
                double quantity;
                // A line in the main unit uses its quantity as it is. A line in the package unit
                // is multiplied by the packaging quantity first. For example, 2 packages of 12
                // with target 1 per reference 10 give 2 * 12 * 1 / 10 = 2.4, so the link is
                // included.
                if (!basketItem.isPackageUnitSetted())
                    quantity = basketItem.getQuantity() * productLinks.get(i).targetQuantity / productLinks.get(i).referenceQuantity;
                else
                    quantity = basketItem.getQuantity() * basketItem.getProduct().getPackagingQuantity() * productLinks.get(i).targetQuantity / productLinks.get(i).referenceQuantity;
                // A link that works out below one unit is dropped. For example, a quantity of 1
                // with target 1 per reference 2 gives 0.5.
                if (quantity >= 1)
                    effectiveProductLinks.add(productLinks.get(i));
            }
        }

        return effectiveProductLinks;
    }

    /**
     * Builds one linked line per qualifying link, numbered consecutively after the main line's
     * orderNo, then saves them. Returns true when no link qualifies.
     */
    private boolean saveLinkedBasketItem(BasketItem mainBasketItem) {
        boolean success = true;
        ArrayList<ProductLink> effectiveProductLinks = getProductLinksOfBasketItem(mainBasketItem);
        if(effectiveProductLinks.size() > 0) {
            ArrayList<BasketItem> linkedBasketItems = new ArrayList<BasketItem>();
            double packagePrice;
            int orderNo = mainBasketItem.orderNo;
            // When a product type is set, the main line's price without tax is shared among the
            // included lines instead of each line keeping its own link price.
            if(mainBasketItem.isProductTypeSet()) {
                double basePriceValue = 0;
                for (int i = 0; i < effectiveProductLinks.size(); i++) {
                    ProductLink productLink = effectiveProductLinks.get(i);
                    // Each link's weight is floor(quantity / reference) * target * current price.
                    // For example, quantity 5, reference 2, target 1 and price 10 give 2 * 1 * 10
                    // = 20. Unlike the filter, this uses the plain quantity, not the packaging
                    // quantity.
                    basePriceValue += Math.floor(mainBasketItem.getQuantity() / productLink.referenceQuantity) * productLink.targetQuantity * productLink.getCurrentPriceValue();
                }
                double accumulatedPackagePrice = 0;
                for (int i = 0; i < effectiveProductLinks.size(); i++) {
                    ++orderNo;
                    ProductLink productLink = effectiveProductLinks.get(i);
                    packagePrice = 0;
                    // Each share is the main price times weight divided by total weight, rounded
                    // to the wholesaler's decimal count. For example, a price of 100 with weights
                    // 20 and 30 gives 40 and 60. With a total weight of 0, the price is split
                    // evenly: 100 over 3 links gives 33.33 each at two decimals.
                    if(basePriceValue > 0)
                        packagePrice = Method.formatDoubleAsDouble((mainBasketItem.getPrice().valueWithoutTax / basePriceValue) * (Math.floor(mainBasketItem.getQuantity() / productLink.referenceQuantity) * productLink.targetQuantity * productLink.getCurrentPriceValue()), ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount);
                    else
                        packagePrice = Method.formatDoubleAsDouble((mainBasketItem.getPrice().valueWithoutTax / effectiveProductLinks.size()), ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount);
                    // The rounded shares are summed so the rounding leftover can be found, such as
                    // 100 - 99.99 = 0.01.
                    accumulatedPackagePrice += packagePrice;
                    linkedBasketItems.add(new BasketItem(effectiveProductLinks.get(i), packagePrice,
                            mainBasketItem, orderNo, Constants.ProductLinkLineType.include));
                }
                double remainingPrice = mainBasketItem.getPrice().valueWithoutTax - accumulatedPackagePrice;
                // A leftover, positive or negative, goes to the last linked item with a positive
                // custom price, so that item takes 34 in the example above. Items priced at zero
                // never absorb it.
                if(remainingPrice != 0) {
                    for (int i = linkedBasketItems.size() - 1; i >= 0; i--) {
                        if (linkedBasketItems.get(i).customPriceValue > 0) {
                            linkedBasketItems.get(i).customPriceValue += remainingPrice;
                            break;
                        }
                    }
                }
            } else {
                // Without a product type, each linked line simply takes its link's current price
                // and the linked line type, and no price is split.
                for (int i = 0; i < effectiveProductLinks.size(); i++) {
                    ++orderNo;
                    ProductLink productLink = effectiveProductLinks.get(i);
                    linkedBasketItems.add(new BasketItem(effectiveProductLinks.get(i),
                            productLink.getCurrentPriceValue(), mainBasketItem, orderNo, Constants.ProductLinkLineType.linked));
                }
            }
            // Each linked line goes through saveBasketItem, so it gets the same insert, toast and
            // link handling as any other line. The loop stops at the first failure and returns
            // that result.
            for(BasketItem linkedBasketItem: linkedBasketItems) {
                success = saveBasketItem(linkedBasketItem);
                if(!success)
                    break;
            }
        }
        return success;
    }

    /**
     * The badge shows the total count of stored basket lines. It is INVISIBLE at 0, so it keeps
     * its layout space.
     */
    public void updateBasketItemCount() {
        if(basketItemCountTextView != null) {
            int basketItemCount = ProApplication.dbHelper.getBasketItemCount();
            basketItemCountTextView.setText(Integer.toString(basketItemCount));
            basketItemCountTextView.setVisibility(basketItemCount>0?View.VISIBLE:View.INVISIBLE);
        }
    }

    public void showKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideKeyboard(EditText editText) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showLongToastMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * The builder is created only while no dialog object exists. The dialog cannot be cancelled
     * and does not dismiss itself, so only hideProgressDialog or onStop closes it.
     */
    public void showProgressDialog(String message) {
        if(progressDialog == null) {
            progressDialogBuilder =
                    new MaterialDialog.Builder(this)
                            .progress(true, 0)
                            .progressIndeterminateStyle(true)
                            .cancelable(false)
                            .autoDismiss(false);
        }
        progressDialogBuilder.content(message);
        // When a dialog is already showing, the new message only reaches the builder, so the
        // visible text stays the same until a later show.
        if(progressDialog == null || !progressDialog.isShowing())
            progressDialog = progressDialogBuilder.show();
    }

    public void showProgressDialog() {
        showProgressDialog(getResources().getString(R.string.wait_message));
    }

    public void hideProgressDialog() {
        if(progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * One AlertDialog is reused. Each call overwrites its title and message, so a second message
     * replaces the first instead of stacking on it.
     */
    protected void showAlertDialog(String title, String message) {
        if(alertDialog==null) {
            alertDialog = new AlertDialog.Builder(this).create();
        }
        alertDialog.setTitle(title);
        alertDialog.setMessage(message);
        alertDialog.show();
    }

    protected void hideAlertDialog() {
        // Requires an earlier showAlertDialog call, because alertDialog is only created there.
        alertDialog.cancel();
    }

    public void showErrorMessage(String message) {
        showAlertDialog(getResources().getString(R.string.error), message);
        // The icon is set on the shared dialog after showing it. Because the dialog is reused,
        // each caller sets its own icon.
        alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
    }

    public void showInfoMessage(String message) {
        showAlertDialog(getResources().getString(R.string.info), message);
        alertDialog.setIcon(android.R.drawable.ic_dialog_info);
    }

    public void showConfirmAlert(String message,
                                 String yesButtonTitle,
                                 String noButtonTitle,
                                 DialogInterface.OnClickListener onClickListener) {
        // A new dialog is built on each call. Only the positive button runs the listener; the
        // negative button just closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.confirm))
                .setMessage(message)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(yesButtonTitle, onClickListener)
                .setNegativeButton(noButtonTitle, null)
                .show();
    }

    protected void loadUserProfile() {
        // No progress dialog is shown here. The profile arrives through requestDidSuccess(Dao,
        // Object), which stores it in ProApplication.userProfile.
        new UserProfileDao(this).execute();
    }

    protected void disconnectFromWholesaler() {
        // The progress dialog stays up until requestDidSuccess or requestDidFail hides it.
        showProgressDialog();
        new DisconnectFromWholesalerDao(this).execute();
    }

    protected void logout() {
        showProgressDialog();
        new LogoutDao(this).execute();
    }

    public View getLayout(int layout) {
        LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // The view is inflated with no parent, so it is not attached anywhere, and layout params
        // on its root are not resolved against a container.
        return inflater.inflate(layout, null);
    }

    /**
     * Empties the entire back stack and then replaces the container without adding a back-stack
     * entry, so this fragment becomes the root and Back leaves the activity.
     */
    public void setFragment ( Fragment fragment, int container ) {
        // Fragment manager
        FragmentManager fragmentManager = getSupportFragmentManager();

        // Delete back stack
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .disallowAddToBackStack()
                .replace(container, fragment)
                .commit ();
    }

    /**
     * The transaction is recorded under the given address name, so Back pops it with the reverse
     * slide animations.
     */
    public void pushFragment (Fragment fragment, int container, String address) {
        // Fragment manager
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        fragmentTransaction.replace(container, fragment);
        fragmentTransaction.addToBackStack(address);
        fragmentTransaction.commit();
    }

    /**
     * Returns null when the container is empty or holds a fragment that is not a BaseFragment.
     */
    protected BaseFragment getCurrentFragment(int container) {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(container);
        if(fragment != null && fragment instanceof BaseFragment)
            return (BaseFragment) fragment;
        return null;
    }

    void showLogoutConfirmAlert(){
        // The warning is added only when the basket has items, because a successful logout deletes
        // all basket items.
        String message = ProApplication.dbHelper.getBasketItemCount() == 0 ? "" : getString(R.string.basket_full_warning) + " ";
        message += getString(R.string.logout_confirm_message);
        showConfirmAlert(
                message,
                getResources().getString(R.string.yes),
                getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                });
    }

    @Override
    public void requestDidSuccess(Dao dao) {
        if(dao instanceof LogoutDao) {
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.logout_success), Toast.LENGTH_SHORT).show();

            // The session, token, load time, basket and local wholesaler data are all cleared
            // before Login starts, so no state from this user carries over.
            ProApplication.userProfile = null;
            Cache.setAccessToken(null);
            Cache.setWholesalerDataLastLoadTime(null);
            ProApplication.dbHelper.deleteAllBasketItems();
            ProApplication.wholesalerDataHandler.deleteAllLocalData();

            startActivityAsRoot(LoginActivity.class);
            super.finish();
        } else if(dao instanceof DisconnectFromWholesalerDao) {

            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.leaving_wholesaler_success), Toast.LENGTH_SHORT).show();

            // The user profile is kept, but the wholesaler and client are cleared along with the
            // basket and local data that belonged to them.
            ProApplication.userProfile.currentWholesaler = null;
            ProApplication.userProfile.currentClient = null;
            ProApplication.dbHelper.deleteAllBasketItems();
            ProApplication.wholesalerDataHandler.deleteAllLocalData();
            Cache.setWholesalerDataLastLoadTime(null);

            // Where the user goes after leaving depends on the app kind: the wholesaler list, the
            // branch list, or the only branch passed under BRANCH_KEY.
            if(ProApplication.isNotCustomizedApp())
                startActivityAsRoot(UserWholesalersActivity.class);
            else {
                if(ProApplication.hasMultipleBranches())
                    startActivityAsRoot(BranchesActivity.class);
                else {
                    startActivityAsRoot(ClientApplicationActivity.class, new HashMap<String, Object>() {
                        {
                            // For a single-branch app, the first entry of
                            // ProApplication.getWholesalers() is passed as the branch.
                            put(ClientApplicationActivity.BRANCH_KEY, ProApplication.getWholesalers().get(0));
                        }
                    });
                }
            }
            super.finish();

        }
        hideProgressDialog();
    }

    @Override
    public void requestDidSuccess(Dao dao, Object data) {
        if(dao instanceof UserProfileDao ||
                dao instanceof UpdateUserProfileDao) {
            ProApplication.userProfile = (UserProfile) data;
            hideProgressDialog();
        } else {
            hideProgressDialog();
        }
    }

    @Override
    public void requestDidFail(Dao dao, com.pridedex.akeadprobase.model.generic.Error error) {
        hideProgressDialog();
        // An invalid token resets the stored token and opens Login as the root of a new task. Any
        // other error is shown in the error alert.
        if(error.type == com.pridedex.akeadprobase.util.Enum.ErrorType.InvalidToken) {
            Cache.setAccessToken("");
            startActivityAsRoot(LoginActivity.class);
        } else {
            showErrorMessage(error.message);
        }
    }

    /**
     * The builder keeps the maxValue from its first call and ignores later values. Each call shows
     * a new determinate dialog that cannot be cancelled.
     */
    private void showWholesalerDataSavingDialog(int maxValue) {
        if(wholesalerDataSavingDialogBuilder == null) {
            wholesalerDataSavingDialogBuilder = new MaterialDialog.Builder(this)
                    .content(getString(R.string.saving_wholesaler_data))
                    .cancelable(false)
                    .contentGravity(GravityEnum.CENTER)
                    .progress(false, maxValue, false);
        }
        wholesalerDataSavingDialog = wholesalerDataSavingDialogBuilder.show();
    }

    private void hideWholesalerDataSavingDialog() {
        if(wholesalerDataSavingDialog != null && wholesalerDataSavingDialog.isShowing())
            wholesalerDataSavingDialog.hide();
    }

    /**
     * Empty hook for subclasses. onResume calls it only while isFirstLoad is still true.
     */
    public void loadContent() {

    }

    @Override
    public void downloadStarted(WholesalerDataHandler wholesalerDataHandler) {
        showProgressDialog(getResources().getString(R.string.downloading_wholesaler_data));
    }

    @Override
    public void downloadFinished(WholesalerDataHandler wholesalerDataHandler) {
        // The work is posted to the UI thread because the handler may call from another thread,
        // and dialogs must be changed on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                hideWholesalerDataSavingDialog();
            }
        });
    }

    @Override
    public void downloadFailed(WholesalerDataHandler wholesalerDataHandler, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressDialog();
                hideWholesalerDataSavingDialog();
                showErrorMessage(message);
            }
        });
    }

    @Override
    public void onProgress(WholesalerDataHandler wholesalerDataHandler, final float progress) {

        // The fraction is turned into a percent and truncated. For example, 0.456 gives 45.
        final int progressValue = (int) (progress * 100);

        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // The saving dialog is shown on the first progress update of each run, with a
                    // maximum of 100 to match the percent scale.
                    if (wholesalerDataSavingDialog == null || !wholesalerDataSavingDialog.isShowing()) {
                        showWholesalerDataSavingDialog(100);
                    }

                    if (wholesalerDataSavingDialog != null) {
                        ProgressBar progressBar = wholesalerDataSavingDialog.getProgressBar();
                        int progressCurrent = progressBar.getProgress();
                        // The progress bar is updated only when the value changes, so repeated
                        // updates with the same percent do nothing.
                        if (progressCurrent != progressValue)
                            wholesalerDataSavingDialog.setProgress(progressValue);
                    }
                }
            });
        } catch (RuntimeException e) {
            // Exceptions are logged and swallowed. This catch also covers the Runnable's body only
            // when the call comes from the UI thread, where runOnUiThread runs it immediately.
            Log.d("onProgress", e.toString());
        }

    }
}
