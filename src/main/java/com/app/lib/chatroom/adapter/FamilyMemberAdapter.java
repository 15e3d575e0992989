/*
 * Lists a room's members in a paged list with sex, role, level and nobility badges. The room's
 * owner can open a row to act on that member. Refresh and paging requests go to the
 * ManagerPresenter, and its results come back through updateUsers. Row actions call the presenter
 * to add a manager, to delete a manager or to run exitRoom for the member. Which rows are open is
 * kept by row position in expandedStates. The duration chosen in the popup is kept in
 * selectedDuration until the add dialog is confirmed.
 */
package com.app.lib.chatroom.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.form.UserDetailForm;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.presenter.ManagerPresenter;
import com.app.model.ViewHolder;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.bean.LiveUserB;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.ResourceUtils;
import com.app.widget.CircleImageView;
import com.app.widget.DataListAdapter;
import com.app.widget.DialogHelper;

import java.util.HashMap;

public class FamilyMemberAdapter extends DataListAdapter<LiveUserB> {

    Context context;
    ImageLoadPresenter imageLoader;
    ManagerPresenter listener;
    int roomId;
    Dialog dialog = null;
    PopupWindow popupWindow;
    ListView listView;

    /**
     * Maps a row position to whether its action bar is open, and a missing key counts as closed.
     * The keys are positions, not user ids, and neither resetUsers nor updateUsers clears this
     * map.
     */
    public HashMap<Integer, Boolean> expandedStates = new HashMap<Integer, Boolean>();
    // 管理员时长（小时），-1 表示永久
    int selectedDuration = 1;

    /**
     * The same ListView goes to the parent adapter and is also kept in listView. The presenter
     * receives every load request and row action for roomId.
     */
    public FamilyMemberAdapter(ListView pullToRefreshView, Context context, int roomId, ManagerPresenter
            listener) {
        super(pullToRefreshView);
        this.listener = listener;
        this.roomId = roomId;
        this.context = context;
        imageLoader = new ImageLoadPresenter(R.drawable.avatar_default_round);
        listView = pullToRefreshView;
    }

    @Override
    protected void onBeginRefresh() {
        // A pull-to-refresh asks the presenter for the managers of this room, and onEndRefresh
        // asks it for more.
        listener.loadManagers(roomId);
    }

    @Override
    protected void onEndRefresh() {
        listener.loadMoreManagers(roomId);
    }

    @Override
    public View getView(final int position, View cellView, ViewGroup viewGroup) {

        // Each call inflates a fresh row and does not reuse cellView. So every widget below starts
        // from the layout's defaults, and no text or image from an earlier row carries over.
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_family, null);


        final CircleImageView avatarView = ViewHolder.get(view,
                R.id.img_family_avatar);
        TextView nameView = ViewHolder.get(view,
                R.id.txt_family_nickname);
        ImageView sexView = ViewHolder.get(view,
                R.id.img_family_sex);
        TextView signView = ViewHolder.get(view,
                R.id.txt_family_signature);
        ImageView roleIcon = ViewHolder.get(view,
                R.id.icon_family_role);
        final ImageView moreView = ViewHolder.get(view,
                R.id.icon_family_more);
        final LinearLayout line = ViewHolder.get(view,
                R.id.rl_family_buttom);
        final LinearLayout outView = ViewHolder.get(view,
                R.id.ll_family_out);
        final LinearLayout managerLayout = ViewHolder.get(view,
                R.id.ll_family_manager);
        final LinearLayout familyLayout = ViewHolder.get(view,
                R.id.ll_family_family);
        TextView leveText = ViewHolder.get(view,
                R.id.txt_family_level);
        ImageView nobilityImg = ViewHolder.get(view,
                R.id.img_family_nobility);

        final LiveUserB user = getItemAt(position);

        // Without an avatar URL, the layout's own image stays.
        if (!TextUtils.isEmpty(user.getAvatar_small_url())) {
            imageLoader.loadImage(user.getAvatar_small_url(), avatarView, R.drawable.icon_photo_default);
        }

        nobilityImg.setImageResource(ResourceUtils.getNobilitySmallIconId(context, user.getPeerage_level()));

