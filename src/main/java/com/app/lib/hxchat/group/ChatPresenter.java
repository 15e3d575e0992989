/*
 * Drives a chat screen through its ChatView. It opens and pages a Hyphenate conversation, sends
 * messages through EMClient, and makes server requests through ServerApi for message reports,
 * emoji, gifts, games, friend requests, calls and room entry. Each server request takes a
 * DataCallback whose handler runs checkCallbackData on the reply, then either calls a ChatView
 * success method or shows the reply's error reason. setConversation has to run before
 * loadMoreHistory, because it stores chatId, chatType and pageSize and, through loadMessages, sets
 * the conversation that paging reads. sendMessage and sendEmoji take their target from chatForm,
 * while the game methods read it from chatView.getToUserForm().
 */
package com.app.lib.hxchat.group;

import android.content.Context;
import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.controller.api.ApiController;
import com.app.view.BaseView;
import com.app.view.BaseView2;
import com.app.form.CallInfoForm;
import com.app.form.MessageChatForm;
import com.app.hx.messaging.MessageUtils;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.adapter.ChatMessageAdapter;
import com.app.lib.hxchat.callback.ChatView;
import com.app.model.FRuntimeData;
import com.app.model.protocol.ChatB;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GamesB;
import com.app.model.protocol.GamesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.VoiceCallP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.EmojiB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.MatchGameB;
import com.app.model.protocol.bean.SysnotifyChatB;
import com.app.presenter.RoomEnterPresenter;
import com.app.util.LogUtil;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.io.agoralib.AgoraHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclass of RoomEnterPresenter that overrides showRoomLock and enterRoom so room-entry outcomes
 * reach the chat view.
 */
public class ChatPresenter extends RoomEnterPresenter {

    /**
     * The constructor's view, cast to ChatView; if the view does not implement ChatView, the
     * constructor throws ClassCastException.
     */
    private ChatView chatView;
    /**
     * Server gateway from ControllerProvider.getDataHelper(); makeVoiceCall is the one request
     * here that goes through ApiController instead.
     */
    private ServerApi controller;
    private List<SysnotifyChatB> sysNotifyList = new ArrayList<>();
    private SysnotifyChatP sysNotifyData = null;
    /**
     * Becomes false once a history page comes back shorter than pageSize, and it is never set
     * back to true.
     */
    private boolean hasMore = true;
    /**
     * Current user, read once at construction; getCachedCurrentUser fetches it again only while it
     * is null.
     */
    private UserDetailP userDetail;
    /**
     * Target for sendMessage and sendEmoji; while it is null, those messages are sent without a
     * user id.
     */
    private MessageChatForm chatForm;
    /**
     * Game list built up across loadGames calls: the first successful reply is kept as is, and
     * later replies are appended to its list. It is also handed back to fetchGames on each
     * request.
     */
    private GamesP games;
    /**
     * Last game state returned by a successful cancel, agree or refuse.
     */
    private GameP currentGame;
    /**
     * Set by loadMessages. It is null before that call or when the SDK returns no conversation,
     * and in that case loadMoreHistory only ends the loading state.
     */
    private EMConversation conversation;
    /**
     * Conversation id, stored by setConversation and read by loadMessages.
     */
    public String chatId;
    /**
     * Number of messages that loadMessages tops the first page up to; it is also the batch size
     * that loadMoreHistory asks for.
     */
    public int pageSize;
    /**
     * Conversation kind, turned into an EMConversationType by MessageUtils.toConversationType; the
     * value 1 also selects the getConversation overload that takes a third argument.
     */
    public int chatType;

    /**
     * Rebuilt on each enterRoom call, so its handler holds that call's roomId, liveType and
     * password.
     */
    DataCallback<LiveSimpleP> liveRoomCallback;

    public MessageChatForm getChatForm() {
        return chatForm;
    }

