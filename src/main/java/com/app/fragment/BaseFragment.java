/*
 * Gives each app fragment one lifecycle skeleton: a presenter created once and destroyed with the
 * fragment, and a fixed sequence of empty hooks for subclasses to override. The fragment registers
 * with StatusDispatcher in onCreate and unregisters in onDestroy, so messages reach it for its
 * whole life, not only while its view exists. The view, string, toast and navigation helpers
 * mostly forward to the fragment or its activity.
 */
package com.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.app.controller.ManagerLocator;
import com.app.model.form.Form;
import com.app.presenter.BasePresenter;
import com.io.agoralib.StatusDispatcher;
import com.io.agoralib.UserStatusListener;

/**
 * Base of the app's fragments, giving them the API screens get from CoreActivity. The presenter
 * is built in onCreate (createPresenter, else getPresenter); once the activity is created the
 * hooks run in this order: initData, setupViews, the listener hooks, and onLazyLoad when
 * visible. Instant messages of the signalling channel arrive in onMessageReceived.
 */
public abstract class BaseFragment extends CoreFragment implements UserStatusListener {

    private View rootView;
    private BasePresenter basePresenter;

    public BaseFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter takes precedence; getPresenter is asked only when it returns null, and
        // the presenter may stay null.
        basePresenter = createPresenter();
        if (basePresenter == null) {
            basePresenter = getPresenter();
        }
        StatusDispatcher.getInstance().addListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData(savedInstanceState);
        setupViews();
        addListeners();
        bindListeners();
        initListeners();
        setListeners();
        // Covers a fragment that is already visible when its views are built. setUserVisibleHint
        // handles visibility that arrives later, so onLazyLoad can run on every show, not just
        // once.
        if (getUserVisibleHint()) {
            onLazyLoad();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is ignored here and picked up by
        // onActivityCreated.
        if (isVisibleToUser && getView() != null) {
            onLazyLoad();
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the addListener in onCreate.
        StatusDispatcher.getInstance().removeListener(this);
        if (basePresenter != null) {
            basePresenter.onDestroy();
            // Cleared so a second onDestroy does not destroy the presenter twice.
            basePresenter = null;
        }
        super.onDestroy();
    }

    // ---------------- hooks

    protected BasePresenter createPresenter() {
        return null;
    }

    protected BasePresenter getPresenter() {
        return null;
    }

    protected void initData(Bundle savedInstanceState) {
        initData();
    }

    protected void initData() {
    }

    protected void setupViews() {
    }

    protected void addListeners() {
    }

    protected void bindListeners() {
    }

    protected void initListeners() {
    }

    protected void setListeners() {
    }

    /**
     * Runs when the fragment is (or becomes) visible with its views created.
     */
    protected void onLazyLoad() {
    }

    /**
     * An instant message (action: the sender account, data: the message body).
     */
    public void onMessageReceived(String action, String data) {
    }

    public void showMessage(String title, String content) {
        // The title is ignored; only the content is toasted.
        showToast(content);
    }

    @Override
    public void onMessageInstantReceive(final String account, final String msg) {
        // Whatever thread the dispatcher calls on, onMessageReceived runs on the UI thread. Once
        // the fragment is detached, getActivity is null and the message is dropped.
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onMessageReceived(account, msg);
                }
            });
        }
    }

    @Override
    public void onQueryUserStatusResult(String account, String status) {
    }

    // ---------------- views

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public View getRootView() {
        // Falls back to the fragment's own view when no root was set through initView,
        // findBaseViews or setRootView.
        return rootView != null ? rootView : getView();
    }

    protected void initView(View view) {
        setRootView(view);
    }

    protected void findBaseViews(View view) {
        setRootView(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View root = getRootView();
        // Returns null while there is no root. The unchecked cast means a wrong T only fails with
        // ClassCastException at the caller's assignment.
        return root == null ? null : (T) root.findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return findView(id);
    }

    public String getResString(int id) {
        return getString(id);
    }

    public String getStringRes(int id) {
        return getString(id);
    }

    public String getStringById(int id) {
        return getString(id);
    }

    public Activity getHostActivity() {
        return getActivity();
    }

    public Context getActivityContext() {
        return getActivity();
    }

    public Context getController() {
        return getActivity();
    }

    // ---------------- navigation

    public void goTo(Class<? extends Activity> activity) {
        goTo(activity, null);
    }

    public void goTo(Class<? extends Activity> activity, Form form) {
        // Starts the screen through the app core with this fragment's activity; goTo(activity)
        // passes a null form.
        ManagerLocator.getAppCore().startActivityForm(getActivity(), activity, form, false, -1);
    }

    public void openActivity(Class<? extends Activity> activity) {
        goTo(activity);
    }

    public void openActivity(Class<? extends Activity> activity, Form form) {
        goTo(activity, form);
    }
}
