/*
 * Shows a room's user list with avatar, name, sex, nobility and role badges, plus a kick button.
 * That button's visibility depends on whether the viewer is in this room or may manage it. Data
 * comes through RoomSeatManagePresenter: the refresh hooks ask for the first page or more users,
 * and updateUsers or updateManagers pass responses into DataListAdapter's paging. A tap on a row
 * or avatar opens the user's details or changes their seat. The kick button opens a duration
 * dialog and then asks the presenter to kick.
 */
package com.app.lib.chatroom.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.form.UserDetailForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.presenter.RoomSeatManagePresenter;
import com.app.model.FRuntimeData;
import com.app.model.ViewHolder;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.bean.LiveUserB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.ResourceUtils;
import com.app.widget.CircleImageView;
import com.app.widget.DataListAdapter;
import com.app.widget.DialogHelper;

public class RoomUserAdapter extends DataListAdapter<LiveUserB> implements View.OnClickListener {

    private ImageLoadPresenter imageLoader;
    Context context;
    RoomSeatManagePresenter callback;
    /**
     * roomType 2 switches loading to seat users and turns off row taps; roomType 0 makes taps open
     * user details.
     */
    private int roomType, roomId;
    private boolean canManage;
    private int selfUserId;
    private SparseArray<CountDownTimer> countDownTimers;

    public RoomUserAdapter(Context context, ListView listView, RoomSeatManagePresenter callback, int roomType,
                           int roomId, boolean canManage, int selfUserId) {
        super(listView);
        this.context = context;
        this.callback = callback;
        this.roomType = roomType;
        this.roomId = roomId;
        this.canManage = canManage;
        this.selfUserId = selfUserId;
        countDownTimers = new SparseArray<CountDownTimer>();
        imageLoader = new ImageLoadPresenter(R.mipmap.ic_launcher);
    }

    @Override
    protected void onBeginRefresh() {
        if (roomType == 2) {
            callback.loadSeatUser(roomId);
        } else {
            callback.searchUsers("", roomType);
        }
    }

    @Override
    protected void onEndRefresh() {
        // Loading more passes "ordinary" for type 2 rooms and an empty string for others.
        if (roomType == 2) {
            callback.loadMoreUsers("ordinary", roomType);
        } else {
            callback.loadMoreUsers("", roomType);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        // 获取当前对象
        final LiveUserB user = getItemAt(position);
        // 获得一个可用的View对象
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_room_user_list, parent, false);
        } else {
            view = convertView;
        }
        // ViewHolder.get looks up each child view by id on the reused row.
        CircleImageView iconAvatar = ViewHolder.get(view, R.id.icon_user_avatar);
        TextView txt_user_name = ViewHolder.get(view, R.id.txt_user_name);
        View item_room_userlist = ViewHolder.get(view, R.id.item_room_userlist);
        ImageView img_room_list_room = ViewHolder.get(view, R.id.img_room_list_room);
        ImageView img_user_sex = ViewHolder.get(view, R.id.img_user_sex);
        TextView txt_room_signature = ViewHolder.get(view, R.id.txt_room_signature);
        final ImageView iv_online_users_kick_out = ViewHolder.get(view, R.id.iv_online_users_kick_out);
        ImageView img_user_nobility = ViewHolder.get(view, R.id.img_user_nobility);

