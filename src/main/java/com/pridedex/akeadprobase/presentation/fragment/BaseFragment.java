package com.pridedex.akeadprobase.presentation.fragment;

import android.support.v4.app.Fragment;

import com.pridedex.akeadprobase.data.remote.base.Dao;
import com.pridedex.akeadprobase.model.generic.Error;
import com.pridedex.akeadprobase.presentation.activity.BaseActivity;

/**
 * Base for fragments that act as Dao delegates. Success callbacks do nothing unless overridden,
 * and failures go to the activity.
 */
public class BaseFragment extends Fragment implements Dao.DaoDelegate {
    /**
     * This is set by the subclasses' newInstance factories; the profile and password fragments
     * set it again in onCreate, for when the system recreates them.
     */
    protected BaseActivity activity;
    public boolean isFirstLoad = true;

    public void onResume() {
        super.onResume();
        // Content loads on the first resume only. onPause clears the flag so later resumes skip
        // it.
        if (this.isFirstLoad)
            loadContent();
    }

    @Override
    public void onPause() {
        super.onPause();
        this.isFirstLoad = false;
    }

    public void loadContent() {
        //not implemented
    }

    @Override
    public void requestDidSuccess(Dao dao) {

    }

    @Override
    public void requestDidSuccess(Dao dao, Object result) {

    }

    @Override
    public void requestDidFail(Dao dao, Error error) {
        activity.requestDidFail(dao, error);
    }
}
