/*
 * Renders the presenter's room list as rows with a cover, a lock icon, a name, a topic, a member
 * count, a country image and a label. Like the group adapter, it reads rooms from the presenter on
 * every call and keeps no copy. A row click picks between direct entry and the lock flow. A room
 * is entered directly, skipping the lock check, when it is the app's current room or matches the
 * current user's room id.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.model.FRuntimeData;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.RoomsB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.RoomListPresenter;

public class RoomListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ImageLoadPresenter imageLoader;
    private RoomListPresenter listener;

    public RoomListAdapter(Context context, RoomListPresenter listener) {
        this.imageLoader = new ImageLoadPresenter(-1);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.listener = listener;
    }

    public int getCount() {
        return this.listener.getRooms().size();
    }

    public Object getItem(int position) {
        return this.listener.getRooms().get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    public View getView(int position, View convertView, ViewGroup arg2) {
        // Reuses the recycled view when there is one. Child views are fetched through
        // ViewHolder.get on every bind.
        View ly;
        final RoomsB b = (RoomsB) getItem(position);
        if (convertView == null) {
            ly = this.inflater.inflate(R.layout.item_room_list, arg2, false);
        } else {
            ly = convertView;
        }
        CircleImageView imgView_avatar = (CircleImageView) ViewHolder.get(ly, R.id.img_room_list_avatar);
        ImageView img_room_list_lock = (ImageView) ViewHolder.get(ly, R.id.img_room_list_lock);

        TextView txt_room_list_name = (TextView) ViewHolder.get(ly, R.id.txt_room_list_name);
        TextView txt_room_list_signature = (TextView) ViewHolder.get(ly, R.id.txt_room_list_signature);

        TextView txt_room_list_num = (TextView) ViewHolder.get(ly, R.id.txt_room_list_num);
        ImageView imgView_room_list_city = (ImageView) ViewHolder.get(ly, R.id.img_room_list_city);
        TextView textView_room_list_label = (TextView) ViewHolder.get(ly, R.id.txt_room_list_label);
        // The cover uses the no-cache loader. When there is no URL, the placeholder is set
        // explicitly so that a recycled row drops its old cover.
        if (!TextUtils.isEmpty(b.getImage_small_url())) {
            this.imageLoader.loadImageNoCache(b.getImage_small_url(), imgView_avatar,R.drawable.icon_home_null);
        }else {
            imgView_avatar.setImageResource(R.drawable.icon_home_null);
        }
        imgView_avatar.setCornerRadius(4, 4);

        // Visibility is set in both branches so that a recycled row cannot keep a stale lock icon.
        if(b.isLock()) {
            img_room_list_lock.setVisibility(View.VISIBLE);
        } else {
            img_room_list_lock.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(b.getName())) {
            txt_room_list_name.setText(b.getName());
        } else {
            txt_room_list_name.setText("");
        }
        if (!TextUtils.isEmpty(b.getTopic())) {
            txt_room_list_signature.setText(b.getTopic());
        } else {
            txt_room_list_signature.setText("");
        }
        if (!TextUtils.isEmpty(b.getCountry_image_url())) {
            this.imageLoader.loadImage(b.getCountry_image_url(), imgView_room_list_city,R.drawable.icon_home_null);
        } else {
            imgView_room_list_city.setImageResource(R.drawable.icon_home_null);
        }
        // A non-empty label is shown with a "#" prefix, so a label of "music" displays as
        // "#music". Otherwise the label view is hidden.
        if (!TextUtils.isEmpty(b.getRoom_label_name())) {
            textView_room_list_label.setVisibility(View.VISIBLE);
            textView_room_list_label.setText("#" + b.getRoom_label_name());
        } else {
            textView_room_list_label.setVisibility(View.GONE);
        }
        // Appending "" turns the count into text. setText with an int would be read as a string
        // resource id instead.
        txt_room_list_num.setText(b.getUser_num() + "");
        ly.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Example: a room whose id equals either the app's current room id or the current
                // user's room id is entered directly, even if it is locked.
                if (b.getId() == FRuntimeData.getInstance().getCurrentRoomId()
                        || b.getId() == ControllerProvider.getDataHelper()
                        .getCurrentUser().getRoom_id()) {
                   listener.enterRoom(b.getId(), b.getUser_id(), "", b.getChannel_name(), "interest");
                }  else{
                    // Any other room goes to the presenter's lock handling when locked, passing
                    // the channel name, and is entered directly otherwise.
                    if (b.isLock()) {
                        listener.showRoomLock(b.getId(),
                                b.getUser_id(), b.getChannel_name());
                    } else{
                        listener.enterRoom(b.getId(), b.getUser_id(), "", b.getChannel_name(), "interest");
                    }
                }
            }
        });
        return ly;
    }
}
