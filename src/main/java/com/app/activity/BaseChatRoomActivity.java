/*
 * Base activity for a chat room that drives the singleton AgoraHelper. initSw joins the signal
 * channel and the room channel, setAnchorSw and setAudienceSw set client role 1 or 2, and exitSw
 * leaves both channels. Each send method builds a message bean, stamps it with a
 * BaseAgroaMsg.ActionType value, serialises it with Gson and sends it on the channel named by
 * FRuntimeData's current LiveRoomInfoP, so that room info must be set before any send or exit
 * call. Some senders also put the new entry at the front of a topic list owned by the caller,
 * under that list's own lock, or change the caller's bean before sending. Subclasses supply the
 * floating service, view hiding and room exit.
 */
package com.app.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.app.baseProduct.R;
import com.app.controller.DataHelper;
import com.app.model.AgChannelMsgManager;
import com.app.model.FRuntimeData;
import com.app.model.WebSocketMsgForm;
import com.app.model.protocol.ChatB;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.BaseAgroaMsg;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftLightS;
import com.app.model.protocol.bean.GiftLightsB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.GiftNotifyS;
import com.app.model.protocol.bean.KickUserB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.RoomNoticeS;
import com.app.model.protocol.bean.RoomUpdateS;
import com.app.model.protocol.bean.SeateByhostS;
import com.app.model.protocol.bean.ThemeImage;
import com.app.model.protocol.bean.TopicmsgB;
import com.app.model.protocol.bean.TurntableModelB;
import com.app.model.protocol.bean.TurntableModelS;
import com.app.player.MusicPlayer;
import com.app.util.DisplayUtil;
import com.app.utils.AppUtils;
import com.app.utils.RouteUrls;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.Gson;
import com.io.agoralib.AgoraHelper;

import java.util.LinkedList;
import java.util.List;

/**
 * @类描述：聊天室基activit
 */

public abstract class BaseChatRoomActivity extends BaseCameraActivity {

    public abstract void startFloatService();

    public abstract void goHideAllView(boolean gone);

    public abstract void exitRoom();

    public abstract void exitRoom(boolean isSend);

