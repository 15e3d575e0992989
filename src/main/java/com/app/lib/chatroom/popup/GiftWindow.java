/*
 * Builds a bottom popup where the user picks recipients from the room's seats, a gift and a count,
 * then hands the send request to the ChatRoomPresenter. Three tabs (0 regular, 1 nobility, 2
 * backpack) share one GiftAdapter, whose type records the active tab and is read back by sendGift
 * and onGiftInfo. Gift lists arrive asynchronously. Tab clicks and showPopup ask the presenter
 * through getGiftInfo("i_gold"/"crystal") or loadBackpacks, and the replies come back through
 * onGiftInfo and setGifts, which cache the lists and push them into the adapter. The chosen count
 * comes back through selectNum, because this window is handed to GiftNumAdapter as its ChatView,
 * and updateBalance refreshes both balances.
 */
package com.app.lib.chatroom.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.adapter.GiftNumAdapter;
import com.app.controller.ControllerProvider;
import com.app.view.ChatView;
import com.app.toast.ToastUtil;
import com.app.lib.chatroom.R;
import com.app.lib.chatroom.adapter.GiftAdapter;
import com.app.lib.chatroom.adapter.SendGiftUserAdapter;
import com.app.lib.chatroom.presenter.ChatRoomPresenter;
import com.app.model.RuntimeData;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.bean.GameB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNumInfo;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.utils.AppUtils;
import com.app.utils.ResourceUtils;
import com.app.widget.GridSpacingDecoration;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class GiftWindow implements View.OnClickListener, ChatView {
    private ChatRoomPresenter sender;
    /**
     * True only while tab 2 is active; onClick uses it to ignore repeat taps on the backpack tab
     * so backpacks are not reloaded.
     */
    private boolean luckyBagMode = false;
    private TextView sendGiftNumText;
    private RecyclerView giftNumList;
    private RecyclerView sendUserAvatarList;
    private ImageView allSeatImage;
    private GiftAdapter giftAdapter;
    private SendGiftUserAdapter seatAdapter;
    private RecyclerView giftGrid;
    private List<LiveSeatB> seats;
    private List<GiftB> gifts;
    private TextView goldNumText;
    private TextView crystalsNumText;
    private View contentView;
    private View root;
    private View emptyBackpackView;
    private View nobilityListView;
    private View luckyBagListView;
    private TextView giftListText;
    private TextView luckyBagListText;
    private TextView nobilityListText;
    private View popupGiftLayout;
    private Button sendButton;
    private PopupWindow popupWindow;
    private Context context;
    //LuckStar
    private LinearLayout luckyStarLayout;
    private ImageView luckyStarImage;
    private TextView luckyStarText;
    //GiftInfo
    private GiftInfoP giftInfo;
    private GiftInfoP nobilityGiftInfo;
    /**
     * Taken from every gift-info reply, whatever its type; sendGift passes it to the nobility
     * dialog.
     */
    private int userPeerageLevel;


    public GiftWindow(Context context, ChatRoomPresenter sender) {
        this.context = context;
        this.sender = sender;
        // The layout is inflated and wired before the PopupWindow is built, because the window
        // wraps contentView.
        contentView = View.inflate(context, R.layout.pop_room_gift_window, null);
        initViews();
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        // PopupWindow needs a non-null background for outside touches and the back key to dismiss
        // it on older Android versions, so an empty BitmapDrawable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.animation_camera_pop_menu);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    private void initViews() {
        if (contentView == null)
            return;
        //LuckStar
        luckyStarText = (TextView) contentView.findViewById(R.id.tv_lucky_star);
        luckyStarImage = (ImageView) contentView.findViewById(R.id.iv_lucky_star);
        luckyStarLayout = (LinearLayout) contentView.findViewById(R.id.ll_lucky_star);
        //礼物列表
        root = contentView.findViewById(R.id.view_gift_list);
        nobilityListView = contentView.findViewById(R.id.view_nobility_list);
        luckyBagListView = contentView.findViewById(R.id.view_lucky_bag_list);
        emptyBackpackView = contentView.findViewById(R.id.iv_gift_backpack_empty);
        giftListText = (TextView) contentView.findViewById(R.id.tv_gift_list);
        luckyBagListText = (TextView) contentView.findViewById(R.id.tv_lucky_bag_list);
        sendUserAvatarList = (RecyclerView) contentView.findViewById(R.id.recycle_send_user_avatar);
        giftGrid = (RecyclerView) contentView.findViewById(R.id.gridview_gift);
        goldNumText = (TextView) contentView.findViewById(R.id.tv_gold_num);
        sendGiftNumText = (TextView) contentView.findViewById(R.id.tv_send_gift_num);
        sendButton = (Button) contentView.findViewById(R.id.btn_gift_send);
        allSeatImage = (ImageView) contentView.findViewById(R.id.img_all_seat);
        nobilityListText = (TextView) contentView.findViewById(R.id.tv_nobility_list);
        crystalsNumText = (TextView) contentView.findViewById(R.id.tv_crystals_num);
        sendUserAvatarList.setLayoutManager(new LinearLayoutManager(context, LinearLayout.HORIZONTAL, false));
        sendUserAvatarList.setItemAnimator(new DefaultItemAnimator());
        sendUserAvatarList.setHasFixedSize(false);
        popupGiftLayout = contentView.findViewById(R.id.layout_popu_gift);

        seats = new ArrayList<>();
        gifts = new ArrayList<>();
        giftAdapter = new GiftAdapter(gifts, context);
        giftAdapter.setHasStableIds(true);
        seatAdapter = new SendGiftUserAdapter(seats, allSeatImage);
        sendUserAvatarList.setAdapter(seatAdapter);
        giftGrid.setAdapter(giftAdapter);
        // Four columns; GridSpacingDecoration is given the same count, so change both together.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 4);
        layoutManager.setReverseLayout(false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        giftGrid.addItemDecoration(new GridSpacingDecoration(4));
        giftGrid.setLayoutManager(layoutManager);
        //礼物数量
        giftNumList = (RecyclerView) contentView.findViewById(R.id.recycle_giftnum);
        giftNumList.setLayoutManager(new LinearLayoutManager(context));
        giftNumList.setHasFixedSize(false);
        giftNumList.setItemAnimator(new DefaultItemAnimator());
        // The count choices come from a string-array resource, and `this` receives the pick
        // through selectNum.
        giftNumList.setAdapter(new GiftNumAdapter(buildGiftNumList(), this));

        // Every clickable view shares this listener, and onClick tells them apart by view id.
        root.setOnClickListener(this);
        nobilityListView.setOnClickListener(this);
        luckyBagListView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        sendGiftNumText.setOnClickListener(this);
        allSeatImage.setOnClickListener(this);
        goldNumText.setOnClickListener(this);
        popupGiftLayout.setOnClickListener(this);
        crystalsNumText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_gift_send) {
            sendGift();
        } else if (v.getId() == R.id.tv_send_gift_num) {
            if (giftNumList.getVisibility() == View.VISIBLE) {
                giftNumList.setVisibility(View.GONE);
            } else {
                giftNumList.setVisibility(View.VISIBLE);
            }
        } else if (v.getId() == R.id.img_all_seat) {
            // The selected state of this image is the flag sendGift reads to choose the "all
            // seats" send path, so it must stay in step with the adapter's selection.
            if (allSeatImage.isSelected()) {
                allSeatImage.setSelected(false);
                seatAdapter.deselectAll();
            } else {
                allSeatImage.setSelected(true);
                seatAdapter.selectAll();
            }
        } else if (v.getId() == R.id.tv_gold_num) {
            AppUtils.openUrl("url://m/products");
        } else if (v.getId() == R.id.tv_crystals_num) {

        } else if (v.getId() == R.id.view_gift_list) {
            // Each tab switch resets the count to 1. A cached list is shown at once; otherwise the
            // request's reply lands in onGiftInfo, which fills the grid.
            switchTab(0);
            sendGiftNumText.setText("1");
            if (giftInfo != null && giftInfo.getGifts() != null) {
                giftAdapter.setGifts(giftInfo.getGifts());
            } else {
                sender.getGiftInfo("i_gold");
            }
        } else if (v.getId() == R.id.view_lucky_bag_list) {
            if (luckyBagMode)
                return;
            // switchTab(2) leaves the grid and empty view as they are; setGifts decides between
            // them once the backpack load returns.
            switchTab(2);
            sendGiftNumText.setText("1");
            sender.loadBackpacks();
        } else if (v.getId() == R.id.layout_popu_gift) {
            dismissPopup();
        } else if (v.getId() == R.id.view_nobility_list) {
            switchTab(1);
            sendGiftNumText.setText("1");
            if (nobilityGiftInfo != null && nobilityGiftInfo.getGifts() != null) {
                giftAdapter.setGifts(nobilityGiftInfo.getGifts());
            } else {
                // If the user leaves this tab before the reply arrives, onGiftInfo still caches it
                // but skips the grid, because the adapter type is no longer 1.
                sender.getGiftInfo("crystal");
            }
        }
    }

    /**
     * For each index up to the size of gifts, takes the grid child at that index, detaches the
     * callback of its img_gift drawable and clears its image and background so the drawables are
     * dropped; dismissPopup calls this after closing.
     */
    public void clearGiftImages() {
        for (int i = 0; i < gifts.size(); i++) {
            ImageView imageView = (ImageView) giftGrid.getChildAt(i).findViewById(R.id.img_gift);
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
            imageView.setBackgroundDrawable(null);
        }
    }

    /**
     * Type codes are 0 regular, 1 nobility and 2 backpack. The adapter type set here later decides
     * the room type sent and whether a nobility gift is blocked.
     */
    private void switchTab(int type) {
        if (type == 0) {
            luckyBagMode = false;
            giftAdapter.setType(0);
            giftGrid.setVisibility(View.VISIBLE);
            emptyBackpackView.setVisibility(View.GONE);
            luckyBagListText.setSelected(false);
            giftListText.setSelected(true);
            nobilityListText.setSelected(false);
        } else if (type == 2) {
            luckyBagMode = true;
            giftAdapter.setType(2);
            luckyBagListText.setSelected(true);
            giftListText.setSelected(false);
            nobilityListText.setSelected(false);
        } else if (type == 1) {
            giftAdapter.setType(1);
            luckyBagMode = false;
            giftGrid.setVisibility(View.VISIBLE);
            emptyBackpackView.setVisibility(View.GONE);
            luckyBagListText.setSelected(false);
            giftListText.setSelected(false);
            nobilityListText.setSelected(true);
        }
    }

    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            clearGiftImages();
        }
    }

    /**
     * Acts as a toggle: a showing window is dismissed. Otherwise, with cached regular gifts, it
     * clears the all-seat toggle and returns to tab 0 if another tab was left open; without a
     * cache it requests "i_gold", whose reply switches to tab 0. Either way the window opens at
     * once, before any reply.
     */
    public void showPopup() {
        if (popupWindow != null) {
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            } else {
                if (giftInfo != null && giftInfo.getGifts() != null && giftInfo.getGifts().size() > 0) {
                    allSeatImage.setSelected(false);
                    if (giftAdapter.getType() != 0) {
                        switchTab(0);
                        if (giftAdapter != null) {
                            giftAdapter.setGifts(giftInfo.getGifts());
                        }
                    }
                } else {
                    sender.getGiftInfo("i_gold");
                }
                popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            }
        }

    }

    /**
     * The adapter's selection mode holds a user id. Each seat whose id matches is selected; if
     * none matches, the first seat is selected and its id becomes the new mode. Example: mode 42
     * with seats [7, 42] selects 42; seats [7, 9] select 7 and set the mode to 7.
     */
    public void setSeatsWithSelection(List<LiveSeatB> users) {
        LiveSeatB defaultUser = null;
        for (int i = 0; i < users.size(); i++) {
            if (seatAdapter.getSelectionMode() == users.get(i).getUser_id()) {
                users.get(i).setSelect(true);
                defaultUser = users.get(i);
            }
        }
        if (defaultUser == null && users != null && users.size() > 0) {
            users.get(0).setSelect(true);
            seatAdapter.setSelectionMode(users.get(0).getUser_id());
        }
        allSeatImage.setVisibility(View.VISIBLE);
        seatAdapter.setUsers(users);
    }

    public void setSingleSeat(LiveSeatB user) {
        // Hiding the all-seat toggle keeps this one user as the only possible recipient.
        allSeatImage.setVisibility(View.GONE);
        seatAdapter.selectSingle(user);
    }

    /**
     * Marks the first seat selected but leaves the selection mode and the toggle's visibility
     * untouched.
     */
    public void setSeats(List<LiveSeatB> users) {
        if (users.size() > 0) {
            users.get(0).setSelect(true);
        }
        seatAdapter.setUsers(users);
    }

    /**
     * The "i_gold" reply also carries the balances and switches to the regular tab. The "crystal"
     * reply is kept, and fills the grid only while the nobility tab is open. Any other type only
     * updates the peerage level.
     */
    public void onGiftInfo(GiftInfoP giftInfo, String giftType) {
        userPeerageLevel = giftInfo.getUser_peerage_level();
        if (TextUtils.equals(giftType, "i_gold")) {
            goldNumText.setText("" + giftInfo.getI_gold());
            crystalsNumText.setText("" + giftInfo.getCrystals());
            this.giftInfo = giftInfo;
            // Tab and grid change only when the reply carries gifts; a reply with null gifts still
            // updates both balances.
            if (this.giftInfo.getGifts() != null) {
                switchTab(0);
                giftAdapter.setGifts(this.giftInfo.getGifts());
            }
        } else if (TextUtils.equals(giftType, "crystal")) {
            this.nobilityGiftInfo = giftInfo;
            if (nobilityGiftInfo.getGifts() != null && giftAdapter.getType() == 1) {
                giftAdapter.setGifts(nobilityGiftInfo.getGifts());
            }
        }
    }

    private void sendGift() {
        List<LiveSeatB> seatBList = seatAdapter.getSelectedUsers();
        // Checks come in order, recipient first and then gift; each failure shows a toast and
        // sends nothing.
        if (seatBList.size() == 0) {//先选择接收的人
            ToastUtil.getInstance().showToast(RuntimeData.getInstance().getContext(), context.getString(R.string.not_yet_chosen_given_user));
        } else if (giftAdapter.getSelectedGift() == null) {//再选择礼物
            ToastUtil.getInstance().showToast(RuntimeData.getInstance().getContext(), context.getString(R.string.not_yet_chosen_given_gift));
        } else {
            GiftB gift = giftAdapter.getSelectedGift();

            //判断是否是爵位礼物，爵位等级，用户本身爵位等级
            if (!gift.isCan_buy() && giftAdapter.getType() == 1) {
                ResourceUtils.showNobilityDialog(context, gift.getPeerage_level(), userPeerageLevel, context.getString(R.string.txt_nobility_up));
                return;
            }

            sender.setRoomType(giftAdapter.getType());
            // With the toggle on, all selected ids go out with flag false. With the toggle off and
            // more than one seat, the flag is true: seats 5, 8 and 11 become ["5","8","11"]. A
            // single seat uses sendGift with its id. The count is parsed from the label text,
            // which holds "1" or a value from selectNum.
            if (allSeatImage.isSelected()) {
                List<String> userIDs = new ArrayList<String>();
                for (int i = 0; i < seatBList.size(); i++) {
                    userIDs.add(seatBList.get(i).getUser_id() + "");
                }
                sender.sendGiftToSeats(gift, Integer.parseInt(sendGiftNumText.getText().toString()), userIDs, false);
            } else if (seatBList.size() > 1) {
                List<String> userIDs = new ArrayList<String>();
                for (int i = 0; i < seatBList.size(); i++) {
                    userIDs.add(seatBList.get(i).getUser_id() + "");
                }
                sender.sendGiftToSeats(gift, Integer.parseInt(sendGiftNumText.getText().toString()), userIDs, true);
            } else {
                sender.sendGift(gift, Integer.parseInt(sendGiftNumText.getText().toString()), seatBList.get(0).getUser_id());
            }
        }
    }

    /**
     * A null reply is ignored, and each label is updated only if it has been bound.
     */
    public void updateBalance(GiftBackP giftBackP) {
        if (giftBackP != null) {
            if (goldNumText != null)
                goldNumText.setText("" + giftBackP.getI_gold());
            if (crystalsNumText != null)
                crystalsNumText.setText("" + giftBackP.getCrystals());
        }
    }

    private List<GiftNumInfo> buildGiftNumList() {
        List<GiftNumInfo> list = new ArrayList<GiftNumInfo>();
        // Every entry of gift_num_des must be a numeric string: parseInt runs during initViews, so
        // a bad entry throws while the window is being built.
        String[] nums = context.getResources().getStringArray(R.array.gift_num_des);
        for (int i = 0; i < nums.length; i++) {
            String num = nums[i];
            GiftNumInfo info = new GiftNumInfo();
            info.num = Integer.parseInt(num);
            list.add(info);
        }
        return list;
    }

    public void setGifts(List<GiftB> gifts) {
        if (giftAdapter != null) {
            // Null or empty shows the empty-backpack view and makes the grid INVISIBLE, so it
            // keeps its space; a non-empty list reverses both. Nothing happens if the adapter is
            // null.
            if (gifts == null || gifts.size() <= 0) {
                emptyBackpackView.setVisibility(View.VISIBLE);
                giftGrid.setVisibility(View.INVISIBLE);
            } else {
                emptyBackpackView.setVisibility(View.GONE);
                giftAdapter.setGifts(gifts);
                giftGrid.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null hides the entry. Icon and title are set only when non-empty, so earlier values
     * otherwise remain. Each call replaces the click listener with one bound to this game, which
     * opens its url only when non-empty.
     */
    public void setLuckyStar(final GameB game) {
        if (game == null) {
            luckyStarLayout.setVisibility(View.GONE);
        } else {
            luckyStarLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(game.getIcon()))
                Picasso.get().load(game.getIcon()).into(luckyStarImage);
            if (!TextUtils.isEmpty(game.getTitle())) {
                luckyStarText.setText(game.getTitle());
            }
            luckyStarLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(game.getUrl()))
                        ControllerProvider.getCoreController().openWeex(game.getUrl());
                }
            });
        }
    }

    @Override
    public void selectNum(GiftNumInfo num) {
        sendGiftNumText.setText("" + num.num);
        giftNumList.setVisibility(View.GONE);
    }
}
