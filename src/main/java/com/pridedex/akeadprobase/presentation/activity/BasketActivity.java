/*
 * Shows the basket kept in the local database with its totals, and sends it to the server as an
 * order. reloadList reads every basket item through ProApplication.dbHelper and wraps them in a
 * Basket for the current client. It then either fills the list and the totals block or shows an
 * empty-basket message. Saving, removing and clearing items all end in reloadList after a
 * successful change, so the screen follows the database. The continue button asks for
 * confirmation, then createOrder sends the basket through CreateOrderDao; on success the stored
 * basket is emptied and the screen closes.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.trade.CreateOrderDao;
import com.pridedex.akeadprobase.model.trade.Basket;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.pridedex.akeadprobase.presentation.adapter.BasketItemListAdapter;
import com.pridedex.akeadprobase.util.Method;

import java.util.ArrayList;

public class BasketActivity extends TradeActivity {

    TextView infoMessageTextView;

    LinearLayout pageContent;

    LinearLayout infoContainer;

    RecyclerView basketListRecyclerView;

    EditText note;

    Button continueButton;

    /**
     * Both are replaced on every reloadList; currentBasket is the object createOrder sends, so it
     * holds the items as they stood at the last reload.
     */
    ArrayList<BasketItem> basketItems;
    Basket              currentBasket;

    /**
     * Rebuilt from scratch on each non-empty reload rather than updated in place.
     */
    private BasketItemListAdapter basketItemListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basket);
        setTitle(R.string.basket);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        pageContent = (LinearLayout) BasketActivity.this.findViewById(R.id.pageContent);
        infoContainer = (LinearLayout) BasketActivity.this.findViewById(R.id.infoContainer);
        basketListRecyclerView = (RecyclerView) BasketActivity.this.findViewById(R.id.basketListRecyclerView);
        note = (EditText) BasketActivity.this.findViewById(R.id.noteEditText);
        continueButton = (Button) BasketActivity.this.findViewById(R.id.continueButton);
        infoMessageTextView = (TextView) BasketActivity.this.findViewById(R.id.infoMessage);


        // Must run after all the view lookups above, because reloadList writes to pageContent,
        // infoContainer, continueButton and the other fields; called earlier it would dereference
        // null.
        reloadList();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.getMenuInflater().inflate(R.menu.basket_activity, menu);
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_remove_cart) {
            // The clear action asks only when there is something to clear; with an empty basket
            // the tap just falls through to the superclass.
            if(basketItems.size() > 0){
                this.showConfirmAlert(  getString(R.string.confirm_clear_basket_message),
                        getString(R.string.yes), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                boolean result = ProApplication.dbHelper.deleteAllBasketItems();
                                if (result) {
                                    // After a successful delete the reload finds no items, so it
                                    // switches to the empty-basket message.
                                    loadContent();
                                } else {
                                    BasketActivity.this.showToastMessage("Unexpected error occurred.");
                                }
                            }
                        });
            }
        }

        // The superclass result is returned even when the clear action was handled here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void loadContent() {
        // Redraws from the database; the clear-basket handler uses this after deleting all items.
        reloadList();
    }

    @Override
    public boolean saveBasketItem(BasketItem basketItem) {
        boolean result = super.saveBasketItem(basketItem);

        // Reloads only when the superclass reports success, so a failed save leaves the shown list
        // and totals as they were.
        if(result) {
            reloadList();
        }

        return result;
    }

    @Override
    public boolean removeBasketItem(BasketItem basketItem) {
        boolean result = super.removeBasketItem(basketItem);

        // Same rule as saving: only a successful removal triggers a reload.
        if(result) {
            reloadList();
        }

        return result;
    }

    /**
     * Rebuilds the screen from the database: the item list, the totals text and the continue
     * action, or the empty-state message when the basket has no items.
     */
    private void reloadList() {
        basketItems = ProApplication.dbHelper.getAllBasketItems();
        currentBasket= new Basket( ProApplication.userProfile.currentClient,
                basketItems
        );
        if(basketItems.size() > 0) {
            createBasketItemListAdapter();

            Double total = currentBasket.getTotal();
            Double totalTax = currentBasket.getTotalTax();
            Double totalWithTax = currentBasket.getTotalWithTax();
            // With a discount the totals block has five rows: subtotal, discount with its rate,
            // total without tax, tax and total. The three text views are set to five lines, and
            // unitInfoTextView gets blank lines, so the columns stay aligned. Without a discount
            // they drop to three rows.
            if(currentBasket.getDiscountCoefficient() > 0){
                Double subtotal = currentBasket.getTotalWithoutDiscount();
                // The discount is derived from the undiscounted subtotal, e.g. a subtotal of 200
                // with a coefficient of 0.1 gives a discount amount of 20; each amount is rounded
                // to the wholesaler's priceRoundingDecimalCount and followed by its currency
                // symbol.
                Double discountAmount = subtotal*currentBasket.getDiscountCoefficient();
                ((TextView) findViewById(R.id.priceTotalsTitlesTextView)).setLines(5);
                ((TextView) findViewById(R.id.textViewTotal)).setLines(5);
                ((TextView) findViewById(R.id.unitInfoTextView)).setLines(5);
                ((TextView) findViewById(R.id.unitInfoTextView)).setText("\n \n \n \n"+"");
                ((TextView) findViewById(R.id.priceTotalsTitlesTextView)).setText(String.format(" %s: \n %s: \n %s: \n %s: \n %s: ",
                        getString(R.string.subtotal),
                        getString(R.string.customer_discount)+"(%"+currentBasket.getDiscountRate()+")",
                        getString(R.string.total_without_tax),
                        getString(R.string.total_tax),
                        getString(R.string.total))
                );
                ((TextView) findViewById(R.id.textViewTotal)).setText(String.format("%s %s \n %s %s \n %s %s \n %s %s \n %s %s",
                        Method.formatDoubleAsString(subtotal, ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount),
                        ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol(),
                        Method.formatDoubleAsString(discountAmount, ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount),
                        ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol(),
                        Method.formatDoubleAsString(total, ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount),
                        ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol(),
                        Method.formatDoubleAsString(totalTax, ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount),
                        ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol(),
                        Method.formatDoubleAsString(totalWithTax, ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount),
                        ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol())
                );
            }
            else{
                ((TextView) findViewById(R.id.priceTotalsTitlesTextView)).setLines(3);
                ((TextView) findViewById(R.id.textViewTotal)).setLines(3);
                ((TextView) findViewById(R.id.unitInfoTextView)).setLines(1);
                ((TextView) findViewById(R.id.unitInfoTextView)).setText("");
                ((TextView) findViewById(R.id.priceTotalsTitlesTextView)).setText(String.format(" %s: \n %s: \n %s: ",
                        getString(R.string.total_without_tax),
                        getString(R.string.total_tax),
                        getString(R.string.total))
                );
                ((TextView) findViewById(R.id.textViewTotal)).setText(String.format("%s %s\n%s %s\n%s %s",
                        Method.formatDoubleAsString(total, ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount),
                        ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol(),
                        Method.formatDoubleAsString(totalTax, ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount),
                        ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol(),
                        Method.formatDoubleAsString(totalWithTax, ProApplication.userProfile.currentWholesaler.settings.priceRoundingDecimalCount),
                        ProApplication.userProfile.currentWholesaler.settings.currency.getSymbol())
                );
            }

            // A new listener is set on each reload, replacing the previous one.
            continueButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showConfirmBasketAlert();
                }
            });

            // The list and the info message are mutually exclusive: exactly one of the two
            // containers is visible after a reload.
            pageContent.setVisibility(View.VISIBLE);
            infoContainer.setVisibility(View.GONE);
        }
        else {
            // With no items the adapter and totals are not rebuilt; the page content is just
            // hidden.
            infoMessageTextView.setText(R.string.no_item_in_basket);
            pageContent.setVisibility(View.GONE);
            infoContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter reads the basketItems list of the latest reload. Only items whose
     * mainBasketItemId is 0 open the edit dialog; taps on items with a nonzero mainBasketItemId do
     * nothing.
     */
    private void createBasketItemListAdapter() {
        basketItemListAdapter = new BasketItemListAdapter(basketItems, new BasketItemListAdapter.Listener() {
            @Override
            public void onBasketItemClick(BasketItem basketItem) {
                if(basketItem.mainBasketItemId == 0) {
                    showBasketItemDialog(basketItem);
                }
            }
        });
        basketListRecyclerView.setAdapter(basketItemListAdapter);
    }

    /**
     * Nothing is sent until the user confirms; choosing no just closes the dialog.
     */
    void showConfirmBasketAlert(){
        this.showConfirmAlert(getString(R.string.basket_confirm_message),
            getString(R.string.yes),
            getString(R.string.no),
            new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    createOrder();
                }
        });
    }

    void createOrder(){
        // The note is copied from the text field at send time, so edits made after the last reload
        // are still included.
        currentBasket.note = note.getText().toString();
        new CreateOrderDao(currentBasket,this).execute();
        // The request runs asynchronously; its success comes back through requestDidSuccess below.
        showProgressDialog();
    }

    @Override
    public void requestDidSuccess(Dao dao) {
        ProApplication.message = this.getString(R.string.create_order_success_message);
        ProApplication.dbHelper.deleteAllBasketItems();
        finish();
    }
}