    /**
     * Keeps the view twice, once in the base presenter and once as chatView, and reads the current
     * user up front.
     */
    public ChatPresenter(BaseView view) {
        super(view);
        this.chatView = (ChatView) view;
        controller = ControllerProvider.getDataHelper();
        userDetail = ControllerProvider.getDataHelper().getCurrentUser();
    }

    /**
     * Gives base-class code that calls getView() the same chat view, typed as BaseView2.
     */
    @Override
    public BaseView2 getView() {
        return getChatView();
    }

    public void setChatForm(MessageChatForm chatForm) {
        this.chatForm = chatForm;
    }
    /**
     * Fetches the current user again if the read in the constructor returned null; otherwise it
     * returns the kept object.
     */
    public UserDetailP getCachedCurrentUser() {
        if (userDetail == null) {
            userDetail = ControllerProvider.getDataHelper().getCurrentUser();
        }
        return userDetail;
    }

    /**
     * Asks the server to leave chat id3. The handler only passes the reply on to DataCallback's
     * own dataCallback, so no ChatView method is called.
     */
    public void quitChatGroup(String id3)
    {
        controller.exitChat(id3, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                handleResult(generalResultP);
            }

            public void handleResult(GeneralResultP resultP) {
                super.dataCallback(resultP);
            }
        });
    }

    /**
     * 加载表情列表
     */
    public void loadEmojis() {
        // The emoji callback is created on the first call, and the same object serves all later
        // calls.
        initEmojiCallback();
        controller.fetchEmoji("group_chat", emojiCallback);
    }

    private DataCallback<EmojiP> emojiCallback = null;

    private void initEmojiCallback() {
        if (null == emojiCallback) {
            emojiCallback = new DataCallback<EmojiP>() {
                @Override
                public void dataCallback(EmojiP p) {
                    handleEmoji(p);
                }

                public void handleEmoji(EmojiP p) {
                    if (checkCallbackData(p, false)) {
                        // Only a successful reply with at least one image is cached in
                        // FRuntimeData and handed to the view; an error or an empty list leaves
                        // both untouched and shows nothing.
                        if (p.isErrorNone() && p.getEmoticon_images().size() > 0) {
                            FRuntimeData.getInstance().setEmojiP(p);
                            chatView.emojiSuccess(p.getEmoticon_images());
                        }

                    }
                }
            };
        }
    }

    /**
     * Created once by initGiftInfoCallback and reused by every loadGiftInfo call.
     */
    private DataCallback<GiftInfoP> giftInfoCallback = null;

    private void initGiftInfoCallback() {
        if (null == giftInfoCallback) {
            giftInfoCallback = new DataCallback<GiftInfoP>() {
                @Override
                public void dataCallback(GiftInfoP p) {
                    handleGiftInfo(p);
                }

                public void handleGiftInfo(GiftInfoP p) {
                    // A null reply is ignored, and an error reply shows its reason through
                    // showToast2.
                    if (null != p) {
                        if (p.isErrorNone()) {
                            chatView.getGiftInfoSuccess(p);
                        } else {
                            showToast2(p.getError_reason());
                        }
                    }
                }
            };
        }
    }

    /**
     * Replaced by initReportCallback before each send, so each request gets its own handler
     * holding that send's type and message. A reply to an earlier send still reports its own
     * message, because sendChatMessage was given the earlier object.
     */
    private DataCallback<ChatB> chatCallback = null;

    /**
     * Unlike the gift and emoji callbacks, this one is built anew on every call, not only when it
     * is null.
     */
    private void initReportCallback(final String type,final ChatMessageP messageP) {
        chatCallback = new DataCallback<ChatB>() {
            @Override
            public void dataCallback(ChatB p) {
                handleChat(p);
            }

            public void handleChat(ChatB p) {
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        // p.getWord() fills the messageId parameter of reportSuccess.
                        chatView.reportSuccess(type, messageP,p.getWord());
                    } else {
                        // Failures here go to requestDataFail rather than to a toast.
                        chatView.requestDataFail(p.getError_reason());
                    }
                }
            }
        };
    }

    /**
     * Created once and reused by every sendGift call.
     */
    private DataCallback<GiftBackP> giftBackCallback = null;

    private void initGiftBackCallback() {
        if (null == giftBackCallback) {
            giftBackCallback = new DataCallback<GiftBackP>() {
                @Override
                public void dataCallback(GiftBackP p) {
                    handleGiftBack(p);
                }

                public void handleGiftBack(GiftBackP p) {
                    if (checkCallbackData(p, false)) {
                        if (p.isErrorNone()) {
                            chatView.sendGiftSuccess(p);
                        } else if (p.getError_code()==-2) {
                            chatView.goldInsufficient();
                        }else{
                            showToast2(p.getError_reason());
                        }
                    }
                }
            };
        }
    }

    public void loadGiftInfo() {
        initGiftInfoCallback();
        // Fetches gift info with null and 1 as the first two arguments; the reply reaches
        // getGiftInfoSuccess or a toast.
        controller.fetchGiftInfo(null, 1, giftInfoCallback);
    }

    /**
     * Builds a ChatMessageP from the type, text and image path and reports it to the server; the
     * result comes back through reportSuccess or requestDataFail.
     */
    public void sendMessage(String type,String message,String imagePath) {
        ChatMessageP messageP = new ChatMessageP();
        messageP.setContent_type(type);
        if (chatForm!=null) {
            // A NumberFormatException from setUser_id is only logged, and the message is still
            // sent.
            try {
                messageP.setUser_id(chatForm.toUserId);
            }catch (NumberFormatException e){
                LogUtil.d("XX",""+e.toString());
            }
        }
        // Text and file are each set only when non-empty, so an image-only message carries just
        // the file and a text-only message carries just the content.
        if (!TextUtils.isEmpty(message))
            messageP.setContent(message);
        if (!TextUtils.isEmpty(imagePath)) {

            messageP.setFile(imagePath);
        }
        // This has to run before sendChatMessage so that chatCallback holds this message's type
        // and object.
        initReportCallback(type,messageP);

        controller.sendChatMessage(messageP, chatCallback);
    }

    /**
     * Sends an emoji as a chat message: its name in brackets becomes the content (the name "smile"
     * gives "[smile]"), and the EmojiB itself is attached to the message.
     */
    public void sendEmoji(String type,EmojiB p) {
        ChatMessageP messageP = new ChatMessageP();
        messageP.setContent_type(type);
        if (chatForm!=null) {
            try {
                messageP.setUser_id(chatForm.toUserId);
            }catch (NumberFormatException e){
                LogUtil.d("XX",""+e.toString());
            }
        }
        // An empty name leaves the content unset, but the emoji object is still attached.
        if (!TextUtils.isEmpty(p.getName()))
            messageP.setContent("[" + p.getName() + "]");
        // The file is set to null explicitly, and the EmojiB is attached instead.
        messageP.setFile(null);
        messageP.setEmojiB(p);
        initReportCallback(type,messageP);
        controller.sendChatMessage(messageP, chatCallback);
    }

    //发送礼物
    public void sendGift(GiftB gift, String toUserId) {
        // Sends gift.getGive_count() of the gift to toUserId, passing "group_chat" and 0. toUserId
        // has to be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise and nothing here catches it.
        initGiftBackCallback();
        controller.sendGiftWithCount(gift.getId(), gift.getGive_count(), Integer.parseInt(toUserId), "group_chat",0, giftBackCallback);
    }

    /**
     * Null messages are ignored. Otherwise the message gets its attributes, is sent and saved
     * through the Hyphenate chat manager, and the view scrolls to the newest message.
     */
    public void sendEmMessage(EMMessage message,boolean isopenRotation) {
        if (message == null) {
            return;
        }
        // customs_chat records the rotation flag as the string "1" or "0", while CP_chat and
        // matching_chat are set to boolean false on every message sent here.
        if (isopenRotation) {
            message.setAttribute("customs_chat", "1");
        } else {
            message.setAttribute("customs_chat", "0");
        }
        message.setAttribute("CP_chat", false);
        message.setAttribute("matching_chat", false);
        EMClient.getInstance().chatManager().sendMessage(message);
        EMClient.getInstance().chatManager().saveMessage(message);
        chatView.refreshToLast();
    }

    /**
     * Stores the conversation id, type and page size, then loads the first page; when seconds is
     * true it also scrolls the view to the newest message.
     */
    public void setConversation(String chatId, int chatType, int pageSize,boolean seconds) {
        this.chatId=chatId;
        this.pageSize=pageSize;
        this.chatType=chatType;
        loadMessages();
        if(seconds) {
            chatView.refreshToLast();
        }
    }

    /**
     * Opens the conversation, marks all its messages as read, and tops the in-memory page up from
     * the database. It returns early when the SDK gives no conversation.
     */
    public void loadMessages() {
        EMConversation.EMConversationType messageType= MessageUtils.toConversationType(chatType);
        // For chatType 1 the three-argument getConversation is called with true; in the Hyphenate
        // SDK that flag creates the conversation if it does not exist yet.
        if (chatType==1){
            conversation= EMClient.getInstance().chatManager().getConversation(chatId, messageType,true);
        }else{
            conversation= EMClient.getInstance().chatManager().getConversation(chatId, messageType);
        }
        if(conversation==null) {
            return;
        }
        conversation.markAllMessagesAsRead();
        //获得此会话的所有消息
        List<EMMessage> messages=conversation.getAllMessages();
        // A null message list counts as zero held messages.
        int msgCount =messages!=null?messages.size():0;
        // Tops up from the database only until the first page reaches pageSize. For example, with
        // 5 messages in memory, 40 stored and a page size of 20, it loads 15 older messages before
        // the oldest one held.
        if(msgCount<conversation.getAllMsgCount()&&msgCount<pageSize){
            // When messages are in memory, loading starts before the oldest one at index 0; when
            // none are held, the start id stays null.
            String msgId = null;
            if(messages!=null&&messages.size()>0){
                msgId =messages.get(0).getMsgId();
            }
            conversation.loadMoreMsgFromDB(msgId,pageSize-msgCount);
        }
    }

    /**
     * Loads up to pageSize older messages before the oldest one held, asks the view to seek near
     * the old top, and updates hasMore. Every path through it ends the loading state.
     */
    public void loadMoreHistory() {
        if(conversation==null) {
            chatView.loadingFinish();
            return;
        }
        // Counted before loading, so the seek index refers to the list as it was: with 20 held and
        // 20 loaded, refreshSeekTo receives 19.
        int msgCount =conversation.getAllMessages().size();
        List<EMMessage> messageList;
        try {
            // When nothing is held, an empty string is passed as the start id.
            String s=conversation.getAllMessages().size()==0?"":conversation.getAllMessages().get(0).getMsgId();
            messageList = conversation.loadMoreMsgFromDB(s, pageSize);
        }catch(Exception e){
            chatView.loadingFinish();
            return;
        }

        if (messageList.size() > 0) {
            chatView.refreshSeekTo(msgCount-1);
            // A page shorter than pageSize means the oldest stored message has been reached.
            if (messageList.size() != pageSize){
                hasMore=false;
            }
        } else {
            // An empty page also ends paging.
            hasMore=false;
        }

        chatView.loadingFinish();
    }

    public boolean hasMoreMessages() {
        return hasMore;
    }


    /**
     * Forwards the base presenter's room-lock prompt to the chat view unchanged.
     */
    @Override
    public void showRoomLock(int roomId, int roomType, String roomCode) {
        chatView.showRoomLock(roomId, roomType, roomCode);
    }

    /**
     * Enters a room unless checkRequestInterval() refuses. roomCode and json go to the server,
     * while password is kept only for the lock prompt shown if the server answers -400.
     */
    @Override
    public void enterRoom(final int roomId,  final int liveType, String roomCode, String password, String json) {
        if (!checkRequestInterval()) return;
        initEnterCallback(roomId, liveType, password);
        controller.enterRoom(roomId, roomCode, liveType, json, liveRoomCallback);
    }

    /**
     * On success the room opens with the server's id and channel name but the liveType from the
     * request. Error -400 shows the lock prompt with the requested roomId and password, and any
     * other error shows its reason only when that reason is non-empty.
     */
    private void initEnterCallback(final int roomId, final int liveType, final String password) {
        liveRoomCallback = new DataCallback<LiveSimpleP>() {
            @Override
            public void dataCallback(LiveSimpleP liveSimpleP) {
                handleLiveSimple(liveSimpleP);
            }

            public void handleLiveSimple(LiveSimpleP simpleP) {
                if (checkCallbackData(simpleP, false)) {
                    if (simpleP.isErrorNone()) {
                        chatView.enterRoomView(simpleP.getId(), liveType, simpleP.getChannel_name());
                    } else if (simpleP.getError_code() == -400) {
                        chatView.showRoomLock(roomId, liveType, password);
                    } else {
                       if(!TextUtils.isEmpty(simpleP.getError_reason())){
                           chatView.showToast(simpleP.getError_reason());
                       }
                    }
                }

            }
        };
    }

    /**
     * Starts a call request with 0 as its first argument and shows the loading state until the
     * reply arrives. On success it writes the reply's id and the reply itself into the caller's
     * callInfoForm, then passes that same form to callSuccess.
     */
    public void makeVoiceCall(int session, int userId, final CallInfoForm callInfoForm) {
        chatView.startRequestData();
        ApiController.getInstance().startCall(0, session, userId, new DataCallback<VoiceCallP>() {
            @Override
            public void dataCallback(VoiceCallP videoCallP) {
                handleVoiceCall(videoCallP);
            }

            public void handleVoiceCall(VoiceCallP videoCallP) {
                // The loading state ends before the reply is checked, so it ends even for a reply
                // that checkCallbackData rejects.
                chatView.requestDataFinish();
                if(checkCallbackData(videoCallP, false)){
                    // Success here is checked with getError()==ERROR_NONE, not with isErrorNone().
                    if (videoCallP.getError()==videoCallP.ERROR_NONE){
                        callInfoForm.sessionId=videoCallP.id;
                        callInfoForm.videoCallP=videoCallP;
                        chatView.callSuccess(callInfoForm);
                    }else {
                        chatView.showToast(videoCallP.getError_reason());
                    }
                }

            }

        });


    }

    public ChatView getChatView() {
        return chatView;
    }

    /**
     * Fetches games, passing 1000 and the games held so far. On success the view receives the
     * merged object; for example, a first reply of 10 games followed by a reply of 5 shows 15.
     */
    public void loadGames() {
        controller.fetchGames(1000, games,new DataCallback<GamesP>() {
            @Override
            public void dataCallback(GamesP gamesP) {
                handleGames(gamesP);
            }

            public void handleGames(GamesP gamesP) {
                if(checkCallbackData(gamesP, false)){
                    if (gamesP.isErrorNone()) {
                        if (null==games) {
                            games = gamesP;
                        }else{
                            games.getGames().addAll(gamesP.getGames());
                        }
                        chatView.setGameView(games);
                    } else {
                        chatView.showToast(gamesP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Builds a game-type message for the user from getToUserForm(), asks the server to start the
     * game, and hands the local message to reportGameSuccess only after a successful reply.
     */
    public void sendGameMessage(Context context, final GamesB gamesB) {
        final ChatMessageP messageP = new ChatMessageP();
        messageP.setContent_type("game");
        // If getToUserForm() returns null, there is no target user and the game message is not
        // sent.
        if (chatView.getToUserForm()!=null) {
            try {
                messageP.setUser_id(chatView.getToUserForm().toUserId);
            }catch (NumberFormatException e){
                LogUtil.d("XX",""+e.toString());
                // Unlike sendMessage, a bad user id stops the game message here.
                return;
            }
        } else {
            return;
        }
        messageP.setGamesB(gamesB);
        // The content is the txt_play_around string in brackets, then a space, then the game name.
        messageP.setContent("["+context.getString(R.string.txt_play_around)+"] "+gamesB.getName());
        // getToUserForm() is called again here rather than reused, so it has to keep returning a
        // non-null form.
        controller.initiateGame(String.valueOf(gamesB.getId()),chatView.getToUserForm().toUserId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                handleResult(generalResultP);
            }

            public void handleResult(GeneralResultP resultP) {
                // This handler passes true to checkCallbackData, where the other calls in this
                // class pass false.
                if (checkCallbackData(resultP, true)) {
                    // Success is judged by comparing getError() with ERROR_NONE, as in
                    // makeVoiceCall.
                    if (resultP.getError() == resultP.ERROR_NONE) {
                        chatView.reportGameSuccess(messageP);
                    } else {
                        chatView.showToast(resultP.getError_reason());
                    }
                }
            }
        });


    }

    /**
     * Reports an initiated game with the given title to the server for the current target. Nothing
     * is sent when there is no target, and the reply is not acted on.
     */
    public void sendGameInvite(String gameId,String titleString){
        if (chatView.getToUserForm() == null) return;
        controller.reportGameInitiated(gameId, chatView.getToUserForm().toUserId, titleString, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                handleResult(generalResultP);
            }

            public void handleResult(GeneralResultP resultP) {


            }


        });
    }

    //取消一起抢游戏
    public void cancelGame(int gameId,String gameRecordId,final String messageId,final ChatMessageAdapter.GameViewHolder p){
        // Shows the loading state and asks the server to cancel the invite. On success it keeps
        // the returned GameP as currentGame and passes messageId and the view holder back, so the
        // view can update that row.
        chatView.startRequestData();
        controller.cancelGameInvite(gameId,gameRecordId,messageId, new DataCallback<GameP>() {
            @Override
            public void dataCallback(GameP gameP) {
                handleGame(gameP);
            }

            public void handleGame(GameP gameP) {
                chatView.requestDataFinish();
                if (checkCallbackData(gameP, false)) {
                    if (gameP.isErrorNone()) {
                        currentGame=gameP;
                        chatView.cancelGame(messageId,gameP,p);
                    } else {
                        chatView.showToast(gameP.getError_reason());
                    }
                }
            }
        });
    }

    //同意共同游戏
    public void agreeGame(int gameId,String gameRecordId,final String messageId,final ChatMessageAdapter.GameViewHolder p){
        // Same flow as cancelGame, but through acceptGameInvite and agreeGame.
        chatView.startRequestData();
        controller.acceptGameInvite(gameId,gameRecordId,messageId, new DataCallback<GameP>() {
            @Override
            public void dataCallback(GameP gameP) {
                handleGame(gameP);
            }

            public void handleGame(GameP gameP) {
                chatView.requestDataFinish();
                if (checkCallbackData(gameP, false)) {
                    if (gameP.isErrorNone()) {
                        currentGame=gameP;
                        chatView.agreeGame(messageId,gameP,p);
                    } else {
                        chatView.showToast(gameP.getError_reason());
                    }
                }
            }
        });
    }

    //拒绝共同游戏
    public void refuseGame(int gameId, String gameRecordId, final String messageId, final ChatMessageAdapter.GameViewHolder p){
        // Same flow as cancelGame, but through refuseGameInvite and refuseGame.
        chatView.startRequestData();
        controller.refuseGameInvite(gameId,gameRecordId,messageId, new DataCallback<GameP>() {
            @Override
            public void dataCallback(GameP gameP) {
                handleGame(gameP);
            }

            public void handleGame(GameP gameP) {
                chatView.requestDataFinish();
                if (checkCallbackData(gameP, false)) {
                    if (gameP.isErrorNone()) {
                        currentGame=gameP;
                        chatView.refuseGame(messageId,gameP,p);
                    } else {
                        chatView.showToast(gameP.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Sends a friend request. Error code -1 shows its reason; on success the other user is
     * notified through sendAgoraMessage before addFriendSuccess; any other error shows nothing
     * here.
     */
    public void addFriend(final int userId, String reason, final Context context) {
        chatView.startRequestData();
        controller.sendFriendRequest(userId, reason, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                handleResult(generalResultP);
            }

            public void handleResult(GeneralResultP resultP) {
                chatView.requestDataFinish();
                if (checkCallbackData(resultP, false)) {
                    if (resultP.getError_code() == -1){
                        chatView.showToast(resultP.getError_reason());
                    }else if (resultP.isErrorNone()) {
                        chatView.requestDataFinish();
                        sendAgoraMessage(userId+"",context);
                        chatView.addFriendSuccess();
                    }
                }
            }
        });
    }

    /**
     * Accepts a friend request. On success the view is told first and the other user is then
     * notified through sendAgoraMessage; failures go to requestDataFail.
     */
    public void acceptFriend(final int userId,final Context context) {
        chatView.startRequestData();
        controller.acceptFriendRequest(userId, new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP generalResultP) {
                handleResult(generalResultP);
            }

            public void handleResult(GeneralResultP resultP) {
                chatView.requestDataFinish();
                if (checkCallbackData(resultP, false)) {
                    if (resultP.isErrorNone()) {
                        chatView.acceptFriendSuccess();
                        sendAgoraMessage(userId+"",context);
                    } else {
                        chatView.requestDataFail(resultP.getError_reason());
                    }
                }
            }
        });


    }

    /**
     * Turns an AgroaMsg with action "friend" and the current user's id into JSON with Gson, and
     * sends it to user id as an instant message through AgoraHelper.
     */
    public void sendAgoraMessage(String id,Context context){
        AgroaMsg agroaMsg=new AgroaMsg();
        agroaMsg.action="friend";
        agroaMsg.user_id=controller.getCurrentUser().getId();
        AgoraHelper.getInstance(context).sendInstantMessage(id,new Gson().toJson(agroaMsg));
    }

    /**
     * Builds a game-recommendation message from the given list and hands it straight to the view,
     * with no server call. A null getToUserForm() leaves the user id unset but the message is
     * still reported, while a bad id stops it.
     */
    public void sendGameList(List<MatchGameB.GamesBean> gamesBeanList) {
        ChatMessageP messageP = new ChatMessageP();
        messageP.setContent_type("game");
        if (chatView.getToUserForm()!=null) {
            try {
                messageP.setUser_id(chatView.getToUserForm().toUserId);
            }catch (NumberFormatException e){
                LogUtil.d("XX",""+e.toString());
                return;
            }
        }
        messageP.setGameList(gamesBeanList);
        // The content is the game_let_play string, read through the FRuntimeData context.
        messageP.setContent(FRuntimeData.getInstance().getContext().getString(R.string.game_let_play));
        chatView.reportRecommendMessage(messageP);
    }

    /**
     * Fetches chat details for userId. The reply first goes to DataCallback's own dataCallback,
     * and only a successful reply reaches chatsDetail.
     */
    public void loadChatsDetail(int userId){
        controller.fetchChatDetail(userId, new DataCallback<CommomsResultP>() {
            @Override
            public void dataCallback(CommomsResultP commomsResultP) {
                handleChatsDetail(commomsResultP);
            }

            public void handleChatsDetail(CommomsResultP resultP) {
                super.dataCallback(resultP);
                if (checkCallbackData(resultP, false)) {
                    if (resultP.isErrorNone()) {
                        chatView.chatsDetail(resultP);
                    }
                }
            }
        });
    }

    //举报用户
    public void reportUser(String s, String s1) {
        // Passes both strings to leaveGameChat; the callback overrides nothing, so the reply is
        // not handled here.
        controller.leaveGameChat(s, s1, new DataCallback<GeneralResultP>() {});
    }

}
