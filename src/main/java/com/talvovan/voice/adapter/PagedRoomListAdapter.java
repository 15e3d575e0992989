/*
 * Binds RoomsB entries to item_room_list rows for a paged room list and drives loading through a
 * HomePresenter. pageNum defaults to 2, can be changed through setPageNum, and is passed to both
 * the first-page and the load-more request. A row with neither an image URL nor a name shows a
 * placeholder view instead of room content. Other rows show avatar, lock, name, topic, country,
 * label, user count and red-packet icon, and a click enters the room. setRooms feeds new data in:
 * a non-empty list replaces the items, and an empty one clears them only while the presenter
 * reports rooms loading.
 */
package com.talvovan.voice.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.model.FRuntimeData;
import com.app.model.ViewHolder;
import com.app.model.protocol.bean.RoomsB;
import com.app.presenter.ImageLoadPresenter;
import com.app.widget.CircleImageView;
import com.app.widget.DataListAdapter;
import com.talvovan.voice.R;
import com.talvovan.voice.presenter.HomePresenter;

import java.util.List;

public class PagedRoomListAdapter extends DataListAdapter<RoomsB> {
    Context context;
    String fromTag;
    private LayoutInflater inflater;
    HomePresenter roomController;
    ImageLoadPresenter imageLoader;

    /**
     * Passed unchanged to both loading calls; nothing in this adapter advances it.
     */
    int pageNum = 2;

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public PagedRoomListAdapter(ListView adapterView, Context context,
                                HomePresenter roomController, String fromTag) {
        super(adapterView);
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.roomController = roomController;
        imageLoader = new ImageLoadPresenter(-1);
        this.fromTag = fromTag;
    }

    /**
     * The begin hook loads rooms with pageNum, and the end hook loads more with the same pageNum.
     */
    @Override
    protected void onBeginRefresh() {
        roomController.loadRoomsByType(pageNum);
    }

    @Override
    protected void onEndRefresh() {
        roomController.loadMoreRoomsByType(pageNum);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        if (convertView != null) {
            view = convertView;
        } else {
            view = inflater.inflate(R.layout.item_room_list, parent, false);
        }

        // Every bind fetches the views through ViewHolder.get by id, whether the row was just
        // inflated or recycled.
        CircleImageView img_room_list_avatar = ViewHolder.get(view, R.id.img_room_list_avatar);
        img_room_list_avatar.setBorder(4, 4);
        ImageView img_room_list_lock = ViewHolder.get(view, R.id.img_room_list_lock);
        TextView txt_room_list_name = ViewHolder.get(view, R.id.txt_room_list_name);
        TextView txt_room_list_signature = ViewHolder.get(view, R.id.txt_room_list_signature);
        TextView txt_room_list_num = ViewHolder.get(view, R.id.txt_room_list_num);
        ImageView img_room_list_city = ViewHolder.get(view, R.id.img_room_list_city);
        TextView txt_room_list_label = ViewHolder.get(view, R.id.txt_room_list_label);
        ImageView img_room_list_money = ViewHolder.get(view, R.id.img_room_list_money);
        final RelativeLayout rl_room_all_list = (RelativeLayout) ViewHolder.get(view, R.id.rl_room_all_list);
        //占位的view

        View view_room = ViewHolder.get(view, R.id.view_room);


        final RoomsB room = getItemAt(position);

        // A room counts as empty only when both its image URL and its name are empty. For example,
        // a room with a name but no image still gets the full row, with the default icon.
        if (TextUtils.isEmpty(room.getImage_small_url()) && TextUtils.isEmpty(room.getName())) {
            // In this branch the content views are not reset; the background and click listener
            // are cleared so a recycled row does not keep those of its previous room.
            rl_room_all_list.setVisibility(View.GONE);
            view_room.setVisibility(View.VISIBLE);
            view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            view.setOnClickListener(null);
        } else {

            // In this branch every field below is written in both its if and else arms, so each
            // bound field takes the new room's value or a default.
            rl_room_all_list.setVisibility(View.VISIBLE);
            view_room.setVisibility(View.GONE);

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

            // The label gets a leading "#", so label name "music" shows "#music". With no label
            // the view is GONE.
            if (!TextUtils.isEmpty(room.getRoom_label_name())) {
                txt_room_list_label.setVisibility(View.VISIBLE);
                txt_room_list_label.setText("#" + room.getRoom_label_name());
            } else {
                txt_room_list_label.setVisibility(View.GONE);
            }
            txt_room_list_num.setText(room.getUser_num() + "");

            // Only 0 hides the red-packet icon; any other value shows it.
            if (room.getHas_red_packet() == 0) {
                img_room_list_money.setVisibility(View.GONE);
            } else {
                img_room_list_money.setVisibility(View.VISIBLE);
            }
            // Any non-empty background_color selects the fixed "#E8F7FF" background; the room's
            // color text itself is never parsed.
            if (!TextUtils.isEmpty(room.getBackground_color())) {
                view.setBackgroundColor(Color.parseColor("#E8F7FF"));

            }else{
                view.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

            	
            	// A room is entered directly, even if locked, when runtime data marks it as
            	// current or it is the current user's own room. Other rooms go through
            	// enterLockedRoom when locked. Every enterRoom call passes the fromTag given at
            	// construction.
            	if(room.getId() == FRuntimeData.getInstance().getCurrentRoomId() || room.getId() == 
            			roomController.getCurrentUser().getRoom_id()) {
            		roomController.enterRoom(room.getId(), room.getUser_id(), "", room.getChannel_name(), fromTag);
            	} else {
            		//进来其他的房间
                    if (room.isLock()) {
                    	roomController.enterLockedRoom(room.getId(), room.getUser_id(), room.getChannel_name());
                    } else {
                    	roomController.enterRoom(room.getId(), room.getUser_id(), "", room.getChannel_name(), fromTag);
                    }
            	}
            }});
            }
            return view;
    }

    /**
     * A non-null, non-empty list replaces the items through refreshData. An empty or null list
     * clears the items and redraws only while roomController.isLoadingRooms() is true; otherwise
     * the current items stay.
     */
    public void setRooms(List<RoomsB> lists) {
        if (lists != null && lists.size() > 0) {
            refreshData(lists);
        } else {
            if (roomController.isLoadingRooms()) {
                clearItems();
                notifyDataSetChanged();
            }
        }
    }
}