        if (!TextUtils.isEmpty(user.getNickname())) {
            nameView.setText(user.getNickname());
        } else {
            nameView.setText("");
        }
        // The values 0 and 1 each pick one of the two gendered icons. Any other value shows the
        // neutral icon.
        if (user.getSex() == 0) {
            sexView.setImageResource(R.drawable.icon_user_detail_women);
        } else if (user.getSex() == 1) {
            sexView.setImageResource(R.drawable.icon_user_detail_man);
        } else {
            sexView.setImageResource(R.drawable.icon_neutral_rect);
        }
        if (!TextUtils.isEmpty(user.getApply_family_time())) {
            signView.setText(user.getApply_family_time());
        }

        // Roles 5, 10 and 12 each get their own icon. Any other role keeps the icon from the
        // layout.
        if (user.getUser_role() == 5) {
            roleIcon.setImageResource(R.drawable.icon_room_list_room);
        } else if (user.getUser_role() == 10) {
            roleIcon.setImageResource(R.drawable.icon_room_list_manager);
        } else if (user.getUser_role() == 12) {
            roleIcon.setImageResource(R.drawable.icon_room_list_family);
        }
        // A row shows the more icon and reacts to taps only when the signed-in user's room id
        // equals this roomId and the member's role is not 5. Every other row hides the icon and
        // gets no tap listener.
        if (roomId == ControllerProvider.getDataHelper().getCurrentUser().getRoom_id()) {
            if (user.getUser_role() == 5) {
                moreView.setVisibility(View.GONE);
            } else {
                moreView.setVisibility(View.VISIBLE);

                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Keeps at most one row open. If this row is closed, every position from 0
                        // to getCount()-1 is first set to false. If it is open, only this row is
                        // closed. Example with three rows and row 1 open: tapping row 2 gives
                        // {0:false, 1:false, 2:true}, and tapping row 2 again sets 2 to false.
                        if (expandedStates.get(position) == null
                                || !expandedStates.get(position)) {
                            for (int i = 0; i < getCount(); i++) {
                                expandedStates.put(i, false);
                            }
                            // Right after the loop this position holds false, so the else branch
                            // marks it open.
                            if (expandedStates.get(position) != null
                                    && expandedStates.get(position)) {
                            } else {
                                expandedStates.put(position, true);
                            }
                        } else {
                            expandedStates.put(position, false);
                        }
                        // Redraws every row so that each one reads its own state from
                        // expandedStates.
                        FamilyMemberAdapter.this.notifyDataSetChanged();
                    }

                });
            }
        } else
            moreView.setVisibility(View.GONE);

        leveText.setText("LV." + user.getLevel());
        // Applies the stored state to the action bar and the more icon. Positions missing from the
        // map show as closed.
        if (expandedStates.get(position) != null && expandedStates.get(position)) {
            line.setVisibility(View.VISIBLE);
            moreView.setImageResource(R.drawable.icon_room_list_on);
        } else {
            line.setVisibility(View.GONE);
            moreView.setImageResource(R.drawable.icon_room_list_in);
        }
        outView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks for confirmation first, and only then calls exitRoom with this user's id
                // and the row position.
                showRemoveManagerDialog(user.getId(), position);
            }
        });
        managerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a row whose role is not 10 opens the add dialog. The next handler calls
                // deleteManager only for role 10, so at most one of the two acts for any given
                // row.
                if (user.getUser_role() != 10)
                    showAddManagerDialog(user.getNickname(), user.getId(), user);
            }
        });

        familyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user.getUser_role() == 10)
                    listener.deleteManager(roomId, user.getId(), user);
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View views) {

                // Opens the user detail screen with only the user id filled in.
                UserDetailForm userDetailForm = new UserDetailForm();
                userDetailForm.id = user.getId();
                ControllerProvider.getCoreController().getIjumpControllerImpl().showUserDetail(userDetailForm);
            }
        });
        return view;
    }

    public void updateUsers(LiveUserP p) {
        if (p.getUsers() != null && p.getUsers().size() > 0) {
            // A non-empty page is handed to appendPage.
            appendPage(p.getUsers(), 100000);
        } else if (p.getCurrent_page() <= 1) {
            // An empty first page clears the list; an empty later page keeps the earlier pages.
            clearItems();
            notifyDataSetChanged();
        }
    }

    public void resetUsers() {
        // Empties the list and redraws it, but leaves expandedStates as it was.
        clearItems();
        notifyDataSetChanged();
    }

    public void showAddManagerDialog(String name, final int id, final LiveUserB user) {
        // At most one add dialog is held in the field. One still showing is cancelled before the
        // new one is built.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
            dialog = null;
        }
        // Resets the choice to the default so that a duration picked for an earlier member does
        // not carry over to this one.
        selectedDuration = 1;
        dialog = new Dialog(context, com.app.baseProduct.R.style.custom_dialog2);
        View autherDailog = LayoutInflater.from(context).inflate(
                R.layout.dialog_room_add_manager, null);
        TextView titleView = (TextView) autherDailog
                .findViewById(R.id.txt_title);
        final TextView datatimeView = (TextView) autherDailog
                .findViewById(R.id.txt_datetime);
        TextView cancleView = (TextView) autherDailog
                .findViewById(R.id.txt_cancle_event);
        TextView sureView = (TextView) autherDailog
                .findViewById(R.id.txt_sure_event);
        titleView.setText(context
                .getString(R.string.room_user_add_manager));


        cancleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the field lets the next showAddManagerDialog skip its cancel step.
                dialog.cancel();
                dialog = null;
            }
        });


        datatimeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDurationPopup(datatimeView);
            }
        });

        sureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the duration picked in this dialog, or the default if none was picked.
                listener.addManager(roomId, id, selectedDuration, user);
                dialog.cancel();
                dialog = null;

            }
        });


        dialog.setContentView(autherDailog);
        // With cancelable off, the back key does not close the dialog; only the two buttons do.
        dialog.setCancelable(false);
        dialog.show();

    }

    public void showDurationPopup(final TextView textView) {
        View view = LayoutInflater.from(context).inflate(R.layout.pop_manager_timer, null);
        // The popup takes the width of the duration field and is focusable. It is shown right
        // below that field by showAsDropDown at the end.
        popupWindow = new PopupWindow(view, textView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(colorDrawable);
        // This overrides the earlier setOutsideTouchable(false), so touches outside the popup are
        // enabled.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
        popupWindow.setClippingEnabled(false);

        final TextView onehour = (TextView) view.findViewById(R.id.txt_one_hours);
        final TextView threehour = (TextView) view.findViewById(R.id.txt_three_hours);
        final TextView eoday = (TextView) view.findViewById(R.id.txt_one_days);
        final TextView forever = (TextView) view.findViewById(R.id.txt_forevenr);
        TextView cancle = (TextView) view.findViewById(R.id.txt_cancle);


        // Each choice copies its label into the duration field, stores its value in
        // selectedDuration (1, 3, 24 or -1) and closes the popup. Cancel only closes the popup and
        // keeps the earlier value.
        onehour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setText(onehour.getText().toString());
                selectedDuration = 1;
                popupWindow.dismiss();
            }
        });


        threehour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textView.setText(threehour.getText().toString());
                selectedDuration = 3;
                popupWindow.dismiss();
            }
        });


        eoday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDuration = 24;
                textView.setText(eoday.getText().toString());
                popupWindow.dismiss();
            }
        });

        forever.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedDuration = -1;
                textView.setText(forever.getText().toString());
                popupWindow.dismiss();
            }
        });


        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });


        popupWindow.showAsDropDown(textView);
    }


    public void showRemoveManagerDialog(final int id, final int position) {
        DialogHelper.getInstance().showMessageDialog(context,
                context.getString(R.string.room_user_delete_manager),
                context.getString(R.string.txt_cancel),
                context.getString(R.string.txt_determine),
                new DialogHelper.DialogActionListener() {

                    @Override
                    public void onConfirm() {

                        // Only confirm does anything; onCancel and onResult are empty.
                        listener.exitRoom(roomId, id, position);
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onResult(Object data) {
                    }

                });
    }

}
