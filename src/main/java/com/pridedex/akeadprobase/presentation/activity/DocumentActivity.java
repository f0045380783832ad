/*
 * Shows the line items and footer totals of one delivery or invoice passed in through the intent,
 * and lets the user email that document. loadContent picks an items DAO by the list type and shows
 * a progress dialog. The DAO reports back through requestDidSuccess(Dao, Object), which hides the
 * dialog, stores the items and fills the list and footer. The mail menu item opens an input dialog
 * whose address goes to SendDocumentAsMailDao, and that request completes through
 * requestDidSuccess(Dao).
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pridedex.akeadprobase.Constants;
import com.pridedex.akeadprobase.ProApplication;
import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.trade.DeliveryItemsDao;
import com.pridedex.akeadprobase.data.remote.trade.InvoiceItemsDao;
import com.pridedex.akeadprobase.data.remote.trade.SendDocumentAsMailDao;
import com.pridedex.akeadprobase.model.trade.Delivery;
import com.pridedex.akeadprobase.model.trade.Document;
import com.pridedex.akeadprobase.model.trade.DocumentItem;
import com.pridedex.akeadprobase.model.trade.Invoice;
import com.pridedex.akeadprobase.util.Enum.DocumentListType;
import com.pridedex.akeadprobase.util.Method;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DocumentActivity extends BaseActivity {

    private TextView noTextView;
    private TextView typeTextView;
    private TextView createDateTextView;
    private TextView totalTextView;
    ListView listView;
    ArrayList<DocumentItem> itemList;
    /**
     * Read from the DOCUMENT extra in onCreate. loadContent casts it to Delivery or Invoice, so
     * its runtime class must match documentListType or the cast throws ClassCastException.
     */
    Document document;
    public static final String DOCUMENT = "DOCUMENT";
    public static final String DOCUMENT_LIST_TYPE_KEY = "DOCUMENT_LIST_TYPE_KEY";
    /**
     * Only deliveries and invoices start a request. Any other value, or a missing extra, leaves
     * the list empty and shows no progress dialog.
     */
    DocumentListType documentListType;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        document = (Document) getIntent().getSerializableExtra(DOCUMENT);
        documentListType = (DocumentListType) getIntent().getSerializableExtra(DOCUMENT_LIST_TYPE_KEY);
        setContentView(R.layout.activity_document);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.listView);

        noTextView = (TextView) findViewById(R.id.noTextView);
        typeTextView = (TextView) findViewById(R.id.typeTextView);
        createDateTextView = (TextView) findViewById(R.id.createDateTextView);
        totalTextView = (TextView) findViewById(R.id.totalTextView);
    }

    @Override
    public void loadContent() {
        if (documentListType == DocumentListType.deliveries) {
            DeliveryItemsDao deliveryItemsDao = new DeliveryItemsDao((Delivery) document, this);
            deliveryItemsDao.execute();
            super.showProgressDialog();
        } else if (documentListType == DocumentListType.invoices) {
            InvoiceItemsDao invoiceItemsDao = new InvoiceItemsDao((Invoice) document, this);
            invoiceItemsDao.execute();
            super.showProgressDialog();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.document_activity_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both branches, and any other item, end by returning true, so every selection counts as
        // handled here.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        } else if (item.getItemId() == R.id.action_mail_document) {
            new MaterialDialog.Builder(this)
                    .title(R.string.email)
                    .content(R.string.document_mail_dialog_info)
                    .inputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT)
                    .input("", "", new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                            // The typed text goes unchanged, with no format check, to the mail
                            // request for the current document.
                            SendDocumentAsMailDao sendDocumentAsMailDao = new SendDocumentAsMailDao(document, charSequence.toString(), DocumentActivity.this);
                            sendDocumentAsMailDao.execute();
                            showProgressDialog();
                        }
                    }).show();
        }
        return true;
    }

    private void refreshList() {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        // Each item becomes one row map. The keys must match the adapter's from-array, which binds
        // them in order to text1, text2 and text3.
        for (DocumentItem item : itemList) {
            Map<String, String> datum = new HashMap<String, String>();
            datum.put("productName", item.productName);
            // Quantity and unit are joined with a space, so 3 and "kg" give "3 kg".
            datum.put("quantity", item.quantity + " " + item.unit);
            // The row shows the price without tax, rounded to the decimal count set for the
            // current wholesaler. This needs ProApplication.userProfile and its current wholesaler
            // to be set.
            datum.put("totalPrice", Method.formatDoubleAsString(item.priceWithoutTax,  ProApplication.userProfile.currentWholesaler.settings.priceDecimalLimit));
            data.add(datum);
        }

        SimpleAdapter simpleAdapter = new SimpleAdapter(this, data, R.layout.view_order_item,
                new String[] { "productName", "quantity", "totalPrice" },
                new int[] { R.id.text1, R.id.text2, R.id.text3 });

        listView.setAdapter(simpleAdapter);
        fillFooter();
    }

    private void fillFooter() {
        // Each footer line appends its value to whatever text the view holds now, so the layout's
        // caption is followed by " : " and the value. A second call would append again.
        noTextView.setText(noTextView.getText() + " : " + document.number);
        typeTextView.setText(typeTextView.getText() + " : " + Constants.DocumentType.getLocalizedTitle(document.type));
        createDateTextView.setText(createDateTextView.getText() + ":" + Method.getFormattedDate(document.date, Constants.interfaceDateFormat));
        // The total uses the same decimal setting as the rows, followed by the document's currency
        // symbol.
        totalTextView.setText(totalTextView.getText() + " : " + Method.formatDoubleAsString(document.totalAmount, ProApplication.userProfile.currentWholesaler.settings.priceDecimalLimit)
                + " " + document.getCurrencySymbol());
    }

    @Override
    public void requestDidSuccess(Dao dao, Object obj) {
        super.hideProgressDialog();
        // The result is cast to the item list without a check. refreshList then iterates it, so a
        // null result would throw there.
        itemList = (ArrayList<DocumentItem>)obj;
        refreshList();
    }

    @Override
    public void requestDidSuccess(Dao dao) {
        // Only the mail request is handled here, by hiding the progress dialog and confirming the
        // send. Other completions without a result go to the base class.
        if (dao instanceof  SendDocumentAsMailDao) {
            super.hideProgressDialog();
            String message = getResources().getString(R.string.document_was_sent_message);
            super.showInfoMessage(message);
        } else {
            super.requestDidSuccess(dao);
        }
    }
}
