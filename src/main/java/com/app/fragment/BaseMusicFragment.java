package com.app.fragment;

import android.view.View;

/**
 * Common base of the music tabs (local and hot music); their adapters hold it as host.
 */
public abstract class BaseMusicFragment extends BaseFragment {

    protected void initViews(View view) {
        // Sets view as the root that findView searches.
        setRootView(view);
    }
}
