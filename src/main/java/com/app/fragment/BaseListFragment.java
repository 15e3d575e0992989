package com.app.fragment;

import android.view.View;

/**
 * BaseFragment of the pages of a list pager: remembers whether the page is shown to the user
 * and loads lazily when it becomes visible.
 */
public abstract class BaseListFragment extends BaseFragment {

    protected boolean isVisibleToUser = false;
    protected boolean visibleToUser = false;
    private boolean firstVisible = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Set before super, so both fields are current when super triggers onLazyLoad.
        this.isVisibleToUser = isVisibleToUser;
        this.visibleToUser = isVisibleToUser;
        super.setUserVisibleHint(isVisibleToUser);
    }

    protected void initViews(View view) {
        setRootView(view);
    }

    @Override
    protected void onLazyLoad() {
        // onFirstVisible runs once per instance; the four hooks below run on every lazy load, in
        // this order.
        if (firstVisible) {
            firstVisible = false;
            onFirstVisible();
        }
        lazyLoad();
        loadData();
        loadIfVisible();
        onDataRefresh();
    }

    protected void onFirstVisible() {
    }

    protected void lazyLoad() {
    }

    protected void loadData() {
    }

    protected void loadIfVisible() {
    }

    protected void onDataRefresh() {
    }
}
