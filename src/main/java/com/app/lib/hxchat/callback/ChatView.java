/*
 * Callbacks that ChatPresenter uses to update a chat screen: loading and scrolling the message
 * list, viewing images, gifts, room entry, calls, message reports, emoji, friend requests, game
 * invites and group data. It extends RequestView, which supplies the request-state and failure
 * hooks the presenter also calls on it.
 */
package com.app.lib.hxchat.callback;

import com.app.view.RequestView;
import com.app.form.CallInfoForm;
import com.app.form.MessageChatForm;
import com.app.lib.hxchat.adapter.ChatMessageAdapter;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GamesP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.SysnotifyChatB;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface ChatView extends RequestView {

    void gotoUserDetails(SysnotifyChatB chatB);

    void notifyDataSetChanged(List<SysnotifyChatB> sysNotifyList, boolean clearOld);

    void loadingFinish();

    void refreshToLast();

    boolean isGroup();

    void openBigImage(String image, String imageOri, String filePath);

    /**
     * ChatPresenter.loadMoreHistory passes the number of messages held before a load, minus one.
     */
    void refreshSeekTo(int seekTo);

    /**
     * ChatPresenter's game methods read toUserId from this form, and a null form stops
     * sendGameMessage and sendGameInvite.
     */
    MessageChatForm getToUserForm();

    void playSvga(EMMessage message);

    void getGiftInfoSuccess(GiftInfoP giftInfoP);

    void showGiftMenu();

    void sendGiftSuccess(GiftBackP giftBackP);

    /**
     * This is also declared by a supertype. ChatPresenter calls it when room entry fails with code
     * -400.
     */
    @Override
    void showRoomLock(int roomId, int liveType, String password);

    /**
     * Called when a gift send fails with error code -2.
     */
    void goldInsufficient();

    @Override
    void enterRoomView(int id, int live_type, String channelName);

    void callSuccess(CallInfoForm callInfoForm);

    void setTranscriptMode();

    void setGameView(GamesP games);

    void chatsDetail(CommomsResultP commomsResultP);

    void reportGameSuccess(ChatMessageP message);

    /**
     * The messageId parameter receives the word value from the server's reply.
     */
    void reportSuccess(String type, ChatMessageP message,String messageId);

    void reportRecommendMessage(ChatMessageP message);

    void emojiSuccess(List<EmojiB> emojis);

    void addFriendSuccess();

    void acceptFriendSuccess();

    /**
     * Each game callback receives the messageId and view holder that were given to the matching
     * ChatPresenter call, plus the server's GameP.
     */
    void refuseGame(String messageId, GameP game, ChatMessageAdapter.GameViewHolder viewHolder);

    void agreeGame(String messageId, GameP game, ChatMessageAdapter.GameViewHolder viewHolder);

    void cancelGame(String messageId, GameP game, ChatMessageAdapter.GameViewHolder viewHolder);

    void getDataSucess(GroupChatP groupData);
}
