/*
 * Lets the user pick two occupied seats as the two sides of a PK, choose how the PK is scored and
 * how long it lasts, then asks PkPresenter to start it and announces the result on the room's
 * Agora channel. At startup the seat list is copied from the room info in FRuntimeData and shown
 * in one reusable Dialog backed by PkSeatAdapter. Choices from that dialog arrive in pkSeatSelect,
 * and live seat updates arrive in seatChange after the activity registers itself with
 * SeatListenerHub. Which side a choice fills depends on selectingLeft, which is set by whichever
 * avatar was tapped last. submitPkInvite checks both sides, the type and the time before calling
 * the presenter, and pkInitiateSuccess sends the INITIATE_PK message and closes the screen.
 */
package com.app.lib.chatroom.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.ui.SeatListenerHub;
import com.app.lib.chatroom.adapter.PkSeatAdapter;
import com.app.lib.chatroom.view.PkInitiateView;
import com.app.lib.chatroom.presenter.PkPresenter;
import com.app.listener.SeatChangeListener;
import com.app.model.FRuntimeData;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.PkInitiateInfo;
import com.app.widget.CircleImageView;
import com.app.widget.NoScrollGridView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * pk 邀请发起界面
 */
public class CreatPkActivity extends BaseActivity implements View.OnClickListener, PkInitiateView, SeatChangeListener {

    private CircleImageView leftAvatar;
    private CircleImageView rightAvatar;
    private TextView leftUsername;
    private TextView rightUsername;
    private TextView typeText;
    private TextView timeText;
    private Button confirmButton;

    //pk 时间选择
    private OptionsPickerView timePicker;
    //pk 类型选择
    private PopupWindow typePopup;
    /**
     * Kept so showTypePopup can pass it as the anchor view to showAtLocation each time the popup
     * is reopened.
     */
    private View typePopupView;
    private ImageLoadPresenter imageLoader;
    /**
     * Assigned only in getPresenter; submitPkInvite calls initiatePk on this field.
     */
    private PkPresenter presenter;
    //发起pk的邀请方座位
    private LiveSeatB leftSeat;
    //被邀请方的座位
    private LiveSeatB rightSeat;

    //pk座位列表
    private List<LiveSeatB> seats = new ArrayList<>();

    //pk座位列表适配器
    private PkSeatAdapter seatAdapter;