        // The default icon is set first, so a reused row drops the previous user's avatar even
        // when this user has no URL.
        iconAvatar.setImageResource(R.mipmap.ic_launcher);
        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            imageLoader.loadImage(user.getAvatar_small_url(), iconAvatar, R.drawable.avatar_default_round);
        }
        // Nickname and monologue are cleared when empty, so a recycled row does not keep the
        // text of the user it showed before.
        if (!TextUtils.isEmpty(user.getNickname())) {
            txt_user_name.setText(user.getNickname());
        } else {
            txt_user_name.setText("");
        }
        if (!TextUtils.isEmpty(user.getMonologue())) {
            txt_room_signature.setText(user.getMonologue());
        } else {
            txt_room_signature.setText("");
        }

        // Sex 0 and 1 get their own icons; any other value gets the neutral icon.
        if (user.getSex() == 0) {
            img_user_sex.setImageResource(R.drawable.icon_user_detail_women);//女
        } else if (user.getSex() == 1) {
            img_user_sex.setImageResource(R.drawable.icon_user_detail_man);
        } else {
            img_user_sex.setImageResource(R.drawable.icon_neutral_rect);
        }
        if (user.getPeerage_level() > 0) {
            img_user_nobility.setImageResource(ResourceUtils.getNobilitySmallIconId(context,user.getPeerage_level()));
            img_user_nobility.setVisibility(View.VISIBLE);
        } else {
            img_user_nobility.setVisibility(View.GONE);
        }
        //判断踢人按钮是否显示
        if (roomId == ControllerProvider.getDataHelper().getCurrentUser().getRoom_id()) {//真正在房间里
            if (selfUserId != user.getId()) {
                iv_online_users_kick_out.setVisibility(View.VISIBLE);
            } else {
                iv_online_users_kick_out.setVisibility(View.GONE);
            }
        } else {
            if (canManage) {//有权限,不是房间里的人。
                if (user.getUser_role() == 5 || user.getUser_role() == 10 || user.getDeadline() > 0 || user.isIs_permanent()) {//房主，管理员不显示
                    iv_online_users_kick_out.setVisibility(View.GONE);
                } else {//其它显示
                    iv_online_users_kick_out.setVisibility(View.VISIBLE);
                }
            } else {//没有权限，没有提人按钮
                iv_online_users_kick_out.setVisibility(View.GONE);
            }
        }

        // Order matters: role 5 takes the first badge even when manager conditions also hold, and
        // role 12 gets the family badge only when none of those apply.
        if (user.getUser_role() == 5) {
            img_room_list_room.setVisibility(View.VISIBLE);
            img_room_list_room.setImageResource(R.drawable.icon_room_list_room);
        } else if (user.getUser_role() == 10 || user.getDeadline() > 0 || user.isIs_permanent()) {
            img_room_list_room.setVisibility(View.VISIBLE);
            img_room_list_room.setImageResource(R.drawable.icon_room_list_manager);

        } else if (user.getUser_role() == 12) {
            img_room_list_room.setVisibility(View.VISIBLE);
            img_room_list_room.setImageResource(R.drawable.icon_room_list_family);
        } else {
            img_room_list_room.setVisibility(View.GONE);
        }
        item_room_userlist.setTag(user);
        iconAvatar.setTag(user);

        iconAvatar.setOnClickListener(this);
        item_room_userlist.setOnClickListener(this);
        //踢人按钮点击事件，点击后弹出选择时间对话框
        iv_online_users_kick_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap makes a new listener whose duration starts at 600; onResult replaces it
                // with the value the dialog reports.
                DialogHelper.getInstance().showKickedOutDialog(context, new DialogHelper.DialogActionListener() {
                    int duration = 600;

                    @Override
                    public void onConfirm() {
                        //判断用户是否是贵族
                        if(FRuntimeData.getInstance().getPeerage_level()==0 && duration!=600){
                            ResourceUtils.showOpenNobilityDialog(context, 0, context.getString(R.string.room_general_manager_kick_out_hint));
                        }else {
                            // The row position captured when this view was bound goes along with
                            // the user id and duration.
                            callback.kickFromRoom(user.getId(), position, duration);
                        }
                    }

                    @Override
                    public void onResult(Object o) {
                        duration = (Integer) o;
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }
        });
        return view;
    }


    public void updateUsers(LiveUserP livesRsp) {
        // A null users list returns without touching the adapter; an empty one clears every item.
        if (livesRsp.getUsers() == null) return;
        if (livesRsp != null && livesRsp.getUsers() != null && livesRsp.getUsers().size() > 0) {
            appendPage(livesRsp.getUsers(), 10000);
        } else {
            clearItems();
            notifyDataSetChanged();
        }
    }

    public void updateManagers(LiveUserP livesRsp) {
        // Unlike updateUsers, a null managers list also clears the items.
        if (livesRsp.getManagers() != null && livesRsp.getManagers().size() > 0) {
            appendPage(livesRsp.getManagers(), 10000);
        } else {
            clearItems();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        final LiveUserB user = (LiveUserB) v.getTag();
        UserDetailForm detailForm = new UserDetailForm();
        detailForm.id = user.getId();
        detailForm.isFromRoom = true;
        detailForm.isNumber = true;
        // Type 2 rooms ignore the tap, even though the detail form is already built.
        if (roomType == 2) {
            return;
        } else if (v.getId() == R.id.item_room_userlist || v.getId() == R.id.icon_user_avatar) {
            // Type 0 rooms open the user's detail page; any other type asks the presenter to
            // change that user's seat status.
            if (roomType == 0) {
                ControllerProvider.getCoreController().getIjumpControllerImpl().showUserDetail(detailForm);
            } else {
                callback.onSeatStatusChange(user.getId());
            }
        }
    }
}
