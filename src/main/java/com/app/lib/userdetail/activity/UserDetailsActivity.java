/*
 * Shows a user profile, either another user's or the current user's own. It reads a UserDetailForm
 * passed in as the activity parameter and asks UserDetailExtraPresenter to reload the profile and
 * gifts on every resume. The getDataSuccess and getGiftSuccess callbacks then fill the header,
 * level, medal, hat, gift, seat and album sections. Comparing the form's id with the current
 * user's id decides much of the screen: edit versus more menu, the bottom action bar, the level
 * progress and rank, the gift send label, and grid tap behavior. Four flags track which enlarged
 * overlay is open, and the back key closes them one at a time.
 */
package com.app.lib.userdetail.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.activity.BaseActivity;
import com.app.adapter.ViewPagerAdapter;
import com.app.controller.ControllerProvider;
import com.app.form.CallInfoForm;
import com.app.form.MessageChatForm;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.lib.userdetail.R;
import com.app.lib.userdetail.adapter.GiftAdapter;
import com.app.lib.userdetail.adapter.HatAdapter;
import com.app.lib.userdetail.adapter.MedalAdapter2;
import com.app.lib.userdetail.adapter.PhotoGridAdapter;
import com.app.lib.userdetail.adapter.SeatAdapter;
import com.app.lib.userdetail.presenter.UserDetailExtraPresenter;
import com.app.lib.userdetail.view.UserDetailExtraView;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserAllGiftP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.AlbumB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.MedalB;
import com.app.multilingual.LanguageManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImageLoadPresenter;
import com.app.utils.AppUtils;
import com.app.utils.DynamicImageLoader;
import com.app.utils.ResourceUtils;
import com.app.widget.CircleImageView;
import com.app.widget.DialogHelper;
import com.app.widget.NoScrollGridView;
import com.app.widget.NoViewpager;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.io.agoralib.AgoraHelper;
import com.lzy.imagepicker.ui.ImagePreviewYLActivity;
import com.talvovan.voice.activity.MoreGiftActivity;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

/**
 * 用户详情界面
 *
 */
public class UserDetailsActivity extends BaseActivity implements View.OnClickListener, UserDetailExtraView {

     /**
      * Request code shared by the avatar preview and the album preview. onActivityResult only
      * forwards results to the base class, so nothing here reads the preview's result.
      */
     public static final int REQUEST_CODE_PREVIEW = 101;

    /**
     * Created lazily in getPresenter. initViews and initAdapters call methods on it, so it must
     * already exist when onCreateContent reaches them.
     */
    private UserDetailExtraPresenter presenter;
    /**
     * Built in initAdapters with -1. Nearly every uncached image on this screen is loaded through
     * it: avatar, country flag, medal, gift and hat pictures.
     */
    private ImageLoadPresenter imagePresenter;
    private GiftAdapter giftAdapter;
    private SeatAdapter seatAdapter;
    private ImageView backImage;//关闭界面
    private ImageView moreImage;//更多
    private TextView userIdText;//UID
    private ImageView likeImage;//是否关注
    private TextView userNameText;//用户名
    private ImageView sexImage;//性别
    private TextView likeNumText;//获赞数量
    private CircleImageView avatarImage;
    private ImageView backgroundImage;//背景
    private TextView userLevelText;//等级
    private TextView familyText;//家族名称
    private TextView locationText;//地区
    private TextView descriptionText;//描述
    /**
     * Filled by getGiftSuccess, which inserts the total gift count into the detail_brackets format
     * string.
     */
    private TextView giftNumText;//顶部礼物数量 （12）
    private LinearLayout giftMoreLayout, albumMoreLayout;//礼物更多 相册更多
    private NoScrollGridView giftGrid, seatGrid;//礼物GridView 麦上位置GridView

    private TextView seatText;//麦上文字

    /**
     * Set from getParam in onCreateContent; a null value closes the screen before any view is
     * bound. Comparing its id with the current user's id decides the own-profile versus
     * other-profile layout.
     */
    private UserDetailForm detailForm;//进入详情界面所需数据
    /**
     * Stays null until getDataSuccess stores the loaded profile. Until then onClick closes the
     * activity on any tap.
     */
    private UserDetailP userDetail;//所需数据
    /**
     * Rebuilt on each avatar tap to hold a single item, then handed to ImagePreviewYLActivity by
     * showPictures.
     */
    private ArrayList<com.lzy.imagepicker.bean.ImageItem> avatarImages;//头像预览图片

    private ImageView followImage;//关注图片
    private TextView followStatusText;//关注状态文字

    private LinearLayout roomLayout, callLayout, albumLayout, followLayout, friendLayout, messageLayout, medalLayout;//各区域布局

    private ImageView nobilityImage;//贵族图标

    private NoScrollGridView badgeGrid, hatGrid; //勋章GridView  头像框GridView

    private MedalAdapter2 medalAdapter;
    private HatAdapter hatAdapter;
    /**
     * Shows the hat frame over the avatar. onStop clears it through recycleImages, and the next
     * getDataSuccess after resume draws it again.
     */
    private ImageView avatarHatImage;// 要在回收线程

    /**
     * Created on the first showPopupWindows call and reused after that. Its content view is
     * popupView, which holds the report, close-feeds and delete rows.
     */
    private PopupWindow popupWindow;// 举报拉黑popwindow
    private View popupView;//举报拉黑popview
    private LinearLayout reportLayout, closeTrendsLayout, deleteLayout, bottomLayout;//举报 关闭动态 删除好友 按钮 , 底部条
    private View allView;
    private LinearLayout editPagerLayout;
    private NoViewpager albumPager;
    private LinearLayout pointsLayout;
    private PhotoGridAdapter photoGridAdapter;
    /**
     * Holds one ImageItem per album photo, rebuilt by initAlbums. Every page's PhotoGridAdapter
     * shares this same list, and so do the album preview intents.
     */
    private ArrayList<com.lzy.imagepicker.bean.ImageItem> albumImages;
    /**
     * Photos per album page. For example, 20 photos give ceil(20 / 9) = 3 pages: 9, 9 and 2.
     */
    private int pageSize = 9; //每页显示9张图片
    /**
     * One dot per album page. It is allocated only when there is more than one page.
     */
    private ImageView[] pointViews;
    /**
     * Number of album pages, recomputed by initEditPager; an empty album still counts as one page.
     */
    private int pageCount = 0;//一共可以点击的页数

    private List<View> pagerViews;

    private TextView levelRankText, levelInfoText, levelNameText;//等级  等级提示信息 等级名称
    private ImageView locationImage, levelLogoImage, bigMedalImage, bigHatImage;//定位图标  等级图标 , 大标图片,头像框大图
    private ProgressBar levelProgress;//等级进度条

