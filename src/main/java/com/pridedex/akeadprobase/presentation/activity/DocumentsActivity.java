/*
 * Hosts a tabbed pager of three document lists: orders, invoices and deliveries. onCreate only
 * binds the toolbar, pager and tab layout. loadContent then creates the fragments, registers them
 * with a pager adapter in tab order, and links the tab layout to the pager. The activity listens
 * to page changes but reacts to none of them.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.presentation.adapter.ProFragmentPagerAdapter;
import com.pridedex.akeadprobase.presentation.fragment.DocumentListFragment;
import com.pridedex.akeadprobase.presentation.fragment.OrderListFragment;
import com.pridedex.akeadprobase.util.Enum.DocumentListType;

public class DocumentsActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private OrderListFragment orderListFragment;
    private DocumentListFragment invoiceListFragment;
    private DocumentListFragment deliveryListFragment;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        viewPager = (ViewPager) findViewById(R.id.pager);

        viewPager.setOnPageChangeListener(this);
        viewPager.setId(R.id.pager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    }

    @Override
    public void loadContent() {
        orderListFragment = OrderListFragment.newInstance(this);
        // Invoices and deliveries share one fragment class and are told apart by the list type.
        invoiceListFragment = DocumentListFragment.newInstance(this, DocumentListType.invoices);
        deliveryListFragment = DocumentListFragment.newInstance(this, DocumentListType.deliveries);

        ProFragmentPagerAdapter adapter = new ProFragmentPagerAdapter(getSupportFragmentManager());
        // Fragments are added in the order they appear as tabs, each with its localized title.
        adapter.addFragment(orderListFragment, getString(R.string.order));
        adapter.addFragment(invoiceListFragment, getString(R.string.invoice));
        adapter.addFragment(deliveryListFragment, getString(R.string.delivery));

        viewPager.setAdapter(adapter);

        // This runs after the adapter is set, so the tab layout can build one tab for each page of
        // the adapter.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
