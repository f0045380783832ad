/*
 * Shows the customer's invoices or deliveries, chosen by the DocumentListType given to
 * newInstance. Creating the view starts the matching request with this fragment as delegate. When
 * the list arrives, an adapter is built around it, and tapping a row opens DocumentActivity with
 * that document and the list type. Failures are passed to the host activity.
 */
package com.pridedex.akeadprobase.presentation.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.data.remote.trade.DeliveriesForCustomerDao;
import com.pridedex.akeadprobase.data.remote.trade.InvoicesForCustomerDao;
import com.pridedex.akeadprobase.model.generic.Error;
import com.pridedex.akeadprobase.model.trade.Document;
import com.pridedex.akeadprobase.presentation.activity.BaseActivity;
import com.pridedex.akeadprobase.presentation.activity.DocumentActivity;
import com.pridedex.akeadprobase.presentation.adapter.DocumentListAdapter;
import com.pridedex.akeadprobase.util.Enum.DocumentListType;

import java.util.ArrayList;
import java.util.HashMap;

public class DocumentListFragment extends BaseFragment {
    ArrayList<Document> itemList;

    private RecyclerView documentRecyclerView = null;
    private DocumentListAdapter documentListViewAdapter;

    DocumentListType documentListType;

    /**
     * Stores the activity and list type directly on the instance; the arguments bundle it attaches
     * is empty.
     */
    public static DocumentListFragment newInstance(BaseActivity activity, DocumentListType documentListType) {
        DocumentListFragment newFragment = new DocumentListFragment();
        Bundle args = new Bundle();
        newFragment.activity = activity;
        newFragment.documentListType = documentListType;
        newFragment.setArguments(args);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document_list, container, false);
        // The recycler view is bound before the request starts, so the response handler can set
        // its adapter.
        this.documentRecyclerView = (RecyclerView) view.findViewById(R.id.document_list_recyclerView);
        // A new request starts every time the view is created; a list type other than these two
        // starts none, and the list stays without an adapter.
        if(this.documentListType == DocumentListType.invoices) {
            new InvoicesForCustomerDao(this).execute();
        }
        else if(this.documentListType == DocumentListType.deliveries) {
            new DeliveriesForCustomerDao(this).execute();
        }
        return view;
    }

    //region LIST ADAPTER
    public void createDocumentListAdapter() {
        // A fresh adapter replaces any earlier one; row taps come back through the listener to
        // startDocumentActivity.
        this.documentListViewAdapter = new DocumentListAdapter(this.itemList, new DocumentListAdapter.Listener() {
            @Override
            public void onDocumentClick(Document selectedItem) {
                startDocumentActivity(selectedItem);
            }
        });
        this.documentRecyclerView.setAdapter(this.documentListViewAdapter);
    }
    //endregion

    //region START ACTIVITY
    public void startDocumentActivity(Document document) {
        // Passes the host activity's startActivity a map keyed by DocumentActivity's constants,
        // carrying the tapped document and this fragment's list type.
        activity.startActivity(DocumentActivity.class, new HashMap<String, Object> () {{
            put(DocumentActivity.DOCUMENT, document);
            put(DocumentActivity.DOCUMENT_LIST_TYPE_KEY, documentListType);
        }});
    }
    //endregion

    //region Request/Response Handler
    @Override
    public void requestDidSuccess(Dao dao, Object receivedObject) {
        // The result is assumed to be a list of Document for either request type.
        this.itemList = (ArrayList<Document>) receivedObject;
        createDocumentListAdapter();
    }

    @Override
    public void requestDidFail(Dao dao, Error error) {
        activity.requestDidFail(dao, error);
    }
    //endregion
}