    private UserForm userForm;

    private RelativeLayout bigMedalLayout, bigGiftLayout, bigHatLayout; //勋章大标界面 礼物大标界面，头像框大标界面
    private TextView bigMedalNameText, bigGiftSendText, bigGiftGoldText;//勋章名称, 点击大礼物后弹出大标的询问送与不送, 礼物金币数量
    private ImageView bigGiftImage;//礼物大图
    /**
     * Set by the gift grid just before showBigGift runs. The send button in the gift overlay reads
     * it to know which gift to send.
     */
    private GiftB selectedGift;//右边的大标礼物里面的数据
    /**
     * The four overlay flags are cleared when an overlay is tapped or a gift is sent, and checked
     * by onKeyDown in the order level, medal, gift, hat. The level and medal overlays share
     * bigMedalLayout, so either flag means that one layout is on screen.
     */
    private boolean isLevelShowing = false;//等级大标界面
    private boolean isMedalShowing = false;//点击勋章的 状态
    private boolean isHatShowing = false;//大头像框界面
    private boolean isGiftShowing = false;//大礼物界面

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The content layout is set before the base class's onCreateContent runs.
        setContentView(R.layout.activity_userdetails);
        super.onCreateContent(savedInstanceState);
        // getParam supplies the form that opened this screen. Without it the activity finishes
        // before initViews, so no later code sees a null detailForm.
        detailForm = (UserDetailForm) getParam();
        if (detailForm == null) {
            finish();
            return;
        }
        initViews();
        initAdapters();
    }

    /**
     * Looks up every view from the activity layout and builds the medal and hat adapters. It also
     * inflates the report/block popup and picks the title icon for own or other profiles.
     */
    private void initViews() {
        View userDetail_view = findViewById(R.id.userDetail_view);
        backImage = (ImageView) findViewById(R.id.img_back);
        moreImage = (ImageView) findViewById(R.id.img_more);
        likeImage = (ImageView) findViewById(R.id.img_is_like);
        avatarImage = (CircleImageView) findViewById(R.id.civ_user_avatar);
        likeNumText = (TextView) findViewById(R.id.tv_like_numbers);
        backgroundImage = (ImageView) findViewById(R.id.img_detail_background);
        userIdText = (TextView) findViewById(R.id.tv_user_id);
        userNameText = (TextView) findViewById(R.id.tv_user_name);
        sexImage = (ImageView) findViewById(R.id.img_user_sex);
        userLevelText = (TextView) findViewById(R.id.tv_user_level);
        familyText = (TextView) findViewById(R.id.tv_user_family);
        locationText = (TextView) findViewById(R.id.tv_user_location);
        descriptionText = (TextView) findViewById(R.id.tv_user_description);
        giftNumText = (TextView) findViewById(R.id.tv_gift_numbers);
        giftMoreLayout = (LinearLayout) findViewById(R.id.layout_gift_more);
        albumMoreLayout = (LinearLayout) findViewById(R.id.layout_album_more);
        giftGrid = (NoScrollGridView) findViewById(R.id.gdv_gift);
        seatGrid = (NoScrollGridView) findViewById(R.id.gdv_seats);
        seatText = (TextView) findViewById(R.id.tv_seat);
        medalLayout = (LinearLayout) findViewById(R.id.layout_userdetails_medal);
        followImage = (ImageView) findViewById(R.id.img_follow);
        roomLayout = (LinearLayout) findViewById(R.id.layout_room);
        callLayout = (LinearLayout) findViewById(R.id.layout_call);
        albumLayout = (LinearLayout) findViewById(R.id.layout_album);
        friendLayout = (LinearLayout) findViewById(R.id.layout_friend);
        followLayout = (LinearLayout) findViewById(R.id.layout_follow);
        messageLayout = (LinearLayout) findViewById(R.id.layout_message);
        followStatusText = (TextView) findViewById(R.id.tv_follow_status);
        allView = findViewById(R.id.view_all);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_buttom);
        // Inflated with no parent because its content is shown in a PopupWindow. That is why its
        // three rows are found on popupView and not on the activity.
        popupView = LayoutInflater.from(this).inflate(R.layout.item_popup_detail, null, false);
        reportLayout = (LinearLayout) popupView.findViewById(R.id.layout_detail_report);
        closeTrendsLayout = (LinearLayout) popupView.findViewById(R.id.layout_close_trends);
        deleteLayout = (LinearLayout) popupView.findViewById(R.id.layout_delete);
        // Focus is moved to the profile's root view when the screen opens.
        userDetail_view.setFocusable(true);
        userDetail_view.setFocusableInTouchMode(true);
        userDetail_view.requestFocus();
        editPagerLayout = (LinearLayout) findViewById(R.id.rl_edit_pager);
        albumPager = (NoViewpager) findViewById(R.id.view_edit_pager);
        pointsLayout = (LinearLayout) findViewById(R.id.points);
        albumImages = new ArrayList<>();
        locationImage = (ImageView) findViewById(R.id.img_user_location);
        levelProgress = (ProgressBar) findViewById(R.id.progress_level);
        levelRankText = (TextView) findViewById(R.id.tv_level_rank);
        levelInfoText = (TextView) findViewById(R.id.img_level_info);
        levelLogoImage = (ImageView) findViewById(R.id.img_level_logo);
        levelNameText = (TextView) findViewById(R.id.tv_level_text);
        nobilityImage = (ImageView) findViewById(R.id.img_user_nobility);
        this.badgeGrid = (NoScrollGridView) findViewById(R.id.gdv_badge);
        // MedalAdapter2 receives true only on the user's own profile. initAdapters makes the same
        // comparison for setMedalEnabled.
        if (detailForm.getId() == presenter.getCurrentUser().getId()) {
            this.medalAdapter = new MedalAdapter2(UserDetailsActivity.this, presenter,true);
        }else{
            this.medalAdapter = new MedalAdapter2(UserDetailsActivity.this, presenter,false);
        }
        badgeGrid.setAdapter(medalAdapter);
        this.hatGrid = (NoScrollGridView) findViewById(R.id.gdv_hat);
        // HatAdapter receives the viewed user's id rather than a self/other flag.
        this.hatAdapter = new HatAdapter(UserDetailsActivity.this, presenter,detailForm.getId());
        hatGrid.setAdapter(hatAdapter);
        avatarHatImage = (ImageView) findViewById(R.id.img_avatar_hat);
        // Own profile shows an edit icon and others a more icon. onClick repeats the same test to
        // open EditProfileActivity or the popup menu.
        if(detailForm.getId() == presenter.getCurrentUser().getId()){
            moreImage.setImageResource(R.drawable.icon_title_edit);
        }else{
            moreImage.setImageResource(R.drawable.icon_title_more);
        }
         bigMedalLayout = (RelativeLayout) findViewById(R.id.layout_show_big_medal);

        bigMedalNameText = (TextView) findViewById(R.id.tv_show_big_medal_name);

        bigMedalImage = (ImageView) findViewById(R.id.img_show_big_medal);

        bigGiftLayout = (RelativeLayout) findViewById(R.id.layout_show_big_gift);

        bigGiftSendText = (TextView) findViewById(R.id.tv_show_big_gift_send);

        bigGiftGoldText = (TextView) findViewById(R.id.tv_show_big_gift_gold);

        bigGiftImage = (ImageView) findViewById(R.id.img_show_big_gift);

        bigHatLayout = (RelativeLayout) findViewById(R.id.layout_show_big_hat);

        bigHatImage = (ImageView) findViewById(R.id.img_show_big_hat);

        // hatAvatarImage is declared beside showBigHat, further down the class. It shows the
        // user's avatar inside the enlarged hat overlay.
        hatAvatarImage = (CircleImageView) findViewById(R.id.civ_hat_avatar);


    }

    /**
     * Creates the gift and seat adapters and sets tap handlers on the gift, seat, badge and hat
     * grids. Each handler reads the current user from the data helper at tap time, not at setup.
     */
    private void initAdapters() {
        presenter.setMedalEnabled(detailForm.getId() == presenter.getCurrentUser().getId());
        giftAdapter = new GiftAdapter(this, presenter,true,detailForm.id);
        imagePresenter = new ImageLoadPresenter(-1);
        avatarImage.setBorder(-1,5);

        giftGrid.setAdapter(giftAdapter);
        // Sets the image loader on the ImagePicker singleton. This affects every later use of that
        // picker in the process, not only this screen.
        com.lzy.imagepicker.ImagePicker.getInstance().setImageLoader(com.lzy.imagepicker.loader.GlideImageLoader.getInstance());
        avatarImages = new ArrayList<>();
        giftGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {



                // When viewing someone else, cell 0 of the gift grid is an extra leading cell, so
                // gift indices shift by one. Cell 0 hands a UserForm with the nickname and id to
                // updateForm, once the profile is loaded. On one's own profile, or when the
                // current user is unknown, positions map straight onto getCommonGifts.
                UserDetailP cur = ControllerProvider.getDataHelper().getCurrentUser();
                if(cur!=null && detailForm!=null&&detailForm.id!=cur.getId()){

                    if(position == 0){
                        if(userDetail!=null){
                            UserForm userForm = new UserForm();
                            userForm.nickName = userDetail.getNickname();
                            userForm.user_id = userDetail.getId();
                            ControllerProvider.getCoreController().getIjumpControllerImpl().updateForm(userForm);
                        }

                    }else{
                        // Worked offset: tapping position 3 on another user's profile opens
                        // getCommonGifts().get(2).
                        GiftB giftB = presenter.getCommonGifts().get(position - 1);
                        selectedGift = giftB;
                        showBigGift(giftB);
                    }

                }else{
                    GiftB giftB = presenter.getCommonGifts().get(position);
                    selectedGift = giftB;
                    showBigGift(giftB);
                }


            }
        });

        seatAdapter = new SeatAdapter(this, presenter, detailForm.id);
        seatGrid.setAdapter(seatAdapter);
        seatGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only cell 0 of the seat grid reacts, and only after both the profile and the
                // current user are available. For another user it passes a form with their id to
                // removeForm; on one's own profile it calls the jump controller's onBackPressed.
                UserDetailP cur = ControllerProvider.getDataHelper().getCurrentUser();
                if (position == 0){
                    if(userDetail!=null&&cur!=null){
                        UserForm userForm = new UserForm();
                        if(detailForm.id!=cur.getId()){
                            userForm.user_id = userDetail.getId();
                            ControllerProvider.getCoreController().getIjumpControllerImpl().removeForm(userForm);
                        }else{
                            ControllerProvider.getCoreController().getIjumpControllerImpl().onBackPressed();

                        }
                    }
                }
            }
        });

        badgeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserDetailP cur = ControllerProvider.getDataHelper().getCurrentUser();
                if(userDetail!=null&&cur!=null){
                    // Self here is judged from the loaded userDetail, not from detailForm. Cell 0
                    // passes detailForm to addForm only on one's own profile; on another user's
                    // profile cell 0 is an ordinary medal from buildMedalList.
                    boolean isSelf =  userDetail.getId() == cur.getId();
                    if(position == 0&&isSelf){//自己

                        ControllerProvider.getCoreController().getIjumpControllerImpl().addForm(detailForm);

                    }else{

                        showBigMedal(presenter.buildMedalList().get(position));

                    }
                }
            }
        });

        hatGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserDetailP cur = ControllerProvider.getDataHelper().getCurrentUser();
                // Cell 0 with both users known calls refreshView for one's own profile, or
                // replaceForm with the viewed id otherwise. Every other tap shows the hat at the
                // same index of buildHatGiftList. That includes cell 0 before the data has loaded.
                if(position == 0&&userDetail!=null&&cur!=null){
                    if(userDetail.getId()==cur.getId()){
                        ControllerProvider.getCoreController().getIjumpControllerImpl().refreshView();
                    }else{
                        UserForm userForm = new UserForm();
                        userForm.user_id = userDetail.getId();

                        ControllerProvider.getCoreController().getIjumpControllerImpl().replaceForm(userForm);
                    }
                }else{
                    GiftB giftB = presenter.buildHatGiftList().get(position);
                    showBigHat(giftB);
                }

            }
        });

    }

    /**
     * Routes all header, bottom-bar, popup-row and overlay taps to onClick, which tells them apart
     * by view id. The popup rows live in a separate window but use the same listener.
     */
    @Override
    protected void addViewAction() {
        super.addViewAction();
        backImage.setOnClickListener(this);
        moreImage.setOnClickListener(this);
        roomLayout.setOnClickListener(this);
        levelInfoText.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        friendLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        messageLayout.setOnClickListener(this);

        giftMoreLayout.setOnClickListener(this);
        albumMoreLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        closeTrendsLayout.setOnClickListener(this);

        callLayout.setOnClickListener(this);
        levelLogoImage.setOnClickListener(this);
        medalLayout.setOnClickListener(this);

        bigGiftLayout.setOnClickListener(this);
        bigHatLayout.setOnClickListener(this);
        bigMedalLayout.setOnClickListener(this);
        bigGiftSendText.setOnClickListener(this);

    }


    /**
     * Reuses one focusable PopupWindow and anchors it under the more icon. The activity window is
     * dimmed to 0.5 alpha while it shows, and the dismiss listener sets alpha back to 1.0. If the
     * popup is already showing, it is dismissed first, which briefly restores alpha before the new
     * show dims it again.
     */
    public void showPopupWindows() {
        if (popupWindow == null) {
            //设置宽高和聚焦
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
        }
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.setAnimationStyle(R.style.popwin_anim_style);
        // Outside taps are not set to close the popup here. The transparent ColorDrawable set as
        // background below lets it draw with no visible frame.
        popupWindow.setOutsideTouchable(false);
        //获得焦点
        popupWindow.setFocusable(true);
        //定义一个ColorDrawable对象
        ColorDrawable dw = new ColorDrawable(0x00000000);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(dw);
        //在更多按钮下方显示
        //参数二三是微调这个窗口的位置
        popupWindow.showAsDropDown(moreImage, 0, 0);

        // The dimming lives on the activity window, not the popup. Only the dismiss listener
        // undoes it, so every path that hides the popup must go through dismiss.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.5f;
        getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });
    }

    /**
     * Does nothing until showPopupWindows has created the popup at least once.
     */
    public void dismissPopupWindows() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Lazy creation means every call returns the same presenter instance that the adapters and
     * grids were given.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new UserDetailExtraPresenter(this);
        }
        return presenter;
    }

    /**
     * Handles every click registered in addViewAction by comparing the clicked view's id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any tap before getDataSuccess has run, including the back icon, closes the screen.
        // Because of this, the branches below can dereference userDetail directly.
        if (this.userDetail == null) {
            finish();
            return;
        }
        if (id == R.id.img_back) {
            finish();
        } else if (id == R.id.img_more) {
            // Own profile goes to the edit screen; for another user the more icon opens the
            // report/block popup.
            if(detailForm.getId() == ControllerProvider.getDataHelper().getCurrentUser().getId()){
                goTo(EditProfileActivity.class);
            }else{
                // 点击举报
                showPopupWindows();
            }

        } else if (id == R.id.layout_detail_report) {
            //举报
            ControllerProvider.getCoreController().openWeex("url://m/complaints?user_id=" + this.userDetail.getId());
            // Opens the complaints page with the viewed user's id added as a query value, then
            // closes the popup.
            dismissPopupWindows();
        } else if (id == R.id.layout_close_trends) {
            // 关闭朋友圈动态
            if (this.userDetail != null) {
                // The popup is not closed here; closeFeedsSuccess closes it once the presenter
                // reports success.
                presenter.closeFeeds(this.userDetail.getId());
            }
        } else if (id == R.id.layout_room) {
            if (this.userDetail != null) {
                // A current_room_id of 0 means the user is in no room, so only a toast with their
                // nickname is shown.
                if (userDetail.getCurrent_room_id() == 0) {
                    showToast(this.userDetail.getNickname() + getResString(R.string.search_toast_noinroom));
                } else {
                    // Same room as the one FRuntimeData reports as current. If this screen was
                    // opened from that room, it just finishes, first calling showEmpty or
                    // showError when the form's isSMSRegister or isNumber flag is set. Otherwise
                    // it enters the room with an empty password.
                    if (FRuntimeData.getInstance().getCurrentRoomId() == this.userDetail.getCurrent_room_id()) { //在房间里面点击跳转
                        if (this.detailForm.isFromRoom) {
                            if(detailForm.isSMSRegister){
                                ControllerProvider.getCoreController().getIjumpControllerImpl().showEmpty();
                            }else if (detailForm.isNumber){
                                ControllerProvider.getCoreController().getIjumpControllerImpl().showError();
                            }

                            finish();
                        } else {
                            presenter.enterRoom(this.userDetail.getCurrent_room_id(), this.userDetail.getId(), "", this.userDetail.getChannel_name(), "user_info");
                        }


                    } else {
                        // For a different room, a locked room goes through presenter.showRoomLock,
                        // which leads to the password dialog in showRoomLock below. An open room
                        // is entered at once with an empty password.
                        if (this.userDetail.isCurrent_room_lock()) {
                            presenter.showRoomLock(this.userDetail.getCurrent_room_id(), this.userDetail.getId(), this.userDetail.getChannel_name());
                        } else {
                            presenter.enterRoom(this.userDetail.getCurrent_room_id(), this.userDetail.getId(), "", this.userDetail.getChannel_name(), "user_info");
                        }
                    }
                }
            }
        } else if (id == R.id.layout_friend) {
            //好友申请
            DialogHelper.getInstance().showLockDialog(this, getResString(R.string.add_friend), getResString(R.string.enter_id), "", false, "", getResString(R.string.camera_pop_cancel), getResString(R.string.txt_determine), new DialogHelper.DialogActionListener() {
                @Override
                public void onResult(Object result) {
                    // A null dialog result becomes an empty message. The friend request is still
                    // sent even when the text is empty.
                    String content = "";
                    if (result != null) {
                        content = String.valueOf(result).trim();
                    }
                    presenter.addFriend(UserDetailsActivity.this.userDetail.getId(), content);
                }

                @Override
                public void onConfirm() {

                }

                @Override
                public void onCancel() {

                }
            });

        } else if (id == R.id.layout_message) {
            // 发消息
            if(detailForm.isfrid){
                finish();
            }else {
                MessageChatForm messageChatForm = new MessageChatForm();
                messageChatForm.setCustoms(false);
                messageChatForm.toUserId = this.userDetail.getId() + "";
                messageChatForm.toNickName = this.userDetail.getNickname();
                messageChatForm.toUserAvatar = this.userDetail.getAvatar_url();
                ControllerProvider.getCoreController().getIjumpControllerImpl().bindForm(messageChatForm);
            }
        } else if (id == R.id.layout_follow) {
            // 关注
            if (this.userDetail.isIs_follow()) {
                // 已经关注，点击取消关注
                presenter.unfollowUser(this.userDetail.getId());
                // The local follow flag flips as soon as the request is sent, so the next tap
                // sends the opposite request. The label and icon change only when followUser or
                // followCancel is called back.
                this.userDetail.setIs_follow(false);
            } else {
                // 未关注，点击关注
                presenter.followUser(this.userDetail.getId());
                this.userDetail.setIs_follow(true);
            }
        } else if (id == R.id.layout_delete) {
            // 删除好友
            EMClient.getInstance().chatManager().deleteConversation(this.userDetail.getId() + "", true);
            presenter.deleteFriend(this.userDetail.getId());
            dismissPopupWindows();
        } else if (id == R.id.layout_album_more) {
            // 查看相册
            if (this.userDetail.getAlbums() != null && this.userDetail.getAlbums().size() > 3) {
                UserDetailForm userDetailForm = new UserDetailForm();
                List<AlbumB> albumBList = new ArrayList<>();
                albumBList.addAll(this.userDetail.getAlbums());
                userDetailForm.setAlbums(albumBList);
                goTo(MoreAlbumActivity.class, userDetailForm);
            }
        } else if (id == R.id.layout_gift_more) {
            // The full gift list screen receives the same form this screen was opened with.
            goTo(MoreGiftActivity.class, detailForm);
        } else if (id == R.id.layout_call) {
            presenter.requestVoiceCall(this.userDetail.getId());
        } else if (id == R.id.civ_user_avatar) {
            // The avatar preview holds one item at index 0. Nothing happens when the avatar URL is
            // empty.
            if (this.userDetail != null) {
                if (!TextUtils.isEmpty(this.userDetail.getAvatar_url())) {
                    avatarImages.clear();
                    com.lzy.imagepicker.bean.ImageItem imageItem = new com.lzy.imagepicker.bean.ImageItem(userDetail.getAvatar_url());
                    avatarImages.add(imageItem);
                    showPictures(0);
                }
            }
        } else if (id == R.id.img_level_info) {
            //等级详情
            AppUtils.openUrl("url://m/users/level_introduce");

        } else if (id == R.id.img_level_logo){
            //查看等级大标
            showBigLevel();

        } else if (id == R.id.layout_show_big_medal) {

            // The level and medal overlays share one layout, so tapping it clears both flags.
            isLevelShowing = false;
            isMedalShowing = false;
            bigMedalLayout.setVisibility(View.GONE);
        } else if (id == R.id.layout_show_big_hat) {
            isHatShowing = false;
            bigHatLayout.setVisibility(View.GONE);
        } else if (id == R.id.layout_show_big_gift) {
            isGiftShowing = false;
            bigGiftLayout.setVisibility(View.GONE);
        } else if (id == R.id.tv_show_big_gift_send) {
            // Sends one unit of the chosen gift to the viewed user, unless the gift is out of
            // print. selectedGift is always set by the gift grid before this overlay becomes
            // visible.
            if(!selectedGift.isIs_out_print()){
                presenter.sendGift(selectedGift.getGift_id(),1, detailForm.getId());
            }
        }
    }

    /**
     * Reuses the medal overlay: the name comes from i_segment_text, and ResourceUtils resolves the
     * icon from the segment and level.
     */
    public void showBigLevel(){
        isLevelShowing = true;
        String demo = userDetail.getI_segment_text();
        bigMedalNameText.setText(demo);
        bigMedalLayout.setVisibility(View.VISIBLE);

        bigMedalImage.setImageResource(ResourceUtils.getMedalLevelIconId(getActivity(),userDetail.getI_segment(),userDetail.getLevel()));
    }

    /**
     * Name and picture are replaced only when the medal provides them. Otherwise the overlay keeps
     * whatever text and image it last showed.
     */
    public void showBigMedal(MedalB medalBean){

        isMedalShowing = true;
        if(!TextUtils.isEmpty(medalBean.getName())){
            bigMedalNameText.setText(medalBean.getName());
        }

        bigMedalLayout.setVisibility(View.VISIBLE);

        if(!TextUtils.isEmpty(medalBean.getImage_big_url())){
            imagePresenter.loadImageNoCache(medalBean.getImage_big_url(),bigMedalImage);
        }
    }


    /**
     * Fills the gift overlay with the gift's picture and gold amount, then sets the send label. On
     * one's own profile, an out-of-print gift shows the out-of-print label and hides the amount;
     * INVISIBLE keeps its space. A gift still in print hides the label. On another user's profile
     * the label is always shown, reading either out of print or send.
     */
    public void showBigGift(GiftB giftBean){

        isGiftShowing = true;

        imagePresenter.loadImageNoCache(giftBean.getImage_big_url(),bigGiftImage);
        bigGiftGoldText.setText(String.valueOf(giftBean.getGift_amount()));
        bigGiftLayout.setVisibility(View.VISIBLE);
        if(detailForm.getId() == ControllerProvider.getDataHelper().getCurrentUser().getId()){
            if(giftBean.isIs_out_print()){
                bigGiftSendText.setVisibility(View.VISIBLE);
                bigGiftGoldText.setVisibility(View.INVISIBLE);
                bigGiftSendText.setText(R.string.detail_gift_out_of_print);
            }else{
                bigGiftSendText.setVisibility(View.GONE);
                bigGiftGoldText.setVisibility(View.VISIBLE);
            }

        }else{

            if(giftBean.isIs_out_print()){
                bigGiftSendText.setVisibility(View.VISIBLE);
                bigGiftGoldText.setVisibility(View.INVISIBLE);
                bigGiftSendText.setText(R.string.detail_gift_out_of_print);
            }else{
                bigGiftSendText.setVisibility(View.VISIBLE);
                bigGiftGoldText.setVisibility(View.VISIBLE);
                bigGiftSendText.setText(R.string.detail_gift_send);
            }
        }

    }


    private CircleImageView hatAvatarImage;
    /**
     * Marks the hat overlay open, shows the user's avatar if known, and draws the hat. An animated
     * hat URL goes through Glide with SOURCE disk caching; otherwise the static image is loaded
     * without cache.
     */
    public void showBigHat(GiftB giftBean){
        isHatShowing = true;
        bigHatLayout.setVisibility(View.VISIBLE);
        if(this.userDetail!=null){
            if(!TextUtils.isEmpty(userDetail.getAvatar_url())){
                imagePresenter.loadImageNoCache(userDetail.getAvatar_url(),hatAvatarImage);
            }
        }

        if (!TextUtils.isEmpty(giftBean.getDynamic_image_url())) {

            Glide.with(this).load(giftBean.getDynamic_image_url()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.SOURCE).into(bigHatImage);
        } else {
            imagePresenter.loadImageNoCache(giftBean.getImage_url(),bigHatImage);
        }
    }





    /**
     * With friend true, the add-friend, room and message rows show and the follow row hides. With
     * false, the room and follow rows show and the others hide.
     */
    public void setBottomStatus(boolean friend) {
        if (friend) {
            friendLayout.setVisibility(View.VISIBLE); // 加好友
            roomLayout.setVisibility(View.VISIBLE);//  房间链接
            followLayout.setVisibility(View.GONE);//  关注
            messageLayout.setVisibility(View.VISIBLE);// 聊天

        } else {
            messageLayout.setVisibility(View.GONE);
            roomLayout.setVisibility(View.VISIBLE);//  房间链接
            friendLayout.setVisibility(View.GONE); // 加好友
            followLayout.setVisibility(View.VISIBLE);//  关注

        }
    }

    /**
     * Starts the preview at the given index into avatarImages, using the extra keys that
     * ImagePreviewYLActivity reads.
     */
    public void showPictures(int position) {
        Intent intent = new Intent(this, ImagePreviewYLActivity.class);
        intent.putExtra("selected_image_position", position);
        intent.putExtra("extra_image_items", avatarImages);
        startActivityForResult(intent, REQUEST_CODE_PREVIEW);
    }

    /**
     * Reloads the profile and the gift data on every resume. This refreshes the screen after
     * returning from the edit, gift, album or preview screens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.presenter.loadUserDetail(this.detailForm.getId());
        this.presenter.loadAllGifts(this.detailForm.getId());
    }

    /**
     * Fills the whole profile from a loaded UserDetailP. The hat and medal grids are refreshed
     * first, then the data is stored, which unlocks onClick.
     */
    @Override
    public void getDataSuccess(UserDetailP data) {
        this.hatAdapter.notifyDataSetChanged();
        this.medalAdapter.notifyDataSetChanged();

        allView.setVisibility(View.VISIBLE);

        this.userDetail = data;
        // The album section hides for a null or empty album list; initAlbums treats null the same
        // way.
        if(data.getAlbums()==null||data.getAlbums().size()==0){
            albumLayout.setVisibility(View.GONE);
        }else{
            albumLayout.setVisibility(View.VISIBLE);

        }
        if (!TextUtils.isEmpty(data.getAvatar_url())) {
            // The avatar loads the small image URL with a placeholder. The background loads the
            // full URL through RuntimeData.getURL, blurred with radius 40 and then center-cropped.
            imagePresenter.loadImageNoCache(data.getAvatar_small_url(),avatarImage,R.drawable.ip_default_image);

            try {
                // The Glide load runs only when Util.isOnMainThread() is true; any exception from it is caught so
                // the rest of the profile still fills in.
                if(Util.isOnMainThread()){
                    Glide.with(this).load(RuntimeData.getInstance().getURL(data.getAvatar_url())).bitmapTransform(new com.bumptech.glide.load.Transformation[]{
                            new BlurTransformation(this, 40),
                            new CenterCrop(this)
                    })
                            .into(backgroundImage);

                }

            }catch (Exception e){
                e.printStackTrace();
            }

        }
        // A sex value of 0 selects the women icon and 1 the men icon; any other value shows the
        // neutral icon.
        if (data.getSex() == 0) {
            sexImage.setImageResource(R.drawable.icon_user_detail_women);
        } else if (data.getSex() == 1) {
            sexImage.setImageResource(R.drawable.icon_user_detail_man);
        } else {
            sexImage.setImageResource(R.drawable.icon_neutral_rect);
        }
        userIdText.setText(getResString(R.string.detail_id) + data.getUid());
        String name = data.getNickname();
        userNameText.setText(name);


        // The nobility badge appears only for a peerage level above 0, using the small icon
        // ResourceUtils picks for that level.
        if(data.getPeerage_level() > 0){
            int demoint =  ResourceUtils.getNobilitySmallIconId(UserDetailsActivity.this,data.getPeerage_level());

            nobilityImage.setImageResource(demoint);

            nobilityImage.setVisibility(View.VISIBLE);

        }else{

            nobilityImage.setVisibility(View.GONE);

        }


        // Union name, country name and flag are set only when present, so a missing value leaves
        // the view's earlier text or image in place.
        if (!TextUtils.isEmpty(data.getUnion_name())) {
            familyText.setText(data.getUnion_name());
        }
        if (!TextUtils.isEmpty(data.getCountry_english_name())) {
            locationText.setText(data.getCountry_english_name());
        }
        if (!TextUtils.isEmpty(data.getCountry_image_url())) {
            imagePresenter.loadImageNoCache(data.getCountry_image_url(),locationImage);
        }


        int level_int = data.getLevel();

        userLevelText.setText("LV." + level_int);

        // The rank text is shown only on one's own profile. Exactly one of the two strings is
        // filled. For a scale of 35, Arabic gives %35 and other languages give 35%. The result
        // goes in place of the {#V#} marker, and Html.fromHtml applies the font color.
        if (data.getMore_than_scale() != null) {
            String data_arabic = "";
            String data_normal = "";
            if(detailForm.getId() != ControllerProvider.getDataHelper().getCurrentUser().getId()){
                levelRankText.setVisibility(View.GONE);
            }else{

                if(LanguageManager.getInstance().isArabic()){
                    data_arabic = "<font color='#FF2367'>%"+data.getMore_than_scale()+"</font>";
                }else{
                    data_normal = "<font color='#FF2367'>"+data.getMore_than_scale()+"%</font>";
                }

                levelRankText.setVisibility(View.VISIBLE);

                String demo = getResString(R.string.detail_more_than_others_yourself).replace("{#V#}",data_arabic+data_normal);

                levelRankText.setText(Html.fromHtml(demo));
            }

        }

        // The cast truncates the experience scale, so 42.9 shows as 42 on the bar.
        levelProgress.setProgress((int) data.getCurrent_level_have_experience_scale());
        if (!TextUtils.isEmpty(data.getMonologue())) {
            descriptionText.setText(data.getMonologue());
        }

        if (data.isIs_follow()) {
            followStatusText.setText(R.string.detail_followed);
            followImage.setImageResource(R.drawable.icon_search_like);
        } else {
            followStatusText.setText(R.string.detail_follow);
            followImage.setImageResource(R.drawable.icon_user_detail_follow);
        }

        likeNumText.setText(String.valueOf(data.getFollowed_num()));
        // isdeleteFrid sets the message, delete and add-friend rows; the next check sets the
        // add-friend row to the same value again.
        isdeleteFrid(data.isIs_friend());
        if (data.isIs_friend()) {
            friendLayout.setVisibility(View.GONE); // 加好友
        } else {
            friendLayout.setVisibility(View.VISIBLE);
        }

        // The level bar shows only on one's own profile. The bottom action bar shows only for
        // other users.
        if(detailForm.getId() != ControllerProvider.getDataHelper().getCurrentUser().getId()){
            levelProgress.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
        }else{
            bottomLayout.setVisibility(View.GONE);
            levelProgress.setVisibility(View.VISIBLE);
        }

        // The medal section shows when there are medals. When there are none, it still shows on
        // one's own profile and hides for others.
        if(data.getUser_medals().size()>0){
            medalLayout.setVisibility(View.VISIBLE);
        }else{
            if(detailForm.getId() != ControllerProvider.getDataHelper().getCurrentUser().getId()){
                medalLayout.setVisibility(View.GONE);
            }else{
                medalLayout.setVisibility(View.VISIBLE);
            }
        }

        // A hat with an animated URL loads through DynamicImageLoader, and only on the main
        // thread. Otherwise its static image is loaded. With no hat, the image view is hidden and
        // its background cleared.
        if(data.getUser_hat_gift()!=null){
            avatarHatImage.setVisibility(View.VISIBLE);
            if(!TextUtils.isEmpty(data.getUser_hat_gift().getDynamic_image_url())){

                // Animated hats load only when Util.isOnMainThread() is true; otherwise the hat stays visible with
                // whatever it held before.
                if (Util.isOnMainThread()) {
                    DynamicImageLoader.getInstance().load(this,data.getUser_hat_gift().getDynamic_image_url(),avatarHatImage);
                }
            }else{
                imagePresenter.loadImageNoCache(data.getUser_hat_gift().getImage_url(),avatarHatImage);
            }

        }else{
            avatarHatImage.setVisibility(View.GONE);
            avatarHatImage.setBackground(null);
        }



        if(!TextUtils.isEmpty(data.getI_segment_text())){
            levelNameText.setText(data.getI_segment_text());
        }

        // The level logo needs a segment and a level above 0. A resolved resource id of 0 hides
        // it. Without a segment or with level 0, the level-0 icon is set and visibility is left
        // unchanged.
        if(!TextUtils.isEmpty(data.getI_segment()) && data.getLevel() > 0) {
            int demo =  ResourceUtils.getMedalLevelIconId(getActivity(),data.getI_segment(),data.getLevel());
            if(demo>0){
                levelLogoImage.setImageResource(demo);
                levelLogoImage.setVisibility(View.VISIBLE);
            }else{
                levelLogoImage.setVisibility(View.GONE);
            }
        }else{
            levelLogoImage.setImageResource(R.drawable.icon_user_level_0);
        }

        // A null getAlbums() is treated as an empty album, like the albumLayout check above.
        initAlbums(data);


    }



    /**
     * Refreshes the gift, hat, seat and medal grids after gift data arrives. The total gift count
     * is inserted into the detail_brackets pattern for the header.
     */
    @Override
    public void getGiftSuccess(UserAllGiftP giftData) {
        giftAdapter.notifyDataSetChanged();
        hatAdapter.notifyDataSetChanged();
        seatAdapter.notifyDataSetChanged();
        this.medalAdapter.notifyDataSetChanged();
        String r = getResString(R.string.detail_brackets);
        giftNumText.setText(String.format(r, giftData.getTotal_gift_num()));
    }

    @Override
    public void getGiftSuccess(GiftInfoP data) {

    }

    /**
     * Loads an image scaled to 30 by 30 pixels, with full disk caching and no fade. It runs only
     * on the main thread. Both listener methods return false, so Glide keeps its default handling
     * of success and failure.
     */
    private synchronized void loadImage(String sourceUrl, final ImageView tmp_imageView) {
        if (Util.isOnMainThread()) {
            Glide.with(this).load(sourceUrl).listener(new com.bumptech.glide.request.RequestListener<String, com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
                @Override
                public boolean onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onException(Exception e, String model, Target<com.bumptech.glide.load.resource.drawable.GlideDrawable> target, boolean isFirstResource) {
                    return false;
                }
            }).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).dontAnimate().override(30, 30).into(new com.bumptech.glide.request.target.GlideDrawableImageViewTarget(tmp_imageView, 0));

        }

    }


    /**
     * With true, add-friend hides while the message row and the popup's delete row show; false
     * reverses all three.
     */
    public void isdeleteFrid(boolean i) {
        if (i) {
            friendLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.VISIBLE);
            deleteLayout.setVisibility(View.VISIBLE);
        } else {
            friendLayout.setVisibility(View.VISIBLE);
            messageLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only the label and icon change here; onClick already flipped the local follow flag.
     */
    @Override
    public void followCancel() {
        showToast(R.string.details_follow_cancel);
        followStatusText.setText(R.string.detail_follow);
        followImage.setImageResource(R.drawable.icon_user_detail_follow);
    }

    @Override
    public void followUser() {
        showToast(R.string.details_follow_success);
        followStatusText.setText(R.string.detail_followed);
        followImage.setImageResource(R.drawable.icon_search_like);
    }

    /**
     * Asks for the room password in a numeric dialog. A non-empty entry enters the room with it;
     * an empty one shows a toast through the presenter.
     */
    @Override
    public void showRoomLock(final int room_id, final int user_id, final String channel_name) {
        DialogHelper.getInstance().showNumberInputDialog(this, getResString(R.string.find_room_locked), getResString(R.string.find_please_password), 0, getResString(R.string.find_cancel), getResString(R.string.find_enter_room), new DialogHelper.DialogActionListener() {
            @Override
            public void onResult(Object result) {
                if (!TextUtils.isEmpty(result.toString())) {
                    presenter.enterRoom(room_id, user_id, result.toString(), channel_name, "user_info");
                } else {
                    presenter.showToast2(getString(R.string.room_list_dialog_null));
                }
            }

            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Builds the room form from the ids and channel name. It also records the class of the
     * activity RuntimeData reports as current, then hands the form to gotoChatRoom.
     */
    @Override
    public void enterRoomView(int room_id, int user_id, String channel_name) {

        UserForm chatRoomForm = new UserForm();
        chatRoomForm.room_id = room_id;
        chatRoomForm.user_id = user_id;
        chatRoomForm.channel_name = channel_name;
        chatRoomForm.aClass = (Class<? extends Activity>) RuntimeData.getInstance().getCurrentActivity().getClass();
        ControllerProvider.getCoreController().gotoChatRoom(chatRoomForm);
    }

    /**
     * Shows the response's error_reason text as the toast, then closes the gift overlay and clears
     * its flag.
     */
    @Override
    public void sendGiftSuccess(GiftBackP data) {

        showToast(data.getError_reason());
        bigGiftLayout.setVisibility(View.GONE);
        isGiftShowing = false;

    }

    @Override
    public void detailsfrid(boolean i) {
        isdeleteFrid(i);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        this.hideProgress();
    }

    @Override
    public void requestDataFail(String error) {
        super.requestDataFail(error);
        showToast(error);
    }

    @Override
    public void startRequestData() {
        super.startRequestData();
        // Shows the loading progress while the presenter fetches data. requestDataFinish hides it.
        this.showProgress(getString(R.string.details_is_loading), true);
    }

    @Override
    public void call(CallInfoForm callInfoForm) {
        ControllerProvider.getCoreController().getIjumpControllerImpl().showCallInfo(callInfoForm);
    }

    /**
     * After the server-side friend request, it notifies the viewed user directly. It sends an
     * instant message to their id whose Gson JSON body holds the FRIEND action and the sender's
     * id.
     */
    @Override
    public void addFriend() {
        AgroaMsg agroaMsg = new AgroaMsg();
        agroaMsg.action = AgroaMsg.ActionType.FRIEND.getVelue();
        agroaMsg.user_id = ControllerProvider.getDataHelper().getCurrentUser().getId();
        AgoraHelper.getInstance(this).sendInstantMessage(String.valueOf(detailForm.getId()),
                new Gson().toJson(agroaMsg));
    }

    /**
     * Same reload as onResume: the profile, then all gifts.
     */
    @Override
    public void refreshGift() {
        this.presenter.loadUserDetail(this.detailForm.getId());
        this.presenter.loadAllGifts(this.detailForm.getId());
    }

    @Override
    public void closeFeedsSuccess() {
        dismissPopupWindows();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }




    /////////////////////////////////////////////////////////////////////////////////////相册部分/////////////////////////////////////

    private void initAlbums(UserDetailP data) {

        // Rebuilds the album list from scratch. A null album list gives an empty list, and the
        // pager is still rebuilt.
        if(albumImages!= null){
            albumImages.clear();
        }
        for (int i = 0; data.getAlbums() != null && i < data.getAlbums().size(); i++) {
            albumImages.add(new com.lzy.imagepicker.bean.ImageItem(data.getAlbums().get(i).getImage_url() ,data.getAlbums().get(i).getId()));
        }

        initEditPager();
    }

    private void initEditPager() {

        // An empty album gives ceil(0) + 1 = 1 page, so the pager always holds at least one grid.
        // For example, 10 photos give ceil(10 / 9.0) = 2 pages.
        if (albumImages.size() == 0) {
            pageCount = (int) Math.ceil((albumImages.size() * 1.0 / pageSize)) + 1;
        }else{
            pageCount = (int) Math.ceil((albumImages.size() * 1.0 / pageSize));
        }
        pagerViews = new ArrayList<>();//PagerAdapter集合


        // One preview list is shared by every page's tap handler and refilled with the whole album
        // on each tap. The grid's item id is used as the preview index, so PhotoGridAdapter's ids
        // must index the full album rather than the page.
        final ArrayList<com.lzy.imagepicker.bean.ImageItem> previewItems = new ArrayList<>();
        for (int i = 0; i < pageCount; i++) {
            final NoScrollGridView gridView = (NoScrollGridView) View.inflate(this, R.layout.item_edit_gridview, null);
            // Each page gets its own adapter over the shared list, told its page index and page
            // size. The field keeps only the last page's adapter.
            photoGridAdapter = new PhotoGridAdapter(albumImages, this, i, pageSize, false);
            gridView.setAdapter(photoGridAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    int currentItem = (int) gridView.getItemIdAtPosition(position);
                    previewItems.clear();
                    previewItems.addAll(albumImages);
                    Intent intent = new Intent(UserDetailsActivity.this, ImagePreviewYLActivity.class);
                    intent.putExtra("extra_image_items", previewItems);
                    intent.putExtra("selected_image_position", currentItem);
                    startActivityForResult(intent, REQUEST_CODE_PREVIEW);
                }
            });

            pagerViews.add(gridView);

        }

        albumPager.setAdapter(new ViewPagerAdapter(pagerViews));

        // Old dots are removed on every rebuild. New ones are added only for two or more pages,
        // with the first highlighted; for one page, the layout's visibility is left as it was.
        pointsLayout.removeAllViews();
        //动态生成圆点
        if (pageCount > 1) {
            pointViews = new ImageView[pageCount];
            for (int i = 0; i < pageCount; i++) {
                pointViews[i] = new ImageView(this);
                if (i == 0) {
                    pointViews[i].setImageResource(R.drawable.img_vp_point_presss);
                } else {
                    pointViews[i].setImageResource(R.drawable.img_vp_point_normal);
                }
                pointViews[i].setPadding(8, 8, 8, 8);
                pointsLayout.addView(pointViews[i]);
            }
            pointsLayout.setVisibility(View.VISIBLE);
        }


        // Highlights the dot at the selected page index and resets the rest; it walks pointViews,
        // which holds pageCount dots.
        albumPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < pageCount; i++) {
                    if (i == position) {
                        pointViews[i].setImageResource(R.drawable.img_vp_point_presss);
                    } else {
                        pointViews[i].setImageResource(R.drawable.img_vp_point_normal);
                    }
                }
            }
        });

    }

    @Override
    protected void onStop() {
        // Clears the hat images and any open dialog when the screen leaves view. The next resume
        // reloads the profile, so getDataSuccess draws the hat again.
        super.onStop();
        recycleImages();
        DialogHelper.getInstance().dismissDialog();

    }

    @Override
    protected void onDestroy() {
        // Dismissing the popup before the activity is destroyed keeps its window from outliving
        // the activity.
        if(popupWindow!=null&&popupWindow.isShowing()){
            popupWindow.dismiss();
        }

        super.onDestroy();

    }

    protected void recycleImages(){
        recycleImage(avatarHatImage);
        recycleImage(bigHatImage);
    }

    /**
     * Detaches the drawable's callback, clears the image, cancels any Glide request for the view,
     * and drops its background.
     */
    protected void recycleImage(ImageView ivImage) {
        Drawable drawable = ivImage.getDrawable();
        if (drawable != null)
            drawable.setCallback(null);
        ivImage.setImageDrawable(null);
        Glide.clear(ivImage);
        ivImage.setBackgroundDrawable(null);
    }

    /**
     * Back closes one open overlay at a time, checked in the order level, medal, gift, hat, and
     * finishes the activity when none is open. The method returns false for every key, back
     * included.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(isLevelShowing){
                isLevelShowing = false;
                bigMedalLayout.setVisibility(View.GONE);
            }else if(isMedalShowing){
                isMedalShowing = false;
                bigMedalLayout.setVisibility(View.GONE);

            }else if(isGiftShowing){
                isGiftShowing = false;
                bigGiftLayout.setVisibility(View.GONE);

            }else if(isHatShowing){
                isHatShowing = false;
                bigHatLayout.setVisibility(View.GONE);
            }else{
                finish();
            }
        }
        return false;
    }
}
