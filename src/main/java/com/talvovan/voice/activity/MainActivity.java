/*
 * Builds the home screen's five tabs as fragments that are created on first selection, kept, and
 * switched by hide and show under the tags "tab0" to "tab4". On creation it selects the first tab
 * and then fires the presenter's start-up requests, plus an upgrade check. Each reply arrives
 * separately through the MainView callbacks. Those callbacks set the Messages unread dot, offer
 * the sign-in dialog, and log into the signalling and chat services with the account the server
 * returns.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.dialog.SignInDialog;
import com.app.hx.message.HxChatHelper;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.OssConfigP;
import com.app.model.protocol.SignInP;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.BasePresenter;
import com.app.util.LogUtil;
import com.hyphenate.EMCallBack;
import com.io.agoralib.AgoraHelper;
import com.talvovan.voice.R;
import com.talvovan.voice.fragment.ContactFragment;
import com.talvovan.voice.fragment.FindFragment;
import com.talvovan.voice.fragment.MessageFragment;
import com.talvovan.voice.fragment.PersonFragment;
import com.talvovan.voice.fragment.RelationFragment;
import com.talvovan.voice.presenter.MainPresenter;
import com.talvovan.voice.view.MainView;

/**
 * Home screen with the main tabs: Find, my rooms, Messages, Friends and Me. On start it logs into
 * the signalling and chat services, refreshes the user, shows the unread dot, offers the daily
 * sign-in and checks for a newer version.
 */
public class MainActivity extends ProductActivity implements View.OnClickListener, MainView {
    /**
     * The position in this array is the tab index: createTab's switch and the "tab"+index tags
     * rely on this order (0 Find, 1 relation, 2 Messages, 3 contacts, 4 Me).
     */
    private static final int[] TAB_IDS = {R.id.tv_main_tab_find, R.id.tv_main_tab_relation,
            R.id.tv_main_tab_message, R.id.tv_main_tab_contact, R.id.tv_main_tab_person};

    private MainPresenter presenter;
    /**
     * One slot per tab, null until that tab is first shown or found again after a restore.
     */
    private Fragment[] fragments = new Fragment[TAB_IDS.length];
    private TextView[] tabs = new TextView[TAB_IDS.length];
    private View messageDot;
    /**
     * -1 means no tab is shown yet, so the first selectTab(0) is not skipped by its same-tab
     * check.
     */
    private int currentTab = -1;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        for (int i = 0; i < TAB_IDS.length; i++) {
            tabs[i] = (TextView) findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(this);
        }
        messageDot = findViewById(R.id.iv_main_message_dot);
        // After a recreation the fragment manager has already restored the tab fragments. They are
        // found by tag so selectTab reuses them instead of adding duplicates. All are hidden
        // because currentTab is -1 again and selectTab would hide none of them.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < TAB_IDS.length; i++) {
                fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
                if (fragments[i] != null) {
                    transaction.hide(fragments[i]);
                }
            }
            transaction.commitAllowingStateLoss();
        }
        // Every creation, including after a restore, starts on the Find tab, since the chosen tab
        // is not saved.
        selectTab(0);
        // These requests do not wait for each other; each reply is handled by its own callback
        // below.
        presenter.registerHX();
        presenter.getUserInfo();
        presenter.getUnreadMessage();
        presenter.getUsersIsSignIn();
        presenter.loadRoomThemes();
        ControllerProvider.getCoreController().checkUpgrades(this);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new MainPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        // A click on a view that is not one of the tab ids matches nothing and changes nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
            }
        }
    }

    /**
     * Each tab's fragment is made on its first selection and kept; the others are hidden.
     */
    private void selectTab(int index) {
        // Tapping the tab already shown does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0 && fragments[currentTab] != null) {
            transaction.hide(fragments[currentTab]);
        }
        // The tag given here is the one the restore code in onCreateContent looks for.
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            transaction.add(R.id.fl_main_content, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commitAllowingStateLoss();
        // Only the chosen tab's text view is marked selected.
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        currentTab = index;
    }

    /**
     * Index 4 and any index outside 0 to 3 give the Me page.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return FindFragment.newInstance();
            case 1:
                return RelationFragment.newInstance();
            case 2:
                return new MessageFragment();
            case 3:
                return new ContactFragment();
            default:
                return new PersonFragment();
        }
    }

    /**
     * Nothing on this screen uses the storage config reply.
     */
    @Override
    public void getOssConfigSuccess(OssConfigP ossConfigP) {
    }

    @Override
    public void getUserInfoSuccess(UserDetailP userDetailP) {
        // The data layer has stored the fresh user already.
    }

    @Override
    public void UnreadMessage(boolean isUnRead) {
        // INVISIBLE rather than GONE keeps the dot's space in the tab layout.
        messageDot.setVisibility(isUnRead ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void getUsersIsSignIn(SignInP signInP) {
        // Only a sign_in_status of 0 opens the dialog; any other value shows nothing.
        if (signInP.getSign_in_status() == 0) {
            SignInDialog.getInstance().show(this, signInP, new SignInDialog.SignInListener() {
                @Override
                public void onSignIn() {
                    // The dialog's sign-in button reports to the server, and the reply comes back
                    // to signInReportSuccess.
                    presenter.signInReport();
                }
            });
        }
    }

    @Override
    public void signInReportSuccess(SignInP signInP) {
        SignInDialog.getInstance().showResult(signInP);
    }

    /**
     * Logs into the signalling and the chat service with the account the server gave.
     */
    @Override
    public void registerHXSuccess(LoginRegistP p) {
        // The numeric user id becomes the account name for both services, e.g. id 1024 is logged
        // in as "1024". The signalling login does not wait for the chat login.
        AgoraHelper.getInstance(this).loginSignalWithAccount(p.getApp_id(), p.getSignaling_key(), p.getId() + "");
        HxChatHelper.getInstance().login(p.getId() + "", p.getIm_password(), new EMCallBack() {
            @Override
            public void onSuccess() {
                // Both outcomes are only logged; a failed chat login is not retried here.
                LogUtil.d("MainActivity", "chat login done");
            }

            @Override
            public void onError(int code, String error) {
                LogUtil.d("MainActivity", "chat login failed: " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