    /**
     * The request body, built up as the user chooses; the two user ids are filled in only at
     * submit time.
     */
    private PkInitiateInfo pkInfo;
    /**
     * Built once in initSeatDialog and reused for both sides; each avatar tap only calls show on
     * it again.
     */
    private Dialog seatDialog = null;
    //是否正在选择左方座位
    private boolean selectingLeft = true;
    //pk结束时间戳
    private long expireTime = 0;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_pk);
        super.onCreateContent(savedInstanceState);
        // initViews binds the views and then runs initData, which builds the seat dialog and
        // registers the seat listener.
        initViews();
    }

    void initViews() {
        setTitle(getString(R.string.txt_pk_title));
        imageLoader = new ImageLoadPresenter(R.drawable.img_load_default);
        leftAvatar = (CircleImageView) findViewById(R.id.img_pk_left_avatar);
        rightAvatar = (CircleImageView) findViewById(R.id.img_pk_right_avatar);
        leftUsername = (TextView) findViewById(R.id.tv_pk_left_username);
        rightUsername = (TextView) findViewById(R.id.tv_pk_right_username);
        typeText = (TextView) findViewById(R.id.tv_pk_type);
        timeText = (TextView) findViewById(R.id.tv_pk_time_setting);
        confirmButton = (Button) findViewById(R.id.btn_pk_create_confirm);
        leftAvatar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        rightAvatar.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        initData();
    }

    /**
     * Defaults are scoring by gift amount and 120 seconds (two minutes), so a user who only picks
     * the two seats can submit at once.
     */
    private void initData() {
        pkInfo = new PkInitiateInfo();
        pkInfo.setPk_type(PkInitiateInfo.PkType.TYPE_GIFT_AMOUNT.getValue());
        pkInfo.setPk_time(120);
        LiveRoomInfoP roomInfoP = FRuntimeData.getInstance().getLiveRoomInfoP();
        // The seat beans themselves are put into the list, not copies, so clearing their select
        // flag here also changes the runtime room data; the room id is set only when a seat list
        // exists.
        if (roomInfoP.getRoom_seats() != null) {
            for (LiveSeatB seatB: roomInfoP.getRoom_seats()) {
                seatB.setSelect(false);
                seats.add(seatB);
            }
            pkInfo.setId(roomInfoP.getId());
        }

        if (roomInfoP.getPk_history() != null) {
            // The server value is scaled by 1000 to milliseconds; for example 1500 becomes
            // 1500000.
            expireTime = roomInfoP.getPk_history().getExpire_at() * 1000L;
        }
        initSeatDialog();
        // Registers this activity as the hub's SeatChangeListener, which is how seatChange is
        // called later.
        SeatListenerHub.getInstance().setListener(this);
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.drawable.icon_title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setRightText(getString(R.string.txt_pk_title_right), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goTo(PKHistoryActivity.class);
            }
        });
        leftAvatar.setOnClickListener(this);
        rightAvatar.setOnClickListener(this);
        typeText.setOnClickListener(this);
        timeText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Tapping an avatar highlights it with a border, records which side is being chosen, and tells
     * the adapter the user id held by the opposite side (0 when that side is empty) before opening
     * the seat dialog.
     */
    @Override
    public void onClick(View v) {
        if (R.id.img_pk_left_avatar == v.getId()) {
            leftAvatar.setBorder(Color.parseColor("#ff006bff"), 7);
            selectingLeft = true;
            if (rightSeat != null) {
                seatAdapter.setSelectedPosition(rightSeat.getUser_id());
            } else {
                seatAdapter.setSelectedPosition(0);
            }
            showSeatDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //左方按照选择的座位
                    updateLeftSeat(leftSeat);
                    seatDialog.cancel();
                }
            });
        } else if (R.id.img_pk_right_avatar == v.getId()) {
            //选择右方座位
            rightAvatar.setBorder(Color.parseColor("#ff11e5d6"), 7);
            selectingLeft = false;
            if (leftSeat != null) {
                seatAdapter.setSelectedPosition(leftSeat.getUser_id());
            } else {
                seatAdapter.setSelectedPosition(0);
            }
            showSeatDialog(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateRightSeat(rightSeat);
                    seatDialog.cancel();
                }
            });
        } else if (R.id.btn_pk_create_confirm == v.getId()) {
            submitPkInvite();
        } else if (R.id.tv_pk_type == v.getId()) {
            //类型选择
            showTypePopup();
        } else if (R.id.tv_pk_time_setting == v.getId()) {
            //时间选择
            if (timePicker == null) {
                showTimePicker();
            }
            timePicker.show();
        }
    }


    /**
     * Builds a two-column picker: 31 minute labels from 0 to 30, each paired with the same list of
     * 60 second labels from 0 to 59. The selection is stored in seconds as minutes × 60 + seconds;
     * for example 2 minutes 30 seconds becomes 150, and the maximum is 30 × 60 + 59 = 1859. With 0
     * minutes, anything below 10 seconds is rejected with a toast and leaves pk_time unchanged.
     */
    private void showTimePicker() {
        List<String> minutes = new ArrayList<>();
        List<String> seconds = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            seconds.add(i + getString(R.string.txt_pk_miao));
        }
        for (int j = 0; j <= 30; j++) {
            minutes.add(j + getString(R.string.txt_pk_fen));
        }

        List<List<String>> list = new ArrayList<>();
        for (int k = 0; k < minutes.size(); k++) {
            // Every minute row shares one seconds list instance, because the choice of seconds
            // does not depend on the minute.
            list.add(seconds);
        }
        timePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int minutesIndex, int secondsIndex, int option3, View v) {
                //前一个是分钟，后一个是秒，当分钟为0的时候从10秒开始
                //发送的单位是秒
                if (minutesIndex == 0 && secondsIndex < 10) {
                    showToast(getString(R.string.txt_pk_time_small));
                } else if (minutesIndex == 0 && secondsIndex >= 10) {
                    pkInfo.setPk_time(secondsIndex);
                    timeText.setText(secondsIndex + getString(R.string.txt_pk_miao));
                } else if (minutesIndex != 0 && secondsIndex == 0) {
                    pkInfo.setPk_time(minutesIndex * 60);
                    timeText.setText(minutesIndex + getString(R.string.txt_pk_fen));
                } else if (minutesIndex != 0 && secondsIndex != 0) {
                    pkInfo.setPk_time(minutesIndex * 60 + secondsIndex);
                    timeText.setText(minutesIndex + getString(R.string.txt_pk_fen) + secondsIndex + getString(R.string.txt_pk_miao));
                }
            }
        }).build();
        // The first list feeds the left column and the nested list gives each minute index its own
        // list of seconds.
        timePicker.setPicker(minutes, list);
    }

    /**
     * 显示类型选择popupwindow
     */
    private void showTypePopup() {
        // The popup and its click handlers are created once; later calls only show it again.
        if (typePopup == null) {
            typePopupView = View.inflate(this, R.layout.pop_pk_type, null);
            typePopup = new PopupWindow(typePopupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            typePopup.setFocusable(true);
            typePopup.setTouchable(true);
            // A background drawable is set together with outside touch, so taps outside the popup
            // dismiss it.
            typePopup.setBackgroundDrawable(new BitmapDrawable());
            typePopup.setOutsideTouchable(true);
            typePopup.setAnimationStyle(R.style.popupwindow_anim_style);
            typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restores full window brightness, undoing the 0.5 alpha applied when the
                    // popup was shown.
                    setWindowAlpha(1);
                }
            });
            View userNumberLayout = typePopupView.findViewById(R.id.layout_type_user_number);
            View diamondLayout = typePopupView.findViewById(R.id.layout_type_diamond);
            TextView cancleText = (TextView) typePopupView.findViewById(R.id.tv_cancle);
            userNumberLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These two strings are the pk_type values sent to the server for the two
                    // scoring options.
                    pkInfo.setPk_type("send_gift_user");
                    typeText.setText(getString(R.string.txt_pk_type_usernumber));
                    typePopup.dismiss();
                }
            });

            diamondLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pkInfo.setPk_type("send_gift_amount");
                    typeText.setText(getString(R.string.txt_pk_type_money));
                    typePopup.dismiss();
                }
            });

            cancleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    typePopup.dismiss();
                }
            });
        }
        // Showing a popup on an activity that is finishing would fail to attach to its window, so
        // it is skipped then.
        if (!isFinishing()) {
            typePopup.showAtLocation(typePopupView, Gravity.BOTTOM, 0, 0);
            setWindowAlpha(0.5f);
        }
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap; it closes through the close icon
     * or after a seat is picked in pkSeatSelect.
     */
    private void initSeatDialog() {
        View view = View.inflate(this, R.layout.pop_pk_selector_seat, null);
        seatDialog = new Dialog(this, R.style.myDialogTheme);
        seatDialog.setCancelable(false);
        seatDialog.setContentView(view);
        NoScrollGridView seatGridView = (NoScrollGridView) view.findViewById(R.id.gridview_pk_seat);
        ImageView closeImg = (ImageView) view.findViewById(R.id.img_close);
        // The adapter holds the same seats list object, so replacing entries or flags in seats and
        // then calling notifyDataSetChanged updates the grid.
        seatAdapter = new PkSeatAdapter(seats, this);
        seatGridView.setAdapter(seatAdapter);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                seatDialog.cancel();
            }
        });
    }

    /**
     * Shows the shared seat dialog; the chosen seat comes back through pkSeatSelect.
     */
    private void showSeatDialog(View.OnClickListener listener) {
        seatDialog.show();
    }

    /**
     * A null seat or user_id 0 means the side is empty: it shows the add-people icon and clears
     * leftSeat. Otherwise the avatar and nickname are set only when present, so earlier values
     * stay if one is missing.
     */
    private void updateLeftSeat(LiveSeatB seatB) {
        if (seatB == null || seatB.getUser_id() == 0) {
            leftAvatar.setImageResource(R.drawable.icon_pk_add_people);
            leftSeat = null;
        } else {
            if (!TextUtils.isEmpty(seatB.getAvatar_small_url())) {
                imageLoader.loadImage(seatB.getAvatar_small_url(), leftAvatar);
            }
            if (!TextUtils.isEmpty(seatB.getNickname())) {
                leftUsername.setText(seatB.getNickname());
            }
        }
    }

    /**
     * Same rules as updateLeftSeat, applied to the right side and rightSeat.
     */
    private void updateRightSeat(LiveSeatB seatB) {
        if (seatB == null || seatB.getUser_id() == 0) {
            rightAvatar.setImageResource(R.drawable.icon_pk_add_people);
            rightSeat = null;
        } else {
            if (!TextUtils.isEmpty(seatB.getAvatar_small_url())) {
                imageLoader.loadImage(seatB.getAvatar_small_url(), rightAvatar);
            }
            if (!TextUtils.isEmpty(seatB.getNickname())) {
                rightUsername.setText(seatB.getNickname());
            }
        }
    }

    /**
     * dailog 里座位选择,需要更新主界面的
     *
     * @param seatB
     */
    @Override
    public void pkSeatSelect(LiveSeatB seatB) {
        // On the left side, the old left seat's flag is cleared only when a right side is already
        // chosen. If the same seat id is tapped again and still holds the same user, the choice
        // toggles off; if another user now sits there, the new bean is taken. For example, if the
        // left side holds seat 3 with user 42 and seat 3 with user 42 is tapped, leftSeat becomes
        // null and the add-people icon returns.
        if (selectingLeft) {
            //选择左方座位
            if (rightSeat != null) {
                clearSeatSelection(leftSeat);
            }
            if (leftSeat != null && leftSeat.getId() == seatB.getId()) {
                //左方座位相同,取消，或者更改,同一方座位
                if (leftSeat.getUser_id() != seatB.getUser_id()) {
                    leftSeat = seatB;
                } else {
                    leftSeat = null;
                }
            } else {
                leftSeat = seatB;
                seatB.setSelect(true);
                seatAdapter.notifyDataSetChanged();
            }
            updateLeftSeat(leftSeat);
        } else {
            // On the right side, the previous right seat's flag is always cleared first, and then
            // the same toggle-or-replace rule applies.
            clearSeatSelection(rightSeat);
            //选择右方座位
            if (rightSeat != null && rightSeat.getId() == seatB.getId()) {
                //取消，或者更改,同一方座位
                if (rightSeat.getUser_id() != seatB.getUser_id()) {
                    rightSeat = seatB;
                } else {
                    rightSeat = null;
                }
            } else {
                seatB.setSelect(true);
                rightSeat = seatB;
                seatAdapter.notifyDataSetChanged();
            }
            updateRightSeat(rightSeat);
        }
        // Every choice closes the dialog, so picking the other side means tapping the other avatar
        // again.
        seatDialog.cancel();

    }

    /**
     * Matches by user_id, not seat id, and clears the flag on every seat entry held by that user;
     * a null seat changes nothing.
     */
    private void clearSeatSelection(LiveSeatB seatB) {
        for (int i = 0; i < seats.size(); i++) {
            if (seatB != null && seatB.getUser_id() == seats.get(i).getUser_id()) {
                seats.get(i).setSelect(false);
                seatAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 麦位有更新，更新列表对应位置的信息
     *
     * @param seatB
     */
    @Override
    public void seatChange(LiveSeatB seatB) {
        // A seat that has become empty cannot stay selected.
        if (seatB.getUser_id() == 0) {
            seatB.setSelect(false);
        }
        //判断其他位置是否有该信息,同一用户座位有更新，如果这个人没有变为null,会有两个相同的seatB
        for (LiveSeatB seat : seats) {
            if (seat.getId() != seatB.getId() && seat.getUser_id() == seatB.getUser_id()) {
                if (leftSeat != null && leftSeat.getUser_id() == seatB.getUser_id()) {
                    updateLeftSeat(null);
                    if (selectingLeft) {
                        seatAdapter.setSelectedPosition(rightSeat != null ? rightSeat.getUser_id() : 0);
                    } else {
                        seatAdapter.setSelectedPosition(leftSeat != null ? leftSeat.getUser_id() : 0);
                    }
                }
                if (rightSeat != null && rightSeat.getUser_id() == seatB.getUser_id()) {
                    updateRightSeat(null);
                    if (selectingLeft) {
                        seatAdapter.setSelectedPosition(rightSeat != null ? rightSeat.getUser_id() : 0);
                    } else {
                        seatAdapter.setSelectedPosition(leftSeat != null ? leftSeat.getUser_id() : 0);
                    }
                }
                seat.setUser_id(0);
            }
        }
        // Puts the incoming bean into the list at the entry with the same seat id, with its
        // selection reset, and refreshes the grid.
        for (int i = 0; i < seats.size(); i++) {
            if (seatB.getId() == seats.get(i).getId()) {
                //重置选中状态
                seatB.setSelect(false);
                seats.set(i, seatB);
                seatAdapter.notifyDataSetChanged();
            } else if (seatB.getUser_id() == seatB.getUser_id()) {
                seatB.getUser_id();
            }
        }
        //如果user_id 为0，座位空了，老用户的头像需要更新为空
        if (leftSeat != null) {
            if (leftSeat.getId() == seatB.getId() && seatB.getUser_id() == 0) {
                updateLeftSeat(seatB);
            }
        }
        if (rightSeat != null) {
            if (rightSeat.getId() == seatB.getId()) {
                rightSeat = seatB;
                updateRightSeat(seatB);
            }
        }
    }

    @Override
    public void pkInitiateSuccess(PkActionInfoP pkActionInfoP) {
        // Marks the payload with actionType 1, wraps it in an INITIATE_PK channel message, and
        // sends it as Gson JSON on the room's channel from the runtime room info, so the other
        // members learn about the PK.
        pkActionInfoP.actionType = 1;
        AgroaMsg agroaMsgInfo = new AgroaMsg();
        agroaMsgInfo.pkInfo = pkActionInfoP;
        agroaMsgInfo.action = AgroaMsg.ActionType.INITIATE_PK.getVelue();
        AgoraHelper.getInstance(this).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(agroaMsgInfo));
        finish();
    }

    /**
     * 验证信息，发起请求
     */
    private void submitPkInvite() {
        // The checks run in this order: both sides, then type, then time. The first one that fails
        // shows its toast and nothing is sent.
        if (leftSeat == null || rightSeat == null) {
            showToast(getString(R.string.txt_pk_choose_host));
        } else if (TextUtils.isEmpty(pkInfo.getPk_type())) {
            showToast(getString(R.string.txt_pk_choose_vote));
        } else if (pkInfo.getPk_time() <= 0) {
            showToast(getString(R.string.txt_pk_choose_time));
        } else {
            pkInfo.setLeft_pk_user_id(leftSeat.getUser_id());
            pkInfo.setRight_pk_user_id(rightSeat.getUser_id());
            presenter.initiatePk(pkInfo);
        }
    }

    @Override
    protected BasePresenter getPresenter() {
        // The presenter is created once, lazily, and the same instance is returned to the base
        // class on every call.
        if (presenter == null) {
            presenter = new PkPresenter(this);
        }
        return presenter;
    }

    /**
     * Sets the alpha of the whole activity window: 0.5 while the type popup is open and 1 after it
     * is dismissed.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
