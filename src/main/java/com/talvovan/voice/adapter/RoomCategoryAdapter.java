/*
 * Binds RoomsB entries to item_room_list rows for one room category and loads them through a
 * RoomsPresenter. The constructor fixes roomType, roomId and extraId, and both refresh hooks pick
 * their request arguments from roomType. Each bind sets avatar, lock, name, topic, country flag,
 * label, user count and red-packet icon from the room. A click either opens the chat room through
 * the core controller or enters the room through the presenter. setRooms replaces the items or,
 * for an empty or null list, clears them.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.form.UserForm;
import com.app.model.FRuntimeData;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.RoomsB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.app.widget.DataListAdapter;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.RoomsPresenter;

import java.util.List;

public class RoomCategoryAdapter extends DataListAdapter<RoomsB> {
    Context context;
    int roomType;
    String fromTag;
    private LayoutInflater inflater;
    RoomsPresenter controller;
    ImageLoadPresenter imageLoader;
    int roomId;
    int extraId;
    /**
     * roomId is read only for room type 3 and extraId only for type 4, both in the refresh hooks.
     * fromTag is passed to enterRoom.
     */
    public RoomCategoryAdapter(ListView adapterView, Context context, int roomType,
                               RoomsPresenter controller, int roomId,int extraId,String fromTag) {
        super(adapterView);
        this.context = context;
        this.roomType = roomType;
        this.roomId = roomId;
        inflater = LayoutInflater.from(context);
        this.controller = controller;
        imageLoader = new ImageLoadPresenter(-1);
        this.extraId = extraId;
        this.fromTag = fromTag;
    }

    /**
     * The arguments depend on roomType. Type 3 sends (3, roomId, 0), type 4 sends (4, 0, extraId),
     * and any other type sends (type, 0, 0). For example, type 4 with extraId 12 loads (4, 0, 12).
     */
    @Override
    protected void onBeginRefresh() {
            if(roomType == 3) {
                controller.loadRooms(roomType,roomId,0);
            }else if(roomType == 4) {
                controller.loadRooms(roomType,0,extraId);
            }else {
                controller.loadRooms(roomType,0,0);
            }
    }

    /**
     * Chooses the same arguments as onBeginRefresh, but calls loadMoreRooms.
     */
    @Override
    protected void onEndRefresh() {
            if(roomType == 3) {
                controller.loadMoreRooms(roomType,roomId,0);
            }else if(roomType == 4) {
                controller.loadMoreRooms(roomType,0,extraId);
            }else {
                controller.loadMoreRooms(roomType,0,0);
            }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.item_room_list, parent, false);
        }

        // There is no placeholder layout or background change here, unlike PagedRoomListAdapter,
        // so every row shows full room content.
        CircleImageView img_room_list_avatar = ViewHolder.get(view, R.id.img_room_list_avatar);
        img_room_list_avatar.setBorder(4, 4);
        ImageView img_room_list_lock = ViewHolder.get(view, R.id.img_room_list_lock);
        TextView txt_room_list_name = ViewHolder.get(view, R.id.txt_room_list_name);
        TextView txt_room_list_signature = ViewHolder.get(view, R.id.txt_room_list_signature);
        TextView txt_room_list_num = ViewHolder.get(view, R.id.txt_room_list_num);
        ImageView img_room_list_city = ViewHolder.get(view, R.id.img_room_list_city);
        TextView txt_room_list_label = ViewHolder.get(view, R.id.txt_room_list_label);
        ImageView img_room_list_money = ViewHolder.get(view, R.id.img_room_list_money);

        final RoomsB room = getItemAt(position);
        // Every field below has an else arm that writes a default icon, empty text or GONE, so a
        // recycled row's previous values are replaced on each bind.
        if (!TextUtils.isEmpty(room.getImage_small_url())) {
            imageLoader.displayImage(room.getImage_small_url(), img_room_list_avatar, R.drawable.icon_home_null);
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
            imageLoader.displayImage(room.getCountry_image_url(), img_room_list_city, R.drawable.icon_home_null);
        } else {
            img_room_list_city.setImageResource(R.drawable.icon_home_null);
        }

        // The label gets a leading "#", so "chat" shows "#chat". With no label the view is GONE.
        if (!TextUtils.isEmpty(room.getRoom_label_name())) {
            txt_room_list_label.setVisibility(View.VISIBLE);
            txt_room_list_label.setText("#" + room.getRoom_label_name());
        } else {
            txt_room_list_label.setVisibility(View.GONE);
        }
        txt_room_list_num.setText(room.getUser_num() + "");

        if (room.getHas_red_packet() == 0) {
            img_room_list_money.setVisibility(View.GONE);
        } else {
            img_room_list_money.setVisibility(View.VISIBLE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	
            	// A room is opened through the core controller's gotoChatRoom with a UserForm
            	// holding its room and user ids when runtime data marks it as current or it is the
            	// user's own room; the presenter is not used for it. Other rooms use
            	// enterLockedRoom when locked, and enterRoom with fromTag otherwise.
            	if(room.getId() == FRuntimeData.getInstance().getCurrentRoomId() || room.getId() == 
            			controller.getCurrentUser().getRoom_id()) {
            		
            		UserForm form = new UserForm();
            		form.room_id = room.getId();
            		form.user_id = room.getUser_id();
            		ControllerProvider.getCoreController().gotoChatRoom(form);
            		
            	} else {
            		if(room.isLock()) {
            			controller.enterLockedRoom(room.getId(), room.getUser_id(), room.getChannel_name());
            		}else {
            			controller.enterRoom(room.getId(), room.getUser_id(), "", room.getChannel_name(),fromTag);
            		}
            	}
            }
        });

        return view;
    }

    /**
     * An empty or null list always clears the items and redraws, unlike
     * PagedRoomListAdapter.setRooms, which clears only while loading.
     */
    public void setRooms(List<RoomsB> lists) {
        if (lists != null && lists.size() > 0) {
            refreshData(lists);
        } else {
            clearItems();
            notifyDataSetChanged();
        }
    }
}
