/*
 * Shows a modal editor for one basket item, where the user picks a sale unit and types or steps a
 * quantity while the unit, package and total prices are redrawn, then saves or removes the item
 * through the trade activity. The constructor builds the dialog, and buildContent then binds its
 * views and installs listeners. Each listener changes basketItem directly or through the quantity
 * field's watcher, then calls updateDynamicAreas to redraw the prices from it. Price formatting
 * reads the decimal limits and currency symbol of the current wholesaler on ProApplication's user
 * profile.
 */
package com.pridedex.akeadprobase.presentation.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.model.trade.BasketItem;
import com.pridedex.akeadprobase.model.wholesaler.Wholesaler;
import com.pridedex.akeadprobase.presentation.activity.TradeActivity;
import com.pridedex.akeadprobase.util.Method;

public class BasketItemDialog {
    /**
     * Stays false while buildContent binds views and sets defaults, so the listener calls those
     * steps fire do not redraw; it is set true just before the single redraw at the end of
     * buildContent.
     */
    private boolean basketItemReady = false;
    private MaterialDialog dialog;
    /**
     * Edited in place by the listeners; the same object is later handed to saveBasketItem or
     * removeBasketItem.
     */
    private BasketItem basketItem;
    private LinearLayout packageContentLine;
    private TextView packageContentQuantityTextView;
    private TextView unitPriceTextView;
    private LinearLayout packagePriceLine;
    private TextView packagePriceTextView;
    private TextView totalPriceTextView;
    private Button minusButton;
    private Button plusButton;

