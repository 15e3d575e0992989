/*
 * Builds the store hub: a grid of store entries, each of which opens another shop screen or a web
 * page. StorePresenter loads server entries, and getStoreSuccess puts four built-in entries
 * (seats, themes, lock room, wheat circle) in front of them in the presenter's list. StoreAdapter
 * and onItemClick both read that list by position, so the grid and the click routing always agree.
 * Entries with a URL open it; the rest are routed by type, and the theme and lock-room screens
 * first require the current user to be in a room.
 */
package com.app.lib.shop.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.controller.ControllerProvider;
import com.app.lib.shop.R;
import com.app.lib.shop.presenter.StorePresenter;
import com.app.lib.shop.view.StoreView;
import com.app.model.RuntimeData;
import com.app.model.protocol.StoreP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.StoreB;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.LogUtil;
import com.app.utils.AppUtils;
import com.app.widget.DialogHelper;

/**
 * 商店界面
 */
public class StoreActivity extends BaseActivity implements AdapterView.OnItemClickListener, StoreView {

    private GridView gridView;
    private StorePresenter presenter;
    private StoreAdapter adapter;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // presenter is used directly here and not through getPresenter, so it must already exist
        // when this line runs.
        super.onCreateContent(savedInstanceState);
        gridView = (GridView) findViewById(R.id.grid_store);
        presenter.loadStores();
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        gridView.setOnItemClickListener(this);
        setTitle(getString(R.string.person_shop));
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new StorePresenter(this);
        }
        return presenter;
    }

    /**
     * Counts as in a room only when a current user exists and its room id is positive; a null user
     * or a room id of 0 gives false.
     */
    private boolean isInRoom(){
        UserDetailP mExchangeGiftRespond = ControllerProvider.getDataHelper().getCurrentUser();
        return mExchangeGiftRespond!=null&&mExchangeGiftRespond.getRoom_id()>0;
    }

    private void showCreateRoomDialog(){
        DialogHelper.getInstance().showMessageDialog(this,
                getString(R.string.theme_buy_create_room_hint),
                getString(R.string.txt_cancel), getString(R.string.create),
                new DialogHelper.DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        // Confirming hands control to the jump controller's finishView; cancel
                        // does nothing.
                        ControllerProvider.getCoreController().getIjumpControllerImpl().finishView();
                    }

                    @Override
                    public void onResult(Object obj) {
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void getStoreSuccess(StoreP p) {
        StoreB store1 = new StoreB();
        store1.setName(getString(R.string.seats));
        store1.setImage_local(R.drawable.icon_store_car);
        store1.setType(1);
        StoreB store2 = new StoreB();
        store2.setName(getString(R.string.theme));
        store2.setImage_local(R.drawable.icon_store_theme);
        store2.setType(2);
        StoreB store3 = new StoreB();
        store3.setName(getString(R.string.store_lock_room));
        store3.setImage_local(R.drawable.icon_store_lock_room);
        store3.setType(3);
        StoreB store4 = new StoreB();
        store4.setName(getString(R.string.txt_wheatcicle_shop));
        store4.setImage_local(R.drawable.icon_store_whate);
        store4.setType(4);
        presenter.getStores().add(store1);
        presenter.getStores().add(store2);
        presenter.getStores().add(store3);
        presenter.getStores().add(store4);
        if (p.getStore_lists() != null)
            presenter.getStores().addAll(p.getStore_lists());
        // A new adapter is created for each successful load instead of notifying an existing one.
        adapter = new StoreAdapter();
        gridView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (TextUtils.isEmpty(((StoreB) presenter.getStores().get(position)).getUrl())) {
            if (((StoreB) presenter.getStores().get(position)).getType() == 1) {
                goTo(SeatActivity.class);
            } else if (((StoreB) presenter.getStores().get(position)).getType() == 2) {
                // Themes and lock room both need an active room; otherwise the create-room prompt
                // appears instead.
                if(isInRoom()){
                    goTo(ThemeShopActivity.class);
                }else {
                    showCreateRoomDialog();
                }
            } else if (((StoreB) presenter.getStores().get(position)).getType() == 3) {
                if(isInRoom()){
                    goTo(LockRoomAcitivity.class);
                }else {
                    showCreateRoomDialog();
                }
            } else if (((StoreB) presenter.getStores().get(position)).getType() == 4) {
                goTo(WheatCircleActivity.class);
            }
        } else {
            LogUtil.log("xxxxxxxxxxxxxxx", "ct====" + ((StoreB) presenter.getStores().get(position)).getUrl());
            AppUtils.openUrl(((StoreB) presenter.getStores().get(position)).getUrl());
        }
    }

    /**
     * Holds no list of its own. Count, items and rows come from the presenter's list on each call,
     * so it shows whatever that list holds at the time.
     */
    class StoreAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private ImageLoadPresenter imageLoader;

        public StoreAdapter() {
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            imageLoader = new ImageLoadPresenter(R.drawable.icon_photo_default);
        }

        @Override
        public int getCount() {
            return presenter.getStores().size();
        }

        @Override
        public Object getItem(int position) {
            return presenter.getStores().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            StoreItemHolder holder = null;
            // Row views are recycled. A new row is inflated only when none is offered, and its
            // holder is stored in the tag so a reused row skips the id lookups.
            if (contentView == null) {
                contentView = inflater.inflate(R.layout.item_stores, parent, false);
                holder = new StoreItemHolder(contentView);
                contentView.setTag(holder);
            } else {
                holder = (StoreItemHolder) contentView.getTag();
            }
            holder.nameText.setText(((StoreB) presenter.getStores().get(position)).getName());
            // The same rule as click routing: an entry without a URL shows its local drawable
            // resource, and one with a URL loads its remote image, with the default photo as
            // placeholder.
            if (TextUtils.isEmpty(((StoreB) presenter.getStores().get(position)).getUrl()))
                holder.imageView.setImageDrawable(RuntimeData.getInstance()
                        .getContext().getResources()
                        .getDrawable(((StoreB) presenter.getStores().get(position)).getImage_local()));
            else
                imageLoader.loadImage(((StoreB) presenter.getStores().get(position)).getImage_url(),
                        holder.imageView, R.drawable.icon_photo_default);
            return contentView;
        }

        class StoreItemHolder {

            private TextView nameText;
            private ImageView imageView;

            public StoreItemHolder(View view) {
                nameText = (TextView) view.findViewById(R.id.txt_store_name);
                imageView = (ImageView) view.findViewById(R.id.imageView_store_url);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any open dialog from the shared DialogHelper, such as the create-room prompt,
        // when the screen stops.
        DialogHelper.getInstance().dismissDialog();
    }
}
