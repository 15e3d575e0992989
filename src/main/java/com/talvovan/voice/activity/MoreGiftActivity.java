/*
 * Lists the gifts received by the user passed in as a UserDetailForm, using the shared
 * UserDetailExtraPresenter and GiftAdapter. A single gift request is made on creation. Only the
 * GiftInfoP callback does anything here, switching between the grid and an empty layout. The other
 * view callbacks are required by UserDetailExtraView and are left empty.
 */
package com.talvovan.voice.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.app.activity.BaseActivity;
import com.app.form.CallInfoForm;
import com.app.form.UserDetailForm;
import com.app.lib.userdetail.adapter.GiftAdapter;
import com.app.lib.userdetail.presenter.UserDetailExtraPresenter;
import com.app.lib.userdetail.view.UserDetailExtraView;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserAllGiftP;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.BasePresenter;
import com.talvovan.voice.R;

/**
 * 更多礼物
 */
public class MoreGiftActivity extends BaseActivity implements View.OnClickListener,
        UserDetailExtraView {

    private GridView                  giftGrid;
    private LinearLayout              emptyLayout;

    private GiftAdapter               giftAdapter;
    private UserDetailExtraPresenter  presenter;
    private UserDetailForm            userForm;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        super.onCreateContent(savedInstanceState);
        // The adapter receives the presenter, which must already have been created by
        // getPresenter.
        giftAdapter = new GiftAdapter(this, presenter, false);
        emptyLayout = (LinearLayout) findViewById(R.id.layout_empty);
        giftGrid = (GridView) findViewById(R.id.gdv_gift);
        giftGrid.setAdapter(giftAdapter);
        // The param must be a non-null UserDetailForm, since its id is read on the next line.
        userForm = (UserDetailForm) getParam();
        // The false and 1 arguments are passed through to the presenter as given.
        presenter.loadUserGifts(userForm.getId(), false, 1);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(getResString(R.string.more_gift));
        // The left title icon routes to onClick, which finishes when the view_top_left id is
        // clicked.
        setLeftPic(R.drawable.icon_title_back, this);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserDetailExtraPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_top_left) {
            finish();
        }
    }

    @Override
    public void showRoomLock(int roomId, int pwd, String owner_token) {
    }

    /**
     * The UserAllGiftP overload is not used by this screen.
     */
    @Override
    public void getGiftSuccess(UserAllGiftP p) {
    }

    @Override
    public void getGiftSuccess(GiftInfoP p) {
        giftAdapter.notifyDataSetChanged();
        if (p.getTotal_gift_num() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            giftGrid.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            giftGrid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void followCancel() {

    }

    @Override
    public void followUser() {

    }

    @Override
    public void getDataSuccess(UserDetailP p) {

    }

    @Override
    public void refreshGift() {

    }

    @Override
    public void closeFeedsSuccess() {
    }

    @Override
    public void enterRoomView(int pwd, int roomId, String owner_token) {
    }

    @Override
    public void sendGiftSuccess(GiftBackP giftBackP) {
    }

    @Override
    public void call(CallInfoForm callInfoForm) {
    }

    @Override
    public void addFriend() {
    }

    @Override
    public void detailsfrid(boolean b) {

    }
}
