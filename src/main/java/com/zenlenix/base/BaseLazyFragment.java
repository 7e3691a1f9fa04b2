/*
 * An abstract fragment base class that inflates getLayoutId, binds views with ButterKnife and, by
 * default, delays lazyLoadData until the fragment is both created and visible to the user.
 * setUserVisibleHint and onViewCreated can arrive in either order, so they share three flags:
 * isVisibleToUser, isLoadPending and isViewCreated. Both paths end in lazyLoadIfReady, which runs
 * the load once and applies the status bar. Subclasses that return false from isLazyLoad load at
 * once in onViewCreated instead.
 */
package com.zenlenix.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.zenlenix.statusbar.StatusBarManager;

public abstract class BaseLazyFragment extends Fragment {

    protected StatusBarManager statusBarManager;
    protected View rootView;
    protected boolean isVisibleToUser;
    protected boolean isLoadPending;
    protected boolean isViewCreated;
    protected Activity activity;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; any other Context throws
        // ClassCastException.
        activity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    protected abstract int getLayoutId();

    protected void initViews() {
    }

    protected void initListeners() {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        // If the visible hint arrived before the view was created, the load runs right here;
        // otherwise it waits for onVisible.
        if (isLazyLoad()) {
            // lazyLoadIfReady clears isLoadPending once the load runs.
            isLoadPending = true;
            isViewCreated = true;
            lazyLoadIfReady();
        } else {
            // In non-lazy mode data loads before initViews and initListeners run, so lazyLoadData
            // cannot rely on them.
            lazyLoadData();
            if (needStatusBar()) {
                initStatusBar();
            }
        }
        initViews();
        initListeners();
        onFragmentReady();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unbinder is assigned in onViewCreated, so this assumes the view was created.
        unbinder.unbind();
        if (statusBarManager != null) {
            statusBarManager.destroy();
        }
        onDestroyed();
    }

    protected void onFragmentReady() {
    }

    protected void onDestroyed() {
    }

    protected boolean isLazyLoad() {
        return true;
    }

    protected boolean needStatusBar() {
        return true;
    }

    protected void lazyLoadData() {
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint is read back from the superclass after it stores it, and both flag and callback
        // follow that value.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            onVisible();
        } else {
            this.isVisibleToUser = false;
            onInvisible();
        }
    }

    protected void onInvisible() {
    }

    protected void onVisible() {
        lazyLoadIfReady();
    }

    // Loads data once, on the first time the fragment is both visible and prepared.
    private void lazyLoadIfReady() {
        if (isVisibleToUser && isLoadPending) {
            isLoadPending = false;
            lazyLoadData();
        }
        // This branch runs on every change to visible once the view exists, not just the first.
        // Paging back to the fragment therefore creates and initializes a new status bar manager
        // again.
        if (isVisibleToUser && isViewCreated) {
            if (needStatusBar()) {
                initStatusBar();
            }
        }
    }

    protected void initStatusBar() {
        statusBarManager = StatusBarManager.with(this);
        statusBarManager.navigationBarWithKitkatEnable(false).init();
    }

    protected <T extends View> T findView(int id) {
        // Views are searched in the host activity's hierarchy, not in rootView; activity is set in
        // onAttach.
        return (T) activity.findViewById(id);
    }
}