    /**
     * Because the dialog is not cancelable, it closes only through its buttons. OK saves the
     * edited item, Remove removes it, and Cancel has no callback here.
     */
    public BasketItemDialog(final TradeActivity activity, final BasketItem basketItem) {
        this.basketItem = basketItem;
        this.dialog = new MaterialDialog.Builder(activity)
                .title(basketItem.getProduct().name)
                .customView(R.layout.dialog_basket_item, true)
                .cancelable(false)
                .positiveText(android.R.string.ok)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        activity.saveBasketItem(basketItem);
                    }
                })
                .negativeText(android.R.string.cancel)
                .neutralText(R.string.remove)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        activity.removeBasketItem(basketItem);
                    }
                })
                .build();
        this.dialog.getTitleView().setMaxLines(2);
        // Must run after build(), because it looks up views in the built dialog's custom view and
        // action buttons.
        buildContent();
    }

    public void show() {
        this.dialog.show();
    }

    //region Build Content
    private void buildContent() {
        View neutralButton = this.dialog.getActionButton(DialogAction.NEUTRAL);
        TextView unitTextView = (TextView) this.dialog.getCustomView().findViewById(R.id.unitTextView);
        RadioGroup unitRadioGroup = (RadioGroup) this.dialog.getCustomView().findViewById(R.id.unitRadioGroup);
        RadioButton unitRadioButton = (RadioButton) unitRadioGroup.findViewById(R.id.unitRadioButton);
        RadioButton packageUnitRadioButton = (RadioButton) unitRadioGroup.findViewById(R.id.packageUnitRadioButton);
        final EditText quantityEditText = (EditText) this.dialog.getCustomView().findViewById(R.id.quantityEditText);
        this.minusButton = (Button) this.dialog.getCustomView().findViewById(R.id.minus_button);
        this.plusButton = (Button) this.dialog.getCustomView().findViewById(R.id.plus_button);
        this.packageContentLine = (LinearLayout) this.dialog.getCustomView().findViewById(R.id.packageContentLine);
        this.packageContentQuantityTextView = (TextView) this.dialog.getCustomView().findViewById(R.id.packageContentQuantityTextView);
        this.unitPriceTextView = (TextView) this.dialog.getCustomView().findViewById(R.id.unitPriceTextView);
        this.packagePriceLine = (LinearLayout) this.dialog.getCustomView().findViewById(R.id.packagePriceLine);
        this.packagePriceTextView = (TextView) this.dialog.getCustomView().findViewById(R.id.packagePriceTextView);
        this.totalPriceTextView = (TextView) this.dialog.getCustomView().findViewById(R.id.totalPriceTextView);

        // Remove is offered only when the item's id is not 0.
        neutralButton.setVisibility(this.basketItem.id == 0 ? View.GONE : View.VISIBLE);

        // The radio group is used only when the product offers exactly two sale units; with any
        // other count, the current unit is shown as fixed text instead.
        if (this.basketItem.getProduct().getSaleUnitOptions().size() == 2) {
            //TEXTS
            unitRadioButton.setText(this.basketItem.getProduct().unit);
            packageUnitRadioButton.setText(this.basketItem.getProduct().packageUnit);

            //LISTENERS
            unitRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // find which radio button is selected
                    int checkedRadioButtonId = group.getCheckedRadioButtonId();
                    if (checkedRadioButtonId == R.id.unitRadioButton)
                        BasketItemDialog.this.basketItem.setUnit(BasketItemDialog.this.basketItem.getProduct().unit);
                    else if (checkedRadioButtonId == R.id.packageUnitRadioButton)
                        BasketItemDialog.this.basketItem.setUnit(BasketItemDialog.this.basketItem.getProduct().packageUnit);
                    // During buildContent, the default setChecked calls below reach this point
                    // too, but updateDynamicAreas ignores them until basketItemReady is set.
                    BasketItemDialog.this.updateDynamicAreas();
                }
            });

            //DEFAULT SELECTIONS
            if (this.basketItem.getUnit().equals(this.basketItem.getProduct().unit))
                unitRadioButton.setChecked(true);
            else if (this.basketItem.getUnit().equals(this.basketItem.getProduct().packageUnit))
                packageUnitRadioButton.setChecked(true);

            // If the item's unit matches neither of the product's units, no radio button is
            // checked and the unit stays as it was.
            unitTextView.setVisibility(View.GONE);
        } else {
            //SHOW UNIT OPTION
            unitTextView.setText(this.basketItem.getUnit());

            //HIDE UNIT OPTION LIST
            unitRadioGroup.setVisibility(View.GONE);
        }

        //REQUEST QUANTITY FOCUS
        quantityEditText.requestFocus();
        // Lets the field keep focus when touched, so the soft keyboard shown for the window
        // targets it.
        quantityEditText.setFocusableInTouchMode(true);

        //LISTENER
        quantityEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty or blank text, or a number still being typed such as "." or "-", counts
                // as a quantity of 1.
                try {
                    if (s.toString().trim().length() > 0)
                        BasketItemDialog.this.basketItem.setQuantity(Double.parseDouble(s.toString()));
                    else
                        BasketItemDialog.this.basketItem.setQuantity(1);
                } catch (NumberFormatException e) {
                    BasketItemDialog.this.basketItem.setQuantity(1);
                }
                // Each edit, including the setText calls from the plus and minus buttons, stores
                // the quantity and redraws the prices.
                BasketItemDialog.this.updateDynamicAreas();
            }

        });

        //DEFAULT QUANTITY
        try {
            // Setting the text fires the watcher above, which parses it back into the item; a
            // stored 3 shows as "3.0". If this throws a NullPointerException, the exception is
            // logged and the field keeps its layout text.
            quantityEditText.setText(Double.toString(this.basketItem.getQuantity()));
        } catch (NullPointerException e) {
            Log.e("NullPointerException", e.toString());
        }

        //SELECT QUANTITY TEXT CONTENT
        quantityEditText.setSelection(0, quantityEditText.getText().length());
        // Asks for the soft keyboard to be visible when the dialog's window gets focus.
        this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


        //ADD PLUS BUTTON LISTENER
        this.plusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Increase Value
                double value = 0;
                try {
                    double oldValue = Double.parseDouble(quantityEditText.getText().toString());
                    // The step happens only when the current value lies strictly between -9999 and
                    // 9999; any other value leaves value at 0, so "9999.0" becomes "0.0", while
                    // "4.0" becomes "5.0".
                    if (oldValue < 9999 && oldValue > -9999) {
                        value = oldValue + 1;
                    }
                } catch (NumberFormatException e) {
                    value = 0;
                }
                quantityEditText.requestFocus();
                // Setting the text fires the quantity watcher, which stores the new quantity on
                // basketItem.
                quantityEditText.setText(Double.toString(value));
                BasketItemDialog.this.updateDynamicAreas();

                //SELECT QUANTITY TEXT CONTENT
                quantityEditText.setSelection(0, quantityEditText.getText().length());
            }
        });

        //ADD MINUS BUTTON LISTENER
        this.minusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Decrease Value
                double value;
                // Text that doesn't parse becomes 0, as for the plus button.
                try {
                    // There is no lower bound here: "1.0" becomes "0.0" and "0.0" becomes "-1.0",
                    // and the watcher stores the result as the quantity.
                    value = Double.parseDouble(quantityEditText.getText().toString()) - 1;
                } catch (NumberFormatException e) {
                    value = 0;
                }
                quantityEditText.requestFocus();
                quantityEditText.setText(Double.toString(value));
                BasketItemDialog.this.updateDynamicAreas();

                //SELECT QUANTITY TEXT CONTENT
                quantityEditText.setSelection(0, quantityEditText.getText().length());
            }
        });

        //SET BUILD COMPLETED
        this.basketItemReady = true;
        //UPDATE UI
        this.updateDynamicAreas();
    }
    //endregion

    private void updateDynamicAreas() {
        // Does nothing until buildContent has finished.
        if (this.basketItemReady) {
            // This is shared, app-wide state; the settings of the current wholesaler decide
            // precision and currency for every price shown here.
            Wholesaler currentWholesaler = ProApplication.userProfile.currentWholesaler;
            //ShowPackageQuantityInfo
            this.packageContentLine.setVisibility(this.basketItem.isPackageUnitSetted() ? View.VISIBLE : View.GONE);
            this.packageContentQuantityTextView.setText(Double.toString(this.basketItem.getProduct().getPackagingQuantity()));
            //UnitPrice TextView
            this.unitPriceTextView.setText(String.format("%s %s", Method.formatDoubleAsString(this.basketItem.getCurrentMainUnitPriceValue(), currentWholesaler.settings.priceDecimalLimit), currentWholesaler.settings.currency.getSymbol()));
            //ShowPackagePriceInfo
            this.packagePriceLine.setVisibility(this.basketItem.isPackageUnitSetted() ? View.VISIBLE : View.GONE);
            this.packagePriceTextView.setText(String.format("%s %s", Method.formatDoubleAsString(this.basketItem.getCurrentPackagePriceValue(), currentWholesaler.settings.priceDecimalLimit), currentWholesaler.settings.currency.getSymbol()));
            //TotalPrice TextView
            this.totalPriceTextView.setText(String.format("%s %s", Method.formatDoubleAsString(this.basketItem.getTotalPriceValue(),currentWholesaler.settings.priceRoundingDecimalCount), currentWholesaler.settings.currency.getSymbol()));
        }
    }
}
