/*
 * Builds the account screen as a two-page pager under a tab strip, with the profile page first and
 * the password page second. onCreate only wires up the toolbar, pager and tab strip and makes the
 * activity the pager's page listener. The fragments and the adapter are created in loadContent,
 * the base activity's hook, so both fragment fields stay null until it runs.
 */
package com.pridedex.akeadprobase.presentation.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.pridedex.akeadprobase.R;
import com.pridedex.akeadprobase.presentation.adapter.ProFragmentPagerAdapter;
import com.pridedex.akeadprobase.presentation.fragment.ChangePasswordFragment;
import com.pridedex.akeadprobase.presentation.fragment.ProfileFragment;

/**
 * Two tabs: the user's profile and the password change. A page that is left is told through
 * onHideFragment.
 */
public class AccountActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ProfileFragment profileFragment;
    private ChangePasswordFragment changePasswordFragment;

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
        // From here on, a page selection calls into both fragment fields, so loadContent must have
        // run before the pager can change pages.
        viewPager.addOnPageChangeListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
    }

    @Override
    public void loadContent() {
        profileFragment = ProfileFragment.newInstance(this);
        changePasswordFragment = ChangePasswordFragment.newInstance(this);

        // The adding order fixes the positions, profile at 0 and password at 1, and onPageSelected
        // relies on them.
        ProFragmentPagerAdapter adapter = new ProFragmentPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(profileFragment, getString(R.string.profile));
        adapter.addFragment(changePasswordFragment, getString(R.string.change_password));

        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting page 0 leaves the password page, so that fragment is told it is hidden; any
        // other position hides the profile page.
        if (position == 0)
            changePasswordFragment.onHideFragment();
        else
            profileFragment.onHideFragment();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