    /**
     * Asks for the microphone permission only when it is not yet granted and the SDK level is
     * above 22, the levels where runtime permission requests exist. The result comes back to the
     * activity's permission callback under request code 10000.
     */
    protected void chackPermission() {
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) && android.os.Build.VERSION.SDK_INT > 22) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10000);
        }
    }

    /**
     * Sets up the session in a fixed order: engine, then signal channel, then room channel, then
     * role. Pass init as true only when the engine still needs initEngine with appId; otherwise
     * the existing engine instance is reused.
     */
    protected void initSw(String channelId, String nrtcToken, String appId, boolean init) {
        if (init)
            AgoraHelper.getInstance(getApplicationContext()).initEngine(appId);//初始话引擎
        // The signal channel is joined only when the helper is not already in channelId. Only in
        // that case is the music player stopped, so re-entering the same room keeps its playback
        // and does not join twice.
        if (!AgoraHelper.getInstance(getApplicationContext()).isInChannel(channelId)) {
            MusicPlayer.getInstance().stop();
            AgoraHelper.getInstance(getApplicationContext()).joinSignalChannel(channelId);//加入信令频道
        }
        // Joins the room channel with the token and the current user's id, so DataHelper must
        // already hold a logged-in user; getCurrentUser() is dereferenced without a check.
        AgoraHelper.getInstance(getApplicationContext()).joinChannel(nrtcToken, channelId, DataHelper.getInstance().getCurrentUser().getId());//加入房间
        // Every session starts in client role 2, the same role setAudienceSw sets; setAnchorSw
        // must be called afterwards to switch to role 1.
        AgoraHelper.getInstance(getApplicationContext()).setClientRole(2);
    }

    /**
     * Reconnect hook for the signal connection. It does nothing when the helper still reports a
     * signal login, or when no room info is stored.
     */
    protected void onConnectXl() {
        if (!AgoraHelper.getInstance(getApplicationContext()).isSignalLoggedIn()&&FRuntimeData.getInstance().getLiveRoomInfoP() != null) {
            // The channel name is set before reconnectSignal so that the reconnect targets the
            // room currently stored in FRuntimeData rather than an older one.
            AgoraHelper.getInstance(getApplicationContext()).setSignalChannel(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name());
            AgoraHelper.getInstance(getApplicationContext()).reconnectSignal();
        }
    }

    protected void setAnchorSw() {
        AgoraHelper.getInstance(getApplicationContext()).setClientRole(1);
    }

    protected void setAudienceSw() {
        AgoraHelper.getInstance(getApplicationContext()).setClientRole(2);
    }

    /**
     * Sets the room background from a theme image. An empty or null url falls back to the bundled
     * bg_liveroom drawable. A non-empty url is loaded only on the main thread; off the main thread
     * the background stays as it was.
     */
    protected void initThemesUrl(String url, final View layout_total_view) {
        if (!TextUtils.isEmpty(url)) {
            if (Util.isOnMainThread()) {
                // Glide is bound to the Application, so the load is tied to the app's lifecycle
                // rather than this activity's. The SOURCE strategy keeps the originally downloaded
                // data in the disk cache. A custom ViewTarget is used because the image goes into
                // the background, not into an ImageView.
                Glide.with(getApplication()).load(url).crossFade().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new ViewTarget<View, GlideDrawable>(layout_total_view) {
                            @Override
                            public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                                // getCurrent() unwraps the drawable Glide delivered so that the
                                // background shows its current frame drawable.
                                layout_total_view.setBackground(resource.getCurrent());
                            }
                        }
                );
            }
        } else {
            layout_total_view.setBackgroundResource(R.drawable.bg_liveroom);
        }
        // Runs on every path, including the fallback, so the view's click handler fires after each
        // theme change.
        layout_total_view.performClick();
    }

    /**
     * @msg 切换扬声器
     */
    protected void changeSpeakerSw(boolean isSpeaker) {
        // Passes the flag straight through to the helper's setSpeakerphone.
        AgoraHelper.getInstance(getApplicationContext()).setSpeakerphone(isSpeaker);
    }

    /**
     * @msg 切换麦克风
     */
    protected void changeMICSw(boolean isMute) {
        // Passes isMute unchanged to setRecordingVolumeOn, so callers must supply the value that
        // the helper expects for recording volume.
        AgoraHelper.getInstance(getApplicationContext()).setRecordingVolumeOn(isMute);
    }

    /**
     * 退出房间
     */
    protected void exitSw() {
        // Leaves the signal channel first, because its name is read from FRuntimeData; that room
        // info must still be present at this point. Then it leaves the room channel and finally
        // clears the stored topic messages held by AgChannelMsgManager.
        AgoraHelper.getInstance(getApplicationContext()).leaveSignalChannel(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name());//退出信令聊天室
        AgoraHelper.getInstance(getApplicationContext()).leaveChannel();//频道退出
        AgChannelMsgManager.getInstance().clearTopicMsg();
    }

    /**
     * @msg 麦位状态改变
     */
    protected void sendMicPositionChangSw(LiveSeatB s) {
        // Broadcasts the whole seat bean under MODIFYRSEAT, so receivers get the seat's full
        // current state rather than a diff.
        SeateByhostS seateByhostS = new SeateByhostS();
        seateByhostS.seatInfo = s;
        seateByhostS.action = BaseAgroaMsg.ActionType.MODIFYRSEAT.getVelue();
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(seateByhostS));
    }

    /**
     * @msg 锁定/解锁公屏
     */
    protected void sendPublicChatLockSw(boolean status) {
        BaseAgroaMsg agroaMsg = new BaseAgroaMsg();
        agroaMsg.action = BaseAgroaMsg.ActionType.PUBLICCHATLOCK.getVelue();
        // The lock state travels as an int: true becomes 1 and false becomes 0.
        agroaMsg.publicChatLock = status ? 1 : 0;
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(agroaMsg));
    }

    /**
     * @msg 房间设置变动
     */
    protected void sendModifyRoomSw(String content) {
        AgroaMsg message = new AgroaMsg();
        // The room change is sent as opaque content text under MODIFYROOM; this method neither
        // builds nor checks that text.
        message.action = BaseAgroaMsg.ActionType.MODIFYROOM.getVelue();
        message.content = content;
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(message));
    }

    /**
     * @msg 离开房间
     */
    protected void sendExitRoomSw() {
        BaseAgroaMsg message = new BaseAgroaMsg();
        message.action = BaseAgroaMsg.ActionType.LEAVEROOM.getVelue();
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(message));
    }

    /**
     * @msg 房间上锁
     */
    protected void sendRoomLockSw(boolean roomLocked) {
        BaseAgroaMsg message = new BaseAgroaMsg();
        // One method covers both directions: true sends ROOMLOCK and false sends ROOMOPEN, each
        // with no other payload.
        message.action = roomLocked ? BaseAgroaMsg.ActionType.ROOMLOCK.getVelue() : BaseAgroaMsg.ActionType.ROOMOPEN.getVelue();
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(message));
    }


    /**
     * @msg 禁言或开启公屏
     */
    protected void sendMuteOrAllowMsgSw(boolean isMute, LiveSeatB seatInfo) {
        SeateByhostS message = new SeateByhostS();
        // Mute and allow differ only in the action, MUTEMSG or ALLOWMSG. The seat bean identifies
        // whose messages are affected.
        message.action = isMute ? BaseAgroaMsg.ActionType.MUTEMSG.getVelue() : BaseAgroaMsg.ActionType.ALLOWMSG.getVelue();
        message.seatInfo = seatInfo;
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(message));
    }


    /**
     * @msg 踢出用户（管理员）
     */
    protected void sendKickUserSw(LiveRoomInfoP liveRoomInfoP, int uid, boolean isAdmin, int room_id) {
        KickUserB message = new KickUserB();
        // A kick reuses the LEAVEROOM action. It differs from sendExitRoomSw by carrying the
        // target uid as both receive_uid and user_id, plus the room id.
        message.action = BaseAgroaMsg.ActionType.LEAVEROOM.getVelue();
        message.receive_uid = uid;
        message.user_id = uid;
        message.room_id = room_id;
        // The role number is 5 when isAdmin is true and 10 otherwise. The liveRoomInfoP argument
        // is not read.
        message.use_role = isAdmin ? 5 : 10;
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(message));
    }

    /**
     * @msg 踢出用户（直播）
     */
    protected void sendKickUserSw(int uid, int proxy_id, int room_id) {
        KickUserB message = new KickUserB();
        message.action = BaseAgroaMsg.ActionType.LEAVEROOM.getVelue();
        message.receive_uid = uid;
        message.user_id = uid;
        // This overload sends proxy_id instead of a use_role, and otherwise fills the same fields
        // as the admin variant.
        message.proxy_id = proxy_id;
        message.room_id = room_id;
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(message));
    }

    /**
     * @msg 房间主题改变
     */
    protected void sendRoomThemesSw(String themesUrl) {
        ThemeImage themeImage = new ThemeImage();
        themeImage.action = BaseAgroaMsg.ActionType.ROOMTHEME.getVelue();
        // The url is sent as given; this method does not check it. initThemesUrl is the local path
        // that treats an empty url as the default background.
        themeImage.themeUrl = themesUrl;
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(themeImage));
    }

    /**
     * @msg 聊天消息（直播）
     */
    protected void sendMsgSw(WebSocketMsgForm form) {
        TopicmsgB topicmsgB = new TopicmsgB();
        topicmsgB.action = BaseAgroaMsg.ActionType.SENDTOPICMSG.getVelue();
        LiveSeatB seatInfo = new LiveSeatB();
        // Copies the sender's identity from the form into a fresh seat bean with message type 2,
        // the type both chat senders use, as opposed to type 1 used for room-entry notices.
        seatInfo.setUser_id(form.getUser_id());
        seatInfo.setAvatar_small_url(form.getAvatar_small_url());
        seatInfo.setNickname(form.getNickname());
        seatInfo.setMsgType(2);
        // An is_peerage_send_image value of exactly 1 makes the message an image: all three image
        // urls are copied and liveMsg holds image_url. Any other value sends the form's text
        // content instead.
        if (form.is_peerage_send_image == 1) {
            seatInfo.setImage_small_url(form.image_small_url);
            seatInfo.setImage_url(form.image_url);
            seatInfo.setImage_big_url(form.image_big_url);
            seatInfo.setLiveMsg(form.image_url);
            seatInfo.setIs_peerage_send_image(form.is_peerage_send_image);
        } else
            seatInfo.setLiveMsg(form.getContent());
        seatInfo.setSex(form.getSex());
        // The numeric uid is turned into a String by concatenating it with an empty string,
        // because the seat bean stores uid as text.
        seatInfo.setUid(form.getUid() + "");
        seatInfo.setPeerage_level(form.getPeerage_level());
        seatInfo.setUser_medals(form.getUser_medals());
        seatInfo.setLevel(form.getLevel());
        // The hat gift is copied only when the form has one, and the segment only when it is
        // non-empty; otherwise the bean keeps its own defaults for those fields.
        if (form.getUser_hat_gift() != null)
            seatInfo.setUser_hat_gift(form.getUser_hat_gift());
        // is_system_assistant is taken from the form here, whereas the ChatB overload always sends
        // 0.
        seatInfo.setIs_system_assistant(form.getIs_system_assistant());
        if (!TextUtils.isEmpty(form.getSegment()))
            seatInfo.setI_segment(form.getSegment());
        topicmsgB.seatInfo = seatInfo;
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(topicmsgB));
    }

    /**
     * @msg 聊天消息（直播）
     */
    protected void sendMsgSw(ChatB chatB, UserDetailP user, LiveRoomInfoP liveRoomInfoP, LinkedList<LiveSeatB> topicMsgList, int imgOrTxt) {

        // imgOrTxt selects the payload: 0 sends the word with br tags turned into newlines via
        // AppUtils, and 1 sends an image. Any other value leaves liveMsg unset but still sends the
        // message.
        LiveSeatB seatInfo = new LiveSeatB();
        if (imgOrTxt == 0) {
            seatInfo.setLiveMsg(AppUtils.convertBrToNewline(chatB.getWord()));
            seatInfo.setIs_peerage_send_image(0);
        } else if (imgOrTxt == 1) {
            // An image message with no image_url is dropped before anything is queued or sent, so
            // the local list and the channel stay in step.
            if (TextUtils.isEmpty(chatB.getImage_url()))
                return;
            seatInfo.setIs_peerage_send_image(1);
            seatInfo.setLiveMsg(chatB.getImage_url());
            seatInfo.setImage_big_url(chatB.getImage_big_url());
            seatInfo.setImage_url(chatB.getImage_url());
            seatInfo.setImage_small_url(chatB.getImage_small_url());
        }
        TopicmsgB topicmsgB = new TopicmsgB();
        topicmsgB.action = BaseAgroaMsg.ActionType.SENDTOPICMSG.getVelue();
        seatInfo.setUser_id(user.getId());
        seatInfo.setAvatar_small_url(user.getAvatar_small_url());
        seatInfo.setNickname(user.getNickname());
        seatInfo.setMsgType(2);
        seatInfo.setSex(user.getSex());
        seatInfo.setUid(user.getUid() + "");
        seatInfo.setUser_medals(user.getUser_medals());
        seatInfo.setLevel(user.getLevel());
        // The peerage level comes from the room info, not from the user, so liveRoomInfoP must not
        // be null here.
        seatInfo.setPeerage_level(liveRoomInfoP.getPeerage_level());
        if (user.getUser_hat_gift() != null)
            seatInfo.setUser_hat_gift(user.getUser_hat_gift());
        seatInfo.setIs_system_assistant(0);
        // The seat id is copied only when it is positive, so a user with no seat id of 0 or less
        // leaves the bean's id at its default.
        if (user.getSeatId() > 0)
            seatInfo.setId(user.getSeatId());
        if (!TextUtils.isEmpty(user.getI_segment()))
            seatInfo.setI_segment(user.getI_segment());
        topicmsgB.seatInfo = seatInfo;
        // The sender's own message is put at the front of the caller's list before sending, so it
        // shows locally whether or not it comes back from the channel. The lock is the list
        // itself, so other code that edits the list must lock the same object.
        synchronized (topicMsgList) {
            topicMsgList.addFirst(topicmsgB.seatInfo);//显示自己发送的
        }
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(topicmsgB));
    }

    /**
     * @msg 赠送礼物展示
     */
    protected void sendAddRoomGifSw(GiftNotifyB gift, String hot_value) {
        GiftNotifyS giftNotifyS = new GiftNotifyS();
        giftNotifyS.action = BaseAgroaMsg.ActionType.GIFT.getVelue();
        giftNotifyS.hot_value = hot_value;
        // The bean is sent as the caller passed it. Only the hot value is set separately from the
        // hot_value argument.
        giftNotifyS.gift = gift;//展示给房间用户
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(giftNotifyS));
    }

    /**
     * @msg 赠送礼物展示
     */
    protected void sendGifSw(GiftNotifyB gift, int giftType) {
        GiftNotifyS giftNotifyS = new GiftNotifyS();
        giftNotifyS.action = BaseAgroaMsg.ActionType.GIFT.getVelue();
        giftNotifyS.gift = gift;//展示给房间用户
        // The gift's own hot value is used here, unlike sendAddRoomGifSw, which takes it from a
        // separate argument.
        giftNotifyS.hot_value = gift.getHot_value();
        //展示给自己
        giftNotifyS.gift.setUser_nickname(giftNotifyS.gift.getReceiver_nickname());
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(giftNotifyS));
    }

    /**
     * @msg 用户进入房间
     */
    protected void sendAddRoomSw(int total_room_num, LinkedList<LiveSeatB> topicMsgList, UserDetailP user, LiveRoomInfoP liveRoomInfoP) {
        // Builds a room-entry notice with message type 1 and the localized your_credit_go_room
        // text, along with the room's total user count.
        TopicmsgB topicmsgB = new TopicmsgB();
        topicmsgB.action = BaseAgroaMsg.ActionType.SENDTOPICMSG.getVelue();
        topicmsgB.user_id = user.getId();
        topicmsgB.seatInfo = new LiveSeatB();
        topicmsgB.seatInfo.setMsgType(1);
        topicmsgB.seatInfo.setLiveMsg(getString(R.string.your_credit_go_room));
        topicmsgB.seatInfo.setUser_id(user.getId());
        topicmsgB.seatInfo.setUid(user.getUid() + "");
        topicmsgB.seatInfo.setNickname(user.getNickname());
        // With no room info, the peerage level and hidden flag come from the user profile.
        // Otherwise the room info's values take precedence.
        if (liveRoomInfoP == null) {
            topicmsgB.seatInfo.setPeerage_level(user.getPeerage_level());
            topicmsgB.seatInfo.setIs_hide(user.getIs_hide());
        } else {
            topicmsgB.seatInfo.setPeerage_level(liveRoomInfoP.getPeerage_level());
            topicmsgB.seatInfo.setIs_hide(liveRoomInfoP.getIs_hide());
        }
        topicmsgB.seatInfo.setSex(user.getSex());
        topicmsgB.seatInfo.setUser_medals(user.getUser_medals());
        // Unlike the chat senders, the segment is copied even when it is empty or null.
        topicmsgB.seatInfo.setI_segment(user.getI_segment());
        if (user.getUser_hat_gift() != null)
            topicmsgB.seatInfo.setUser_hat_gift(user.getUser_hat_gift());
        topicmsgB.total_room_num = total_room_num;
        topicmsgB.seatInfo.setAvatar_small_url(user.getAvatar_small_url());
        // The entry notice is added to the front of the local list under the list's lock, the same
        // pattern as the ChatB chat sender.
        synchronized (topicMsgList) {
            topicMsgList.addFirst(topicmsgB.seatInfo);
        }
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(topicmsgB));
    }

    /**
     * @msg 用户进入房间
     */
    protected void sendAddRoomSw(int userId, WebSocketMsgForm form) {
        TopicmsgB topicmsgB = new TopicmsgB();
        topicmsgB.action = BaseAgroaMsg.ActionType.SENDTOPICMSG.getVelue();
        // The message-level user_id is the userId argument, while the seat's user_id comes from
        // the form, so the two can differ. This overload does not touch any local list.
        topicmsgB.user_id = userId;
        topicmsgB.seatInfo = new LiveSeatB();
        topicmsgB.seatInfo.setMsgType(1);
        topicmsgB.seatInfo.setLiveMsg(getString(R.string.your_credit_go_room));
        topicmsgB.seatInfo.setUser_id(form.getUser_id());
        topicmsgB.seatInfo.setUid(form.getUid() + "");
        topicmsgB.seatInfo.setNickname(form.getNickname());
        topicmsgB.seatInfo.setSex(form.getSex());
        topicmsgB.seatInfo.setUser_medals(form.getUser_medals());
        topicmsgB.seatInfo.setI_segment(form.getSegment());
        topicmsgB.seatInfo.setPeerage_level(form.getPeerage_level());
        topicmsgB.seatInfo.setIs_hide(form.getIs_hide());
        if (form.getUser_hat_gift() != null)
            topicmsgB.seatInfo.setUser_hat_gift(form.getUser_hat_gift());
        topicmsgB.total_room_num = form.getTotal_room_num();
        topicmsgB.seatInfo.setAvatar_small_url(form.getAvatar_small_url());
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(topicmsgB));
    }

    /**
     * @msg 用户加入信令频道
     */
    protected void sendUserAddSw() {
        // Sends only the ENTER_ROOM action with no payload; the joining user's identity is not set
        // here.
        BaseAgroaMsg baseAgroaMsg = new BaseAgroaMsg();
        baseAgroaMsg.action = BaseAgroaMsg.ActionType.ENTER_ROOM.getVelue();
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(baseAgroaMsg));
    }

    /**
     * @msg 房间公告
     */
    protected void sendRoomInfoSw(WebSocketMsgForm constants) {
        // A notice with empty or null content is dropped silently, and nothing is sent.
        if (!TextUtils.isEmpty(constants.getContent())) {
            RoomNoticeS announcementS = new RoomNoticeS();
            announcementS.content = constants.getContent();
            announcementS.action = BaseAgroaMsg.ActionType.ROOMNOTICE.getVelue();
            announcementS.expire_time = constants.expire_time;
            announcementS.client_url = constants.client_url;
            announcementS.ext = constants.getExt();
            AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(announcementS));
        }
    }

    /**
     * @msg 座驾加入房间
     */
    protected void sendCarSw(GiftNotifyB gift) {
        GiftNotifyS giftNotifyS = new GiftNotifyS();
        giftNotifyS.action = BaseAgroaMsg.ActionType.CAR.getVelue();
        // Forces gift_type to 2 on the caller's bean before it is wrapped, so the caller's object
        // keeps that type afterwards.
        gift.setGift_type(2);
        giftNotifyS.gift = gift;//展示给房间用户
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(giftNotifyS));
    }

    /**
     * @msg 发表情
     */
    protected void sendRoomEmojiSw(EmojiB emoji, int user_id) {
        // Emojis with an id of 0 or less are ignored, and nothing is sent.
        if (emoji.getId() > 0) {
            AgroaMsg agoraMessage = new AgroaMsg();
            agoraMessage.action = BaseAgroaMsg.ActionType.SENDGIF.getVelue();
            // isBySelf is set on the outgoing message before serialising, so it travels with the
            // JSON.
            agoraMessage.isBySelf = true;
            agoraMessage.seatInfo = new LiveSeatB();
            agoraMessage.seatInfo.setCode(emoji.getCode());
            agoraMessage.seatInfo.setUser_id(user_id);
            agoraMessage.seatInfo.setGifPicUrl(emoji.getDynamic_image_url());
            agoraMessage.duration = emoji.getDuration();
            // For game emojis, the random outcome is drawn once on the sending side and carried in
            // randomNumber. The slot machine joins three randomInt(0, 8) draws with underscores,
            // for example "3_0_7". The other games send one draw with their own bounds. Codes that
            // match none of the games leave randomNumber unset.
            if (agoraMessage.seatInfo.getCode().equals(RouteUrls.GAME_SLOT_MACHINE))//老虎机
                agoraMessage.randomNumber = DisplayUtil.randomInt(0, 8) + "_" + DisplayUtil.randomInt(0, 8) + "_" + DisplayUtil.randomInt(0, 8);
            else if (agoraMessage.seatInfo.getCode().equals(RouteUrls.GAME_MORA))//猜拳
                agoraMessage.randomNumber = DisplayUtil.randomInt(0, 2) + "";
            else if (agoraMessage.seatInfo.getCode().equals(RouteUrls.GAME_PUMPING_NUMBER))//抽幸运数
                agoraMessage.randomNumber = DisplayUtil.randomInt(0, 8) + "";
            else if (agoraMessage.seatInfo.getCode().equals(RouteUrls.GAME_DICE))//骰子
                agoraMessage.randomNumber = DisplayUtil.randomInt(0, 5) + "";
            else if (agoraMessage.seatInfo.getCode().equals(RouteUrls.GAME_FLIPCOIN))//抛硬币
                agoraMessage.randomNumber = DisplayUtil.randomInt(0, 1) + "";
            AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(agoraMessage));
        }
    }

    /**
     * @msg 发送转盘信息
     */
    protected void sendTurntable(TurntableModelB turntableModelB) {
        // The turntable bean is wrapped as given under the TURNTABLE action and is not checked.
        TurntableModelS turntableModelS = new TurntableModelS();
        turntableModelS.action = BaseAgroaMsg.ActionType.TURNTABLE.getVelue();
        turntableModelS.turntable = turntableModelB;
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(turntableModelS));
    }

    /**
     * 房主或者管理员在麦位抱人上麦
     **/
    protected void seateByhost(int seate_id, int desUid, int userIdUid) {
        // Two ids are carried: the seat's user_id is the person being placed (desUid) and the
        // message's user_id is userIdUid, with seate_id naming the seat.
        SeateByhostS seateByhostS = new SeateByhostS();
        seateByhostS.action = BaseAgroaMsg.ActionType.SEATEBYHOST.getVelue();
        seateByhostS.seatInfo = new LiveSeatB();
        seateByhostS.seatInfo.setUser_id(desUid);
        seateByhostS.seatInfo.setId(seate_id);
        seateByhostS.user_id = userIdUid;
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(seateByhostS));
    }

    /**
     * 麦位升级
     **/
    protected void sendRoomUpgrades(int level, int[] seat_ids) {
        RoomUpdateS roomUpdateS = new RoomUpdateS();
        roomUpdateS.room_seat_level = level;
        // The seat id array is serialised as passed, together with the new seat level.
        roomUpdateS.room_seat_ids = seat_ids;
        roomUpdateS.action = BaseAgroaMsg.ActionType.ROOM_SEATE_UPDATE.getVelue();
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(roomUpdateS));
    }


    /**
     * @msg 赠送礼物定时展示
     */
    protected void sendLight(List<GiftLightsB> list) {
        GiftLightS giftLightS = new GiftLightS();
        // The gift lights list is passed by reference into the message bean.
        giftLightS.gift_lights = list;//展示给房间用户
        giftLightS.action = BaseAgroaMsg.ActionType.GIFTLIGHT.getVelue();
        // The send completes before the clear: Gson has already turned the list into JSON, so the
        // message carries every entry.
        AgoraHelper.getInstance(getApplicationContext()).sendChannelMessage(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name(), new Gson().toJson(giftLightS));
        // The caller's list is emptied after each send, so the next call carries only lights added
        // since, and an unchanged list is not sent twice.
        list.clear();
    }


}
