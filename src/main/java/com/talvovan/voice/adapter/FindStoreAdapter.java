/*
 * Lists shop entries, each with an image and a name, and turns a tap into navigation. A tap opens
 * the entry's URL when it has one. Otherwise the entry's type picks one of four shop screens.
 * Types 2 and 3 first require the current user to own a room, and offer a create-room dialog when
 * the user has none. Screens are opened through ControllerProvider's core controller.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.lib.shop.activity.LockRoomAcitivity;
import com.app.lib.shop.activity.SeatActivity;
import com.app.lib.shop.activity.ThemeShopActivity;
import com.app.lib.shop.activity.WheatCircleActivity;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.StoreB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.app.widget.DialogHelper;
import com.talvovan.voice.R;

import java.util.ArrayList;
import java.util.List;

/**
 * [商店界面 ] adapter
 *
 */
public class FindStoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<StoreB> stores;
    private ImageLoadPresenter imageLoader;


    public FindStoreAdapter(Context context) {
        this.context = context;
        // Starts empty, so getItemCount returns zero before setStores is called.
        stores = new ArrayList<>();
        imageLoader = new ImageLoadPresenter(-1);
    }

    public void setStores(List<StoreB> stores) {
        // Keeps the caller's list object and redraws every row.
        this.stores = stores;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_find_store, parent, false);
        return new StoreHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        StoreHolder storeHolder = (StoreHolder) holder;
        // A non-empty remote URL is loaded into the view; otherwise the entry's local drawable
        // resource is shown.
        if (!TextUtils.isEmpty(stores.get(position).getImage_url())) {
            imageLoader.loadImage(stores.get(position).getImage_url(), storeHolder.imageView);
        } else {
            storeHolder.imageView.setImageResource(stores.get(position).getImage_local());
        }

        // An empty name leaves the text view's current text unchanged.
        if (!TextUtils.isEmpty(stores.get(position).getName())) {
            storeHolder.nameView.setText(stores.get(position).getName());
        }

        // The position is captured at bind time; setStores redraws all rows, so handlers are
        // rebound after a list swap.
        storeHolder.clickView.setOnClickListener(view -> onStoreClicked(position, view));
    }

    private void onStoreClicked(int position, View view) {
        // The URL takes priority over the type; a type 2 entry with a non-empty URL opens the URL
        // and skips the room check.
        if (TextUtils.isEmpty(stores.get(position).getUrl())) {
            // With no URL, type values other than 1 to 4 do nothing.
            if (stores.get(position).getType() == 1) {
                ControllerProvider.getCoreController().goTo(SeatActivity.class);
            } else if (stores.get(position).getType() == 2) {
                if (hasRoom()) {
                    ControllerProvider.getCoreController().goTo(ThemeShopActivity.class);
                }else{
                    showCreateRoomDialog();
                }
            } else if (stores.get(position).getType() == 3) {
                if (hasRoom()) {
                    ControllerProvider.getCoreController().goTo(LockRoomAcitivity.class);
                }else{
                    showCreateRoomDialog();
                }
            } else if (stores.get(position).getType() == 4) {
                ControllerProvider.getCoreController().goTo(WheatCircleActivity.class);
            }
        } else {
            AppUtils.openUrl(stores.get(position).getUrl());
        }
    }

    private boolean hasRoom() {
        // A user counts as having a room only if the current user is known and its room id is
        // positive; a null user or a room id of 0 both mean no room.
        UserDetailP userBean = ControllerProvider.getDataHelper().getCurrentUser();
        boolean hasRoom = userBean != null && userBean.getRoom_id() > 0;
        return hasRoom;
    }

    private void showCreateRoomDialog() {
        // Confirming starts the create-room flow; cancelling or any other result does nothing.
        String create_room_hint = context.getString(R.string.theme_buy_create_room_hint);
        DialogHelper.getInstance().showMessageDialog(context, create_room_hint, context.getString(R.string.txt_cancel), context.getString(R.string.create),
                new DialogHelper.DialogActionListener() {
                    @Override
                    public void onConfirm() {
                        ControllerProvider.getCoreController().getIjumpControllerImpl().openCreateRoom();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(Object obj) {

                    }
                });
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    /**
     * Holds the image, the name and the clickable area that receives taps.
     */
    private class StoreHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private TextView nameView;
        private View clickView;

        public StoreHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.img_store);
            nameView = (TextView) itemView.findViewById(R.id.txt_store_name);
            clickView = itemView.findViewById(R.id.view_ll_click);
        }
    }

}
