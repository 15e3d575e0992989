/*
 * Methods the live room screen exposes for seats, gifts, chat, emojis, games, sharing, music
 * permission and family prompts, along with voice-channel events.
 */
package com.app.lib.chatroom.view;

import android.widget.EditText;
import android.widget.ImageView;

import com.app.form.UserForm;
import com.app.model.protocol.ChatB;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.QuWheatP;
import com.app.model.protocol.TurntableGame;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.ExpireAtB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.RoomBasicInfoB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.widget.SendCodeTimer;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

/**
 * Extending TurntableWidgetView means every implementer must also handle sendTurntableWidget.
 */
public interface LiveRoomView extends TurntableWidgetView {
    void getLiveRoomInfoSuccess(LiveRoomInfoP liveRoomInfoP);

    void muteUserChatSuccess(LiveSeatB seat);

    void openUserChatSuccess(LiveSeatB seat);

    void roomInfo(RoomBasicInfoB bean);

    void sendGiftSuccess(GiftBackP giftBackP);

    void checkWordSuccess(ChatB chatB, SendCodeTimer timer, EditText view, int p);

    void getGiftInfoSuccess(GiftInfoP giftInfoP, String name);

    void roomsLockExpireAtSuccess(ExpireAtB bean);

    void roomSeataCheckUp(QuWheatP quWheatP, int info);

    void kickWheatSuccess(LiveSeatB seat, int position);

    void emojiSuccess(List<EmojiB> list);

    void shareSuccess(ShareDetailsP bean);

    void getBackpackList(List<GiftB> list);

    /**
     * Channel events: the host's join arrives as a String, other users' joins and leaves arrive as
     * int uids, and the member list arrives as Strings.
     */
    void onHostJoinChannel(String s);

    void onuserJionChannel(int uid);

    void onuserLeaveChannel(int uid);

    void onChannelUserList(List<String> list);

    /**
     * Takes the Agora RTC engine's per-speaker volume list unchanged.
     */
    void onAudioVolumeIndication(List<IRtcEngineEventHandler.AudioVolumeInfo> strength);

    void turntablegameStartStatus(TurntableGame bean);

    /**
     * The implementer is handed the seat ImageViews and arrays to draw on directly.
     */
    void showSeatEmoji(int status, LiveSeatB roomSeatHostB, ImageView emoji, ImageView[] seatImgs, int[] seatValue);

    void showSeatNormalGif(int status, int position, LiveSeatB roomSeatHostB, ImageView seatImg);

    void musicPermission(LiveSeatB seat);

    void roomsRooms(GameP game);

    void receiveChannelMsg(AgroaMsg rMsgB);

    void receiveInstantMsg(AgroaMsg rMsgB);

    /**
     * Only this method and getRoomForm return values; every other method here is a void callback.
     */
    List<int[]> getColorArray();

    void setRoomThemes(int id, String imgUrl);

    void roomSeatsInviteUsersLockSuccess(int position, int room_seat_id);

    void seatStatusChange(LiveSeatB bean);

    void familyReminding(String groupName, int groupId);

    void topicClick(LiveSeatB seatHostB);

    void roomChatSreen();

    void showMsgImageDialog(String imgUrl);

    void seatMuteSuccess();

    void seatClick(int position, LiveSeatB seat);

    void showJoinFamilyDialog(String messageDetail);

    void goldInsufficient(int i, int msgId);

    void followSuccess();

    UserForm getRoomForm();

    void kickUserSucess(LiveRoomInfoP info, int position);

    void showgoldInsufficient();
}
