/*
 * Binds the room list held by a RoomListPresenter to item_room_list rows. It extends BaseAdapter
 * and keeps no items of its own: count, item lookup and binding all read controller.getRoomList()
 * at call time, so changes to that list reach the rows only after notifyDataSetChanged. Clicks
 * enter rooms with the source label "interest".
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

public class SimpleRoomListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private RoomListPresenter controller;
    private ImageLoadPresenter imageLoader = new ImageLoadPresenter(-1);


    public SimpleRoomListAdapter(Context context, RoomListPresenter controller) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.controller = controller;
    }

    /**
     * Reads the presenter's list size on every call, so the count follows that list directly.
     */
    @Override
    public int getCount() {
        return controller.getRoomList().size();
    }

    @Override
    public Object getItem(int position) {
        return controller.getRoomList().get(position);
    }

    /**
     * The position doubles as the item id, so an id belongs to a slot rather than to a room.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // getItem returns an element of the presenter's list, which is cast back to RoomsB here.
        final RoomsB room = (RoomsB) getItem(position);
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.item_room_list, parent, false);
        }

        CircleImageView img_room_list_avatar = ViewHolder.get(view, R.id.img_room_list_avatar);
        ImageView img_room_list_lock = ViewHolder.get(view, R.id.img_room_list_lock);
        TextView txt_room_list_name = ViewHolder.get(view, R.id.txt_room_list_name);
        TextView txt_room_list_signature = ViewHolder.get(view, R.id.txt_room_list_signature);
        TextView txt_room_list_num = ViewHolder.get(view, R.id.txt_room_list_num);
        ImageView img_room_list_city = ViewHolder.get(view, R.id.img_room_list_city);
        TextView txt_room_list_label = ViewHolder.get(view, R.id.txt_room_list_label);

        // The avatar goes through loadImage, while the country flag goes through displayImage.
        // Both fall back to icon_home_null when the URL is empty.
        if (!TextUtils.isEmpty(room.getImage_small_url())) {
            imageLoader.loadImage(room.getImage_small_url(),
                    img_room_list_avatar, R.drawable.icon_home_null);
        } else {
            img_room_list_avatar.setImageResource(R.drawable.icon_home_null);
        }
        img_room_list_avatar.setBorder(4, 4);


        if (room.isLock()) {
            img_room_list_lock.setVisibility(View.VISIBLE);
        } else {
            img_room_list_lock.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(room.getName())) {
            txt_room_list_name.setText(room.getName());
        } else {
            txt_room_list_name.setText("");
        }
        if (!TextUtils.isEmpty(room.getTopic())) {
            txt_room_list_signature.setText(room.getTopic());
        } else {
            txt_room_list_signature.setText("");
        }
        if (!TextUtils.isEmpty(room.getCountry_image_url())) {

            imageLoader.displayImage(room.getCountry_image_url(),
                    img_room_list_city, R.drawable.icon_home_null);
        } else {
            img_room_list_city.setImageResource(R.drawable.icon_home_null);
        }
        // The label gets a leading "#", so "games" shows "#games". With no label the view is GONE.
        if (!TextUtils.isEmpty(room.getRoom_label_name())) {
            txt_room_list_label.setVisibility(View.VISIBLE);
            txt_room_list_label.setText("#" + room.getRoom_label_name());
        } else {
            txt_room_list_label.setVisibility(View.GONE);
        }
        txt_room_list_num.setText(room.getUser_num() + "");
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// A room is entered directly, even if locked, when runtime data marks it as
            	// current or it matches the room_id of the user from the data helper. Other locked
            	// rooms go through enterLockedRoom. Every enterRoom call uses "interest" as the
            	// source.
            	if(room.getId() == FRuntimeData.getInstance().getCurrentRoomId() || room.getId() == 
            			ControllerProvider.getDataHelper().getCurrentUser().getRoom_id()) {
                    controller.enterRoom(room.getId(), room.getUser_id(), "", room.getChannel_name(), "interest");
            	} else {
            		//进来其他的房间
                    if (room.isLock()) {
                    	controller.enterLockedRoom(room.getId(), room.getUser_id(), room.getChannel_name());
                    } else {
                        controller.enterRoom(room.getId(), room.getUser_id(), "", room.getChannel_name(), "interest");
                    }
            	}
            }
        });

        return view;
    }
}
