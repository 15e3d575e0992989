/*
 * Renders one Hyphenate conversation in a ListView, sorting each EMMessage into a tip row, a
 * text-family bubble (text, GIF, share, gift, image or voice), a game invitation card or a
 * game-recommendation header. The inner MessageHandler replaces the message list on each reload.
 * scheduleRefresh, scrollToLatest and scrollToPosition queue those reloads, and each reload also
 * inserts a pending local notice and rebuilds the list of unanswered game invitations. Game cards
 * join a status stored per message in GameStatusDao with a 60-second Timer countdown posted back
 * to the UI thread. Row clicks return to this adapter, which reads the message position from the
 * clicked view's tag.
 */
package com.app.lib.hxchat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.activity.BaseCameraActivity;
import com.app.chatinputmenu.EmojiManager;
import com.app.controller.ControllerProvider;
import com.app.controller.api.ApiController;
import com.app.dialog.ExitRoomDialog;
import com.app.form.MessageChatForm;
import com.app.hx.chat.VoicePlayer;
import com.app.chat.constants.ChatKeys;
import com.app.hx.messaging.ImagePathUtils;
import com.app.hx.messaging.MessageUtils;
import com.app.lib.hxchat.R;
import com.app.lib.hxchat.callback.ChatView;
import com.app.lib.hxchat.group.ChatPresenter;
import com.app.model.dao.GameStatusDao;
import com.app.model.protocol.GamesB;
import com.app.model.protocol.MessageForm;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.GameStatusB;
import com.app.model.protocol.bean.MatchGameB;
import com.app.model.protocol.bean.SysnotifyChatB;
import com.app.presenter.ImageLoadPresenter;
import com.app.image.ParamTransform;
import com.app.util.LogUtil;
import com.app.utils.AppUtils;
import com.app.utils.BitmapUtils;
import com.app.utils.GifLoadTask;
import com.app.utils.ResourceUtils;
import com.app.utils.SpListStore;
import com.app.widget.CircleImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import com.hyphenate.util.EMLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 聊天消息
 */
public class ChatMessageAdapter extends BaseAdapter implements View.OnClickListener {
    // 定义常量
    private static final int TYPE_ZERO = 0;
    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int INVALID_TYPE = -1;
    /**
     * getView compares getItemViewType against these codes to pick a bind method. Any value that
     * is none of TYPE_TEXT, TYPE_GAME or TYPE_GAME_HEADER, INVALID_TYPE included, ends in
     * bindTipMessage.
     */
    private static final int TYPE_TIPS = 110; //提示消息
    private static final int TYPE_TEXT = 111;//文本，图片，语音，礼物，分享
    private static final int TYPE_GAME = 112;//游戏
    private static final int TYPE_GAME_HEADER = 113;//游戏推荐Header
    private Context context;
    private LayoutInflater inflater;
    /**
     * Supplies the conversation id and type for reloads, the cached current user for outgoing
     * rows, and the game actions (cancel, agree, refuse, send) started from card buttons.
     */
    private ChatPresenter chatDataSource;
    private ListView listView;
    /**
     * The animation most recently started by startVoiceAnimation; stopVoiceAnimation stops this
     * one, whichever row it was started on.
     */
    private AnimationDrawable voiceAnimation;//语音动画
    private ImageLoadPresenter imageLoader;
    /**
     * Starts empty and is swapped for the conversation's list by loadChatHistory. Every
     * position-based method indexes into whatever list is current, so a position held by a
     * listener or timer reads the message sitting there when it runs.
     */
    private List<EMMessage> messages = new ArrayList();
    //待接收的游戏列表
    private List<PendingGame> pendingGames = new ArrayList<>();
    //监听器
    private ChatView chatCallback;
    /**
     * Shared player from VoicePlayer.getInstance. It reports the id of the message it is playing,
     * which playVoice uses so that a second tap on the same row only stops playback.
     */
    private final VoicePlayer voicePlayer;
    /**
     * Countdowns remembered by pending id, at most three because scheduleCountdown drops the
     * oldest before adding a fourth. A rebound card therefore resumes its original end time
     * instead of restarting at 60 seconds.
     */
    private List<CountdownEntry> countdowns = new ArrayList<>();
    /**
     * While non-empty, this text is inserted as a local tip row on every reload; nothing in this
     * class clears it.
     */
    private String pendingNotice;//待插入的提示消息
    /**
     * False until the first loadChatHistory finishes. collectGameMessages scans the whole list on
     * the first load and only the last two messages after that.
     */
    private boolean isHistoryLoaded;
    /**
     * Position for the notice, captured as the message count when setPendingNotice is called and
     * clamped on reload.
     */
    private int noticeIndex;
    /**
     * Created on the constructing thread's looper; reloads and countdown ticks all go through it.
     */
    MessageHandler messageHandler;

    /**
     * Returns the live list, not a copy, so a caller that changes it changes what the adapter
     * shows.
     */
    public List<EMMessage> getMessages() {
        return messages;
    }


    @Override
    public int getCount() {
        return messages.size();
    }

    /**
     * 更新消息
     */
    public void refreshMessages(List<SysnotifyChatB> faceList, boolean isNotify) {
        // Only a non-null list triggers a redraw. Its contents are not read here, because rows are
        // bound from messages. With isNotify true, the callback then switches the list's
        // transcript mode.
        if (faceList != null) {
            notifyDataSetChanged();
            if (isNotify) {
                chatCallback.setTranscriptMode();
            }
        }
    }

    /**
     * 根据位置获取消息实体
     */
    public EMMessage getMessage(int position) {
        // Indexes the current list directly, so a position remembered earlier reads whichever
        // message occupies it after a reload.
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever a reload inserts messages before a
        // row.
        return position;
    }

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }


    /**
     * The Activity is kept as the context for inflation, strings and dialogs, and MessageHandler
     * holds it weakly. scheduleCountdown and the countdown ticks later cast this same context to
     * BaseCameraActivity, so game countdowns need it to be one.
     */
    public ChatMessageAdapter(Activity context, ChatView chatCallback, ChatPresenter chatDataSource, ListView listView) {
        voicePlayer = VoicePlayer.getInstance(context);
        imageLoader = new ImageLoadPresenter(-1);
        this.inflater = LayoutInflater.from(context);
        this.chatDataSource = chatDataSource;
        this.listView = listView;
        this.context = context;
        this.chatCallback = chatCallback;
        messageHandler = new MessageHandler(context);
    }


    /**
     * Calls getItemViewType up to three times per row and hands the recycled view to the matching
     * binder. Each binder checks the recycled holder's layoutType itself, because one type can use
     * two layouts (left for received, right for sent).
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_TEXT) {
            return bindTextMessage(position, convertView, parent);
        } else if (getItemViewType(position) == TYPE_GAME) {
            return bindGameMessage(position, convertView, parent);
        } else if (getItemViewType(position) == TYPE_GAME_HEADER) {
            return bindGameHeader(position, convertView, parent);
        } else {
            return bindTipMessage(position, convertView, parent);
        }

    }


    /**
     * Reuses convertView only when its tag is a holder built for the same layout; otherwise it
     * inflates the layout and tags it with a new ChatViewHolder. The holder argument is reassigned
     * only locally, so callers read the holder back from the returned view's tag, as
     * bindTipMessage does.
     */
    private View inflateHolder(View convertView, ViewGroup parent, ChatViewHolder holder, int layoutType) {
        if (convertView != null && convertView.getTag() != null && ((BaseViewHolder) convertView.getTag()).layoutType == layoutType) {
            holder = (ChatViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(layoutType, parent, false);
            holder = (layoutType == R.layout.item_chat_txt_left || layoutType == R.layout.item_chat_txt_right) ? new ChatViewHolder(convertView) : new ChatViewHolder(convertView);
            convertView.setTag(holder);
        }
        return convertView;
    }


    /**
     * Classifies by message attributes in a fixed order. A Reminder_type from 1 to 99 makes a tip
     * even when game attributes are present; next, a non-empty chat_game_name makes a game card,
     * then a non-empty chat_recommend_game1 makes a recommendation header, and anything else is a
     * text-family row. For example, Reminder_type 99 gives TYPE_TIPS, while 0 or 110 fall through
     * to the later checks.
     */
    @Override
    public int getItemViewType(int position) {
        EMMessage emMessage = getMessage(position);
        if (emMessage == null) {
            return INVALID_TYPE;
        }
        int msgType = emMessage.getIntAttribute("Reminder_type", 0);
        if (msgType > 0 && msgType < 100) {
            return TYPE_TIPS;
        }
        String gameName = emMessage.getStringAttribute("chat_game_name", "");
        if(!TextUtils.isEmpty(gameName)){
            return TYPE_GAME;
        }
        String recommendGame1 = emMessage.getStringAttribute("chat_recommend_game1", "");
        if(!TextUtils.isEmpty(recommendGame1)){
            return TYPE_GAME_HEADER;
        }
        return TYPE_TEXT;
    }

    //绑定消息
    private View bindTextMessage(final int position, View convertView, ViewGroup parent) {

        // Received messages use the left layout and sent ones the right, and a recycled view is
        // reused only when its holder came from the same layout. The avatar, time and text views
        // are looked up again and the holder is re-tagged. The row is then filled by message type:
        // TXT (text, GIF, share or gift, chosen by Chat_SupportType), IMAGE and VOICE.
        final EMMessage message = messages.get(position);
        ChatViewHolder holder;
        if (message.direct() == EMMessage.Direct.RECEIVE) {

            if (convertView != null && convertView.getTag() != null && ((BaseViewHolder) convertView.getTag()).layoutType == R.layout.item_chat_txt_left) {
                holder = (ChatViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_chat_txt_left, parent, false);
                holder = new ChatViewHolder(convertView);

            }
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.txt_chat_avatar);
            holder.lastTimeText = (TextView) convertView.findViewById(R.id.txt_chat_lasttime);
            holder.msgText = (TextView) convertView.findViewById(R.id.chat_msg_text);
            holder.layoutType = R.layout.item_chat_txt_left;
            convertView.setTag(holder);


        } else {
            if (convertView != null && convertView.getTag() != null && ((BaseViewHolder) convertView.getTag()).layoutType == R.layout.item_chat_txt_right) {
                holder = (ChatViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_chat_txt_right, parent, false);
                holder = new ChatViewHolder(convertView);

            }
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.txt_chat_avatar);
            holder.lastTimeText = (TextView) convertView.findViewById(R.id.txt_chat_lasttime);
            holder.msgText = (TextView) convertView.findViewById(R.id.chat_msg_text);
            holder.layoutType = R.layout.item_chat_txt_right;
            convertView.setTag(holder);
        }

        bindTime(holder.lastTimeText, position);
        //极简的用户类，用于进入个人详情页面
        final SysnotifyChatB sender = new SysnotifyChatB();
        // The id in sender comes from extra_group_from_user_id in groups, from the peer's id in
        // one-to-one chats, and from the cached current user for sent rows. The avatar click hands
        // it to gotoUserDetails.
        if (message.direct() == EMMessage.Direct.RECEIVE) {

            // Group rows read the sender's id, nickname and avatar from attributes, using getters
            // without defaults that throw HyphenateException when an attribute is absent. In that
            // case the exception is only logged, and if either of the first two lookups fails,
            // sender gets no id.
            if (chatCallback.isGroup()) {
                try {
                    int userId = message.getIntAttribute("extra_group_from_user_id");
                    String nickName = message.getStringAttribute("chat_from_nick_name");
                    sender.setSender_id(userId);
                    holder.nickname.setText(nickName);
                    imageLoader.loadImageAsync(message.getStringAttribute("chat_from_avatar"), holder.avatar, null);

                    holder.avatar.setTag(message.getIntAttribute("extra_group_from_user_id"));
                } catch (HyphenateException e) {
                    LogUtil.d("XX", "群聊:" + e.toString());
                }
            } else {
                // One-to-one rows parse the peer's toUserId with Integer.parseInt, so a
                // non-numeric id throws NumberFormatException here.
                sender.setSender_id(Integer.parseInt(chatCallback.getToUserForm().toUserId));
                imageLoader.loadImageAsync(chatDataSource.getChatForm().toUserAvatar, holder.avatar, null);
                holder.avatar.setTag(Integer.parseInt(chatCallback.getToUserForm().toUserId));
                holder.nickname.setText(chatDataSource.getChatForm().toNickName);
            }

        } else {
            // Sent rows load the current user's small avatar only when a user is cached and the
            // URL is non-empty.
            if (chatDataSource.getCachedCurrentUser() != null) {
                sender.setSender_id(chatDataSource.getCachedCurrentUser().getId());
                if (!TextUtils.isEmpty(chatDataSource.getCachedCurrentUser().getAvatar_small_url())) {
                    imageLoader.loadImage(chatDataSource.getCachedCurrentUser().getAvatar_small_url(), holder.avatar, R.drawable.icon_photo_default);
                }
            }
        }

        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chatCallback.gotoUserDetails(sender);
            }
        });

        if (message.getType() == EMMessage.Type.TXT) {
            // All three attributes are read with empty defaults, so a missing attribute never
            // throws. It simply fails every equals check below and ends in the version-prompt
            // text.
            String supportType = message.getStringAttribute("Chat_SupportType", "");
            String imageUrl = message.getStringAttribute("shareContent_image", "");
            String gifUrl = message.getStringAttribute("gif_url", "");
            // Index 2 of ChatKeys.chatTypeNames selects the GIF branch: Glide loads gif_url with
            // source caching into the emoji view, which becomes the only visible body.
            if (supportType.equals(ChatKeys.chatTypeNames[2])) {
                Glide.with(context).load(gifUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(holder.emojiView);
                setVisibleContent(holder, R.id.layout_chat_emoji);

            } else if (supportType.equals("ShareType")) {
                //是否分享房间
                if (message.getStringAttribute("shareContent_type", "").equals("RoomshareContent")) {
                    holder.enterText.setVisibility(View.VISIBLE);
                } else {
                    holder.enterText.setVisibility(View.GONE);
                }

                String shareTitle = message.getStringAttribute("shareContent_title", "");
                // The share layout's tag carries the position so onClick can find the message. The
                // share image is loaded only when shareContent_image is non-empty.
                holder.shareLayout.setTag(position);
                holder.shareTitle.setText(shareTitle);
                holder.shareLayout.setOnClickListener(this);
                setVisibleContent(holder, R.id.layout_chat_share);
                if (!TextUtils.isEmpty(imageUrl)) {
                    imageLoader.loadImage(imageUrl, holder.shareAvatar, R.mipmap.ic_launcher);
                }
            } else if (supportType.equals(ChatKeys.chatTypeNames[3])) {
                //处理礼物
                String giftCount = message.getStringAttribute("gift_name", "1");
                // The count shown after "X" comes from the gift_name attribute and defaults to "1"
                // when absent. The small and large gift images both load from the same URL.
                String giftImgUrl = message.getStringAttribute("gift_image_url", "");
                String chatFromNickName = message.getStringAttribute("chat_from_nick_name", "");
                String chatToNickName = message.getStringAttribute("chat_to_nick_name", "");
                String giftReminderType = message.getStringAttribute("gift_reminderType", "");
                //区分接收者与发送者
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    holder.giftTitle.setText(chatFromNickName + " " + context.getString(R.string.chat_send_to_you));
                    imageLoader.loadImage(giftImgUrl, holder.giftSmallImage);
                    imageLoader.loadImage(giftImgUrl, holder.giftBigImage);
                    holder.giftNumText.setText("X" + giftCount);
                    // Received svga gifts get the effect background and a play button that stays
                    // visible until recordGiftPlayed has stored the message id. Other gift kinds
                    // use the normal background.
                    if (giftReminderType.equals("svga")) {
                        holder.giftBackground.setBackgroundResource(R.drawable.img_chat_effect_gift);
                        if (!isGiftPlayed(message)) {
                            holder.giftPlayButton.setVisibility(View.VISIBLE);
                        } else {
                            holder.giftPlayButton.setVisibility(View.GONE);
                        }

                    } else {
                        holder.giftBackground.setBackgroundResource(R.drawable.img_chat_normal_gift);
                    }
                    // The play button and the bottom text both carry the position, so onClick can
                    // recover the gift message from either.
                    holder.giftPlayButton.setTag(position);
                    holder.giftPlayButton.setOnClickListener(this);


                } else {
                    // Sent gifts name the recipient from chat_to_nick_name instead of naming the
                    // sender.
                    holder.giftTitle.setText(context.getString(R.string.chat_you_send_to) + " " + chatToNickName);
                    imageLoader.loadImage(giftImgUrl, holder.giftSmallImage);
                    imageLoader.loadImage(giftImgUrl, holder.giftBigImage);
                    holder.giftNumText.setText("X" + giftCount);
                    if (giftReminderType.equals("svga")) {
                        holder.giftBackground.setBackgroundResource(R.drawable.img_chat_effect_gift);
                    } else {
                        holder.giftBackground.setBackgroundResource(R.drawable.img_chat_normal_gift);
                    }

                }

                holder.giftBottomText.setTag(position);
                holder.giftBottomText.setOnClickListener(this);
                setVisibleContent(holder, R.id.layout_chat_gift);
            } else if (supportType.equals(ChatKeys.chatTypeNames[0])) {
                // Index 0 of ChatKeys.chatTypeNames is plain text: the body is turned into a
                // SpannableString by EmojiManager.parseExpression before display.
                EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
                // the emoji table is read from its asset once, the first time a text is shown
                EmojiManager.getInstance().init(context);
                SpannableString span = EmojiManager.getInstance().parseExpression(context, txtBody.getMessage());
                holder.msgText.setText(span);
                setVisibleContent(holder, R.id.layout_chat_text);
            } else {
                // Any other Chat_SupportType, including an empty one, shows the version prompt
                // text.
                holder.msgText.setText(R.string.txt_version_prompt);
                setVisibleContent(holder, R.id.layout_chat_text);
            }
            //绑定昵称
            bindNickname(holder, message);
        } else if (message.getType() == EMMessage.Type.IMAGE) {
            EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
            holder.imageView.setRoundRadius(8, 8);
            // Sent images decode the local thumbnail synchronously on the UI thread. If the SDK's
            // thumbnail file is missing, a path derived from the full local image path through
            // ImagePathUtils is used instead. Received images load the remote thumbnail URL
            // asynchronously with a default placeholder.
            String imgThumbPath = imgBody.thumbnailLocalPath();
            if (message.direct() == EMMessage.Direct.SEND) {
                if (!new File(imgThumbPath).exists()) {

                    imgThumbPath = ImagePathUtils.getThumbnailPath(imgBody.getLocalUrl());
                }
                Uri uri = Uri.parse(imgThumbPath);
                holder.imageView.setImageBitmap(BitmapUtils.decodeUri(uri));

            } else {
                String remoteUrl = imgBody.getThumbnailUrl();
                if (!TextUtils.isEmpty(remoteUrl)) {
                    imageLoader.loadImage(remoteUrl, holder.imageView, R.drawable.icon_photo_default);

                }
            }
            // The image view's tag carries the position that onClick uses to open the full-size
            // viewer.
            holder.imageView.setTag(position);
            holder.imageView.setOnClickListener(this);
            setVisibleContent(holder, R.id.layout_chat_image);
            //绑定昵称
            bindNickname(holder, message);
        } else if (message.getType() == EMMessage.Type.VOICE) {
            EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
            int length = voiceBody.getLength();
            // Bubble width grows with duration: under 6 seconds it is 60dp, over 59 seconds it is
            // 200dp, and otherwise 60 + (length - 5) * 2 dp. For example, 20 seconds gives 60 + 15
            // * 2 = 90dp, and 59 seconds gives 168dp, so the width jumps to 200dp at 60 seconds.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.voiceRoot.getLayoutParams();
            if (length < 6) {
                params.width = AppUtils.dpToPx(context, 60);
            } else if (length > 59) {
                params.width = AppUtils.dpToPx(context, 200);
            } else {
                params.width = AppUtils.dpToPx(context, 60 + (length - 5) * 2);
            }
            holder.voiceRoot.setLayoutParams(params);
            // The duration text is the seconds followed by a double-quote mark, e.g. 20".
            holder.voiceTimeText.setText(length + "\"");

            setVisibleContent(holder, R.id.layout_chat_voice);


            // onClick for the voice layout relies on its child order (icon group first, unread dot
            // second), so the layout files must keep that structure.
            holder.voiceLayout.setTag(position);
            holder.voiceLayout.setOnClickListener(this);

            // The unread dot applies only to received voice. It clears once the message is marked
            // listened, which ackVoiceMessage does when playback starts.
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                if (message.isListened()) {

                    holder.voiceRedDot.setVisibility(View.INVISIBLE);
                } else {
                    holder.voiceRedDot.setVisibility(View.VISIBLE);
                }

            }
            //绑定昵称
            bindNickname(holder, message);
        }
        return convertView;
    }


    //绑定游戏
    private View bindGameMessage(final int position, View convertView, ViewGroup parent) {
        // Game cards use their own holder and left/right layouts, and take their visible state
        // from GameStatusDao rather than from the message alone. The message id is the status key:
        // the first bind stores "5" when winner_id is unset and "6" when it is set. A later bind
        // returns whatever record the DAO already holds, so that record wins over the attributes.
        // Cards still in pendingGames then get a live countdown on top.
        final EMMessage message = messages.get(position);
        GameViewHolder holder;
        final GameStatusB gameStatus = new GameStatusB();
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            if (convertView != null && convertView.getTag() != null && ((BaseViewHolder) convertView.getTag()).layoutType == R.layout.item_chat_game_left) {
                holder = (GameViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_chat_game_left, parent, false);
                holder = new GameViewHolder(convertView);
                holder.layoutResId = R.layout.item_chat_game_left;
                holder.layoutType = R.layout.item_chat_game_left;
                convertView.setTag(holder);
            }
        } else {
            if (convertView != null && convertView.getTag() != null && ((BaseViewHolder) convertView.getTag()).layoutType == R.layout.item_chat_game_right) {
                holder = (GameViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.item_chat_game_right, parent, false);
                holder = new GameViewHolder(convertView);
                holder.layoutResId = R.layout.item_chat_game_right;
                holder.layoutType = R.layout.item_chat_game_right;
                convertView.setTag(holder);
            }
        }


        final GameViewHolder finalHolder = holder;
        final MessageChatForm toUserForm = chatCallback.getToUserForm();
        // Received cards show the peer's avatar. Sent cards dereference getCachedCurrentUser
        // directly, so a current user must be cached by the time a sent card is bound.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            imageLoader.loadImageAsync(toUserForm.toUserAvatar, holder.avatar, null);
            holder.avatar.setTag(Integer.parseInt(chatCallback.getToUserForm().toUserId));

        } else {
            imageLoader.loadImageAsync(chatDataSource.getCachedCurrentUser().getAvatar_small_url(), holder.avatar, null);
            holder.avatar.setTag(chatDataSource.getCachedCurrentUser().getId());
        }

        // Missing attributes fall back to -1 for ids, empty strings for texts and 0 for
        // chat_game_beginTime. A begin time of 0 means no countdown is attempted.
        final int gameId = message.getIntAttribute("chat_game_id", -1);
        final String gameName = message.getStringAttribute("chat_game_name", "");
        final String gameIcon = message.getStringAttribute("chat_game_Icon", "");
        long beginTime = message.getLongAttribute("chat_game_beginTime", 0);
        String chatWinnerAvatar = message.getStringAttribute("chat_game_winner_avatar", "");
        // A winner_id of -1 means the game has no result yet; showResultState treats a winner of 0
        // as a draw.
        final int chatWinner = message.getIntAttribute("winner_id", -1);

        gameStatus.setGame_id(message.getMsgId());
        GameStatusB gamestatus = null;

        //表示正在玩游戏
        if (chatWinner == -1) {
            gamestatus = saveGameStatus(gameStatus, "5");
        } else {
            gamestatus = saveGameStatus(gameStatus, "6");
        }

        // A recycled holder may still carry the timer of another card's countdown. Cancelling it
        // first stops that countdown from writing seconds into this card.
        if (finalHolder.countdownTimer != null) {
            finalHolder.countdownTimer.cancel();
            finalHolder.countdownTimer = null;
        }
        // Maps the stored status string to a display state: "2", "3" and "4" select the label
        // variants below, "5" means in progress and "6" means the result was submitted. This class
        // only inserts "5" and "6", so the others come from records the DAO already held. Any
        // other string leaves game_status at -1, and no state method runs.
        int game_status = -1;
        switch (gamestatus.getGame_status()) {
            case "2":
                game_status = 0;
                break;
            case "3":
                game_status = 1;
                break;
            case "4":
                game_status = 2;
                break;
            case "5"://进行中
                game_status = 3;
                break;
            case "6"://提交成功
                game_status = 4;
                break;
        }
        switch (game_status) {

            // For state 0, the receiver sees the one-more-game label over the cover, while the
            // sender sees the cancelled label.
            case 0://用户取消

                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    showFailedState(finalHolder, context.getString(R.string.txt_chat_one_more_game));
                } else {
                    showCancelState(finalHolder);
                }
                break;
            case 1:
                showFailedState(finalHolder, context.getString(R.string.txt_chat_one_more_game));
                break;
            case 2:
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    showFailedState(finalHolder, context.getString(R.string.contact_denied));
                } else {
                    showFailedState(finalHolder, context.getString(R.string.txt_chat_one_more_game));
                }
                break;

            // An in-progress card without a live countdown gets the expired look: the initiate
            // label for the receiver and play-again for the sender. The countdown block below
            // overrides this when the message is still pending.
            case 3://进行中
                if (message.direct() == EMMessage.Direct.RECEIVE) {
                    showRefusedState(finalHolder, context.getString(R.string.txt_chat_initiating));
                } else {
                    showRefusedState(finalHolder, context.getString(R.string.txt_chat_play_again));
                }

                break;
            // Once the result is submitted, the card shows the winner's avatar, or a draw.
            case 4://提交成功
                LogUtil.log("XX测试", "chat_winner:" + chatWinner);
                showResultState(finalHolder, chatWinnerAvatar, chatWinner);
                break;
        }

        LogUtil.log("XX测试", "hashCode:" + message.hashCode());
        // Only cards with a begin time and a matching pendingGames entry get a countdown. Entries
        // are matched by the message's hashCode, and a match copies the current message id onto
        // the entry, which is what removePendingGame later compares.
        if (beginTime != 0) {
            for (int i = 0; i < pendingGames.size(); i++) {
                if (AppUtils.safeEquals(pendingGames.get(i).getHashCode(), message.hashCode())) {
                    pendingGames.get(i).setMsgId(message.getMsgId());
                    if (message.direct() == EMMessage.Direct.RECEIVE) {
                        setCountdownState(finalHolder, false);
                    } else {
                        setCountdownState(finalHolder, true);
                    }

                    long currentTime = System.currentTimeMillis() / 1000;
                    LogUtil.log("XX测试", "Time:" + beginTime + "---" + currentTime);
                    // Remaining seconds come from the begin time plus a 60-second window. A begin
                    // of 1000 and a now of 1030 (both in seconds) give 30, and a negative value
                    // means the window has already passed. The message id serves as both msgId and
                    // pendingId.
                    int countdown = (int) (beginTime + 60 - currentTime);
                    scheduleCountdown(message.getMsgId(), message.getMsgId(), currentTime, countdown, position, finalHolder);
                    break;
                }
            }
        }
        //取消
        holder.cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every card action first shows the room dialog and runs only from its onExit
                // callback. Cancel, agree and refuse pass the game id, the peer id, the message id
                // and this holder to the presenter.
                ResourceUtils.showRoomDialog(context, null, new ExitRoomDialog.ExitRoomListener() {
                    @Override
                    public void onExit() {
                        chatDataSource.cancelGame(gameId, chatCallback.getToUserForm().toUserId, message.getMsgId(), finalHolder);
                    }
                });

            }
        });
        //同意
        holder.acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtils.showRoomDialog(context, null, new ExitRoomDialog.ExitRoomListener() {
                    @Override
                    public void onExit() {
                        chatDataSource.agreeGame(gameId, chatCallback.getToUserForm().toUserId, message.getMsgId(), finalHolder);
                    }
                });

            }
        });
        //拒绝
        holder.refuseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtils.showRoomDialog(context, null, new ExitRoomDialog.ExitRoomListener() {
                    @Override
                    public void onExit() {
                        chatDataSource.refuseGame(gameId, chatCallback.getToUserForm().toUserId, message.getMsgId(), finalHolder);

                    }
                });

            }
        });


        // Tapping the label resends an invitation for the same game after confirmation, copying
        // the name and icon when present. A card with no chat_game_id shows the type-error toast
        // instead.
        holder.gameLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtils.showRoomDialog(context, null, new ExitRoomDialog.ExitRoomListener() {
                    @Override
                    public void onExit() {
                        GamesB games = new GamesB();
                        if (gameId != -1) {
                            games.setId(gameId);
                            if (!TextUtils.isEmpty(gameName)) {
                                games.setName(gameName);
                            }
                            if (!TextUtils.isEmpty(gameIcon)) {
                                games.setIcon_small_url(gameIcon);
                            }
                            chatDataSource.sendGameMessage(context, games);
                        } else {
                            chatCallback.showToast(context.getString(R.string.txt_chat_game_type_error));
                        }
                    }
                });

            }
        });
        // Name and background are set only when present in the message.
        if (!TextUtils.isEmpty(gameName)) {
            holder.gameNameText.setText(gameName);
        }
        if (!TextUtils.isEmpty(gameIcon)) {
            imageLoader.loadImage(gameIcon, holder.gameBackground, 5, ParamTransform.TransformMode.TOP, R.drawable.icon_hotroom_defalut, null);
        }

        //绑定昵称
        bindNickname(holder, message);

        //绑定时间
        bindTime(holder.timeLabel, position);
        return convertView;
    }


    //绑定游戏推荐
    private View bindGameHeader(final int position, View convertView, ViewGroup parent) {
        // Builds the recommendation header from up to three JSON game attributes, each parsed by
        // Gson into MatchGameB.GamesBean; malformed JSON makes fromJson throw. Parallel lists
        // collect the avatar, name and slot layout belonging to each attribute that is present, so
        // the i-th parsed game fills the views gathered i-th.
        GameRecommendViewHolder holder;
        if (convertView != null && convertView.getTag() != null && ((BaseViewHolder) convertView.getTag()).layoutType == R.layout.header_chat_game) {
            holder = (GameRecommendViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.header_chat_game, parent, false);
            holder = new GameRecommendViewHolder(convertView);
            holder.layoutType = R.layout.header_chat_game;
            convertView.setTag(holder);
        }
        holder.gameFirstAvatar.setRoundRadius(5, 5);
        holder.gameSecondAvatar.setRoundRadius(5, 5);
        holder.gameThirdAvatar.setRoundRadius(5, 5);
        List<ImageView> imgList = new ArrayList();
        List<TextView> textList = new ArrayList();
        List<LinearLayout> layoutList = new ArrayList();
        EMMessage message = messages.get(position);
        //按顺序接收三个对象
        String recommendGame1 = message.getStringAttribute("chat_recommend_game1", "");
        String recommendGame2 = message.getStringAttribute("chat_recommend_game2", "");
        String recommendGame3 = message.getStringAttribute("chat_recommend_game3", "");
        List<MatchGameB.GamesBean> gamelist = new ArrayList();
        Gson gson = new Gson();
        if(!TextUtils.isEmpty(recommendGame1)){
            gamelist.add(gson.fromJson(recommendGame1, MatchGameB.GamesBean.class));
            imgList.add(holder.gameFirstAvatar);
            textList.add(holder.gameFirstName);
            layoutList.add(holder.gameFirstLayout);
        }
        if(!TextUtils.isEmpty(recommendGame2)){
            gamelist.add(gson.fromJson(recommendGame2, MatchGameB.GamesBean.class));
            imgList.add(holder.gameSecondAvatar);
            textList.add(holder.gameSecondName);
            layoutList.add(holder.gameSecondLayout);
        }
        if(!TextUtils.isEmpty(recommendGame3)){
            gamelist.add(gson.fromJson(recommendGame3, MatchGameB.GamesBean.class));
            imgList.add(holder.gameThirdAvatar);
            textList.add(holder.gameThirdName);
            layoutList.add(holder.gameThirdLayout);
        }

        // With one game the second and third slots are hidden; with two, only the third is hidden.
        if (!AppUtils.isEmptyList(gamelist)) {
            if (gamelist.size() == 1) {
                holder.gameSecondLayout.setVisibility(View.GONE);
                holder.gameThirdLayout.setVisibility(View.GONE);
            } else if (gamelist.size() == 2) {
                holder.gameThirdLayout.setVisibility(View.GONE);
            }

            for (int i = 0; i < gamelist.size(); i++) {
                MatchGameB.GamesBean gamesBean = gamelist.get(i);
                // Icons load only when the URL is non-empty, and each slot's click is rebound to
                // its own game on every bind.
                if (!AppUtils.isEmptyString(gamesBean.getIcon_small_url())) {
                    imageLoader.loadImage(gamesBean.getIcon_small_url(), imgList.get(i), R.drawable.img_default_photo);
                }
                textList.get(i).setText(gamesBean.getName());
                setGameClick(layoutList.get(i), gamesBean);

            }
        }

        return convertView;
    }

    /**
     * Copies the recommended game's id, name and both icon URLs into a GamesB and, after the
     * dialog confirms, sends it as a game invitation.
     */
    private void setGameClick(View layout, final MatchGameB.GamesBean game) {
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResourceUtils.showRoomDialog(context, null, new ExitRoomDialog.ExitRoomListener() {
                    @Override
                    public void onExit() {
                        GamesB games = new GamesB();
                        games.setIcon_small_url(game.getIcon_small_url());
                        games.setName(game.getName());
                        games.setId(game.getId());
                        games.setIcon_url(game.getIcon_url());
                        if (!AppUtils.isNull(games)) {
                            chatDataSource.sendGameMessage(context, games);
                        }
                    }
                });
            }
        });
    }


    //计时器过程
    private void scheduleCountdown(final String msgId, final String pendingId, final long currentTime, int durationSeconds, final int position, final GameViewHolder holder) {
        // Works in epoch milliseconds: startTime is the caller's second-based clock times 1000,
        // and endTime adds durationSeconds. For example, currentTime 1030 and 30 seconds give a
        // start of 1030000 and an end of 1060000. An existing entry with the same pendingId keeps
        // its own end time, so a rebind resumes rather than restarts. If that end time has already
        // passed, the card expires at once and no timer is created.
        final long startTime = currentTime * 1000;
        long endTime = durationSeconds * 1000 + startTime;
        int index = -1;
        for (int i = 0; i < countdowns.size(); i++) {
            if (countdowns.get(i).pendingId == pendingId) {
                index = i;
                break;
            }
        }
        // Cancels whatever timer the holder last recorded before another is started.
        cancelCountdown(holder);
        final CountdownEntry entry;
        if (index != -1) {
            entry = countdowns.get(index);
            //判断时间是否已经超期
            if ((startTime - entry.endMillis) > 0) {
                onCountdownExpired(msgId, position, holder);
                return;
            } else {
                // Remaining seconds are taken from the stored end: an end of 1060000 and a start
                // of 1045000 give 15.
                entry.secondsLeft = ((int) Math.ceil((entry.endMillis - startTime) / 1000));
                endTime = entry.endMillis;
            }
        } else {
            // Keeps at most three entries by dropping the oldest before adding a new one.
            if (countdowns.size() == 3) {
                countdowns.remove(0);
            }
            entry = new CountdownEntry();
            entry.endMillis = endTime;
            entry.beginMillis = startTime;
            entry.pendingId = pendingId;
            entry.position = position;
            entry.msgId = msgId;
            countdowns.add(entry);
        }
        // Each countdown gets its own Timer thread. The first task ticks every second from now and
        // hands a CountdownTimerMessage straight to messageHandler.handleMessage on that timer
        // thread; case 3 there posts the label update to the UI thread. The second task fires at
        // endTime, runs onCountdownExpired on the UI thread and cancels the timer, which also
        // stops the ticks.
        final Timer timer = new Timer();
        TimerTask ticker = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                CountdownTimerMessage message = new CountdownTimerMessage();
                message.holder = holder;
                message.entry = entry;
                message.timer = timer;
                message.position = position;
                msg.obj = message;
                msg.what = 3;
                messageHandler.handleMessage(msg);
            }
        };
        timer.schedule(ticker, 0, 1000);
        timer.schedule(new TimerTask() {

            @Override
            public void run() {

                ((BaseCameraActivity) context).runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        onCountdownExpired(msgId, position, holder);
                    }
                });
                timer.cancel();
            }
        }, new Date(endTime));
    }

    /**
     * Stops and clears the timer recorded on the holder. The holder learns its timer only when a
     * tick's UI runnable has run, so a call before that finds null and does nothing.
     */
    public void cancelCountdown(GameViewHolder holder) {
        if (holder.countdownTimer != null) {
            holder.countdownTimer.cancel();
            holder.countdownTimer = null;
        }
    }

    /**
     * Switches the card to the expired look (initiate label for received, play-again for sent) and
     * drops the matching pending entry. It reads getMessage(position), so the position must still
     * be valid in the current list.
     */
    private void onCountdownExpired(String msgId, int position, GameViewHolder holder) {

        if (getMessage(position).direct() == EMMessage.Direct.RECEIVE) {
            showRefusedState(holder, context.getString(R.string.txt_chat_initiating));
        } else {
            showRefusedState(holder, context.getString(R.string.txt_chat_play_again));
        }
        //移除队列中已经过期的消息
        removePendingGame(msgId);

    }

    /**
     * Walks backward so that removing by index does not skip the element sliding into the removed
     * slot. Every entry with an equal message id is removed.
     */
    public void removePendingGame(String msgId) {
        if (pendingGames != null && pendingGames.size() > 0) {
            for (int i = pendingGames.size() - 1; i >= 0; i--) {
                if (AppUtils.safeEquals(pendingGames.get(i).getMsgId(), msgId)) {
                    pendingGames.remove(i);
                }
            }
        }
    }

    /**
     * Looks up the stored status for the game id already set on gameStatus. When none exists, the
     * given status is written onto that object, inserted and returned. Otherwise the stored record
     * is returned and the status argument is ignored.
     */
    private GameStatusB saveGameStatus(GameStatusB gameStatus, String status) {
        GameStatusB gameStatus1 = GameStatusDao.getInstance().query(gameStatus);
        if (gameStatus1 == null) {
            gameStatus.setGame_status(status);
            GameStatusDao.getInstance().insert(gameStatus);
        } else {
            gameStatus = gameStatus1;
        }
        return gameStatus;
    }

    /**
     * Shows the live-countdown layout starting at "60s". A received card puts the seconds in
     * gameLabel beside the accept and refuse buttons; a sent card puts them in a large timeText
     * with the cancel area. The tick handler later writes into whichever view the direction chose
     * here.
     */
    private void setCountdownState(GameViewHolder holder, boolean myself) {

        if (!myself) {
            holder.coverView.setVisibility(View.GONE);
            holder.gameLabel.setVisibility(View.VISIBLE);
            holder.gameLabel.setText("60s");
            holder.gameLabel.setTextColor(Color.parseColor("#333333"));
            holder.timeText.setVisibility(View.GONE);
            holder.refuseButton.setVisibility(View.VISIBLE);
            holder.acceptButton.setVisibility(View.VISIBLE);
            holder.cancelLayout.setVisibility(View.GONE);
            holder.headAvatar.setVisibility(View.GONE);
            holder.resultText.setVisibility(View.GONE);
        } else {
            holder.coverView.setVisibility(View.GONE);
            holder.gameLabel.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText("60s");
            holder.timeText.setTextSize(23);
            holder.refuseButton.setVisibility(View.GONE);
            holder.acceptButton.setVisibility(View.GONE);
            holder.cancelLayout.setVisibility(View.VISIBLE);
            holder.headAvatar.setVisibility(View.GONE);
            holder.resultText.setVisibility(View.GONE);
        }
    }

    /**
     * Cover plus the cancelled label, with every action control, the timer text and the result
     * views hidden.
     */
    private void showCancelState(GameViewHolder holder) {
        holder.coverView.setVisibility(View.VISIBLE);
        holder.gameLabel.setVisibility(View.VISIBLE);
        holder.gameLabel.setText(context.getString(R.string.txt_chat_play_cancel));
        holder.gameLabel.setTextColor(Color.parseColor("#333333"));
        holder.timeText.setVisibility(View.GONE);
        holder.refuseButton.setVisibility(View.GONE);
        holder.acceptButton.setVisibility(View.GONE);
        holder.cancelLayout.setVisibility(View.GONE);
        holder.headAvatar.setVisibility(View.GONE);
        holder.resultText.setVisibility(View.GONE);
    }

    /**
     * The same cover layout, showing the consented label.
     */
    private void showConsentedState(GameViewHolder holder) {
        holder.coverView.setVisibility(View.VISIBLE);
        holder.gameLabel.setVisibility(View.VISIBLE);
        holder.gameLabel.setText(context.getString(R.string.contact_consented));
        holder.gameLabel.setTextColor(Color.parseColor("#333333"));
        holder.timeText.setVisibility(View.GONE);
        holder.refuseButton.setVisibility(View.GONE);
        holder.acceptButton.setVisibility(View.GONE);
        holder.cancelLayout.setVisibility(View.GONE);
        holder.headAvatar.setVisibility(View.GONE);
        holder.resultText.setVisibility(View.GONE);
    }

    /**
     * Cover with the given label in the neutral color and with timeText ending visible at 15sp,
     * showing the game_failure string; action controls and result views are hidden.
     */
    private void showFailedState(GameViewHolder holder, String label) {
        holder.coverView.setVisibility(View.VISIBLE);
        holder.gameLabel.setVisibility(View.VISIBLE);
        holder.gameLabel.setText(label);
        holder.gameLabel.setTextColor(Color.parseColor("#333333"));
        holder.timeText.setVisibility(View.GONE);
        holder.refuseButton.setVisibility(View.GONE);
        holder.acceptButton.setVisibility(View.GONE);
        holder.timeText.setVisibility(View.VISIBLE);
        holder.timeText.setText(context.getString(R.string.game_failure));
        holder.timeText.setTextSize(15);
        holder.cancelLayout.setVisibility(View.GONE);
        holder.headAvatar.setVisibility(View.GONE);
        holder.resultText.setVisibility(View.GONE);
    }

    /**
     * Like the failed look, but with the label in the accent color. It is used for in-progress
     * cards without a live countdown and for expired countdowns.
     */
    private void showRefusedState(GameViewHolder holder, String label) {
        holder.coverView.setVisibility(View.VISIBLE);
        holder.gameLabel.setVisibility(View.VISIBLE);
        holder.gameLabel.setText(label);
        holder.gameLabel.setTextColor(Color.parseColor("#FF3D80"));
        holder.timeText.setVisibility(View.VISIBLE);
        holder.timeText.setText(context.getString(R.string.game_failure));
        holder.timeText.setTextSize(15);
        holder.refuseButton.setVisibility(View.GONE);
        holder.acceptButton.setVisibility(View.GONE);
        holder.cancelLayout.setVisibility(View.GONE);
        holder.headAvatar.setVisibility(View.GONE);
        holder.resultText.setVisibility(View.GONE);

    }


    /**
     * A winner of 0 is a draw and shows the current user's avatar from ApiController. Any other
     * value shows the winner avatar carried by the message. The two cases use different border
     * colors and result texts.
     */
    private void showResultState(GameViewHolder holder, String chat_game_winner_avatar, int chatWinner) {
        holder.coverView.setVisibility(View.VISIBLE);
        holder.gameLabel.setVisibility(View.VISIBLE);
        holder.gameLabel.setText(context.getString(R.string.txt_chat_one_more_game));
        holder.gameLabel.setTextColor(Color.parseColor("#FF3D80"));
        holder.timeText.setVisibility(View.GONE);
        holder.refuseButton.setVisibility(View.GONE);
        holder.acceptButton.setVisibility(View.GONE);
        holder.cancelLayout.setVisibility(View.GONE);
        holder.headAvatar.setVisibility(View.VISIBLE);
        holder.resultText.setVisibility(View.VISIBLE);

        if (chatWinner == 0) {
            holder.headAvatar.setBorder(Color.parseColor("#E5E5E5"), 5);
            holder.resultText.setText(context.getString(R.string.txt_chat_draw_game));
            imageLoader.loadImage(ApiController.getInstance().getCurrentUser().getAvatar_small_url(), holder.headAvatar);

        } else {
            holder.resultText.setText(context.getString(R.string.txt_chat_victory_game));
            holder.headAvatar.setBorder(Color.parseColor("#FBD63D"), 5);
            imageLoader.loadImage(chat_game_winner_avatar, holder.headAvatar);
        }
    }


    /**
     * Sent rows show the cached current user's nickname, so a current user must be cached when a
     * sent row is bound. Received rows show chat_from_nick_name or an empty string. This runs
     * after bindTextMessage sets its own nickname, so for received text rows the attribute wins.
     */
    private void bindNickname(BaseViewHolder holder, EMMessage message) {
        holder.nickname.setTextColor(context.getResources().getColor(R.color.color_chat_time_normal));
        if (message.direct() == EMMessage.Direct.SEND) {
            holder.nickname.setText("" + chatDataSource.getCachedCurrentUser().getNickname());
        } else {
            holder.nickname.setText(message.getStringAttribute("chat_from_nick_name", ""));
        }
    }

    /**
     * Tips
     */
    private View bindTipMessage(final int position, View convertView, ViewGroup parent) {
        // Tips share one layout; the time and name views are looked up again and the name view is
        // restyled on every bind. The text depends on Reminder_type. Resource strings with {#X#},
        // {#Y#} or {#V#} placeholders are filled by plain replace with the operator and
        // affected-user names. Type 99 shows the notice text stored by loadChatHistory, and
        // unknown types show the version-too-low prompt.
        ChatViewHolder holder = null;
        convertView = inflateHolder(convertView, parent, holder, R.layout.item_chat_tips);
        holder = (ChatViewHolder) convertView.getTag();
        holder.lastTimeText = (TextView) convertView.findViewById(R.id.txt_chat_lasttime);
        holder.nickname = (TextView) convertView.findViewById(R.id.txt_name);
        holder.nickname.setTextColor(Color.parseColor("#FF969696"));
        holder.nickname.setBackgroundResource(R.drawable.shape_button_gray_round_dark);
        EMMessage message = messages.get(position);
        int msgType = message.getIntAttribute("Reminder_type", 0);
        String beOperatedName = message.getStringAttribute("chat_beOperatedname", "");
        if (TextUtils.isEmpty(beOperatedName)) {
            beOperatedName = context.getString(R.string.chat_unknown_user);
        }
        // The operator label is the admin-lord string when Reminder_role is 5. Otherwise it is the
        // room-manager string, followed by the sender's nickname and a space when a nickname
        // exists.
        String operatename = context.getString(R.string.room_manager_name);
        String chat_from_nick_name = message.getStringAttribute("chat_from_nick_name", "");
        int roleType = message.getIntAttribute("Reminder_role", 0);
        if (roleType == 5) {
            operatename = context.getString(R.string.share_admin_Lord);
        } else {
            if (!TextUtils.isEmpty(chat_from_nick_name)) {
                operatename += chat_from_nick_name + " ";
            }
        }
        // Clears any click listener left on a recycled name view.
        holder.nickname.setOnClickListener(null);
        switch (msgType) {
            case 13:
                // Type 13 shows the text carried in Reminder_systemNotify, or the unknown-message
                // string when it is absent.
                holder.nickname.setText(message.getStringAttribute("Reminder_systemNotify", context.getString(R.string.chat_unknown_message)));
                break;
            case 1:
                holder.nickname.setText(R.string.chat_create_success);
                break;
            case 2:
                // For type 2 with no affected-user name, the sender's nickname is used instead.
                if (beOperatedName.equals(context.getString(R.string.chat_unknown_user))) {

                    beOperatedName = message.getStringAttribute("chat_from_nick_name", context.getString(R.string.chat_unknown_user));
                }
                holder.nickname.setText(context.getString(R.string.chat_added_group).replace("{#V#}", beOperatedName));
                break;
            case 3:
                holder.nickname.setText(context.getString(R.string.chat_invite_xx_to_group).replace("{#X#}", operatename).replace("{#Y#}", beOperatedName));
                break;
            case 8:
                holder.nickname.setText(context.getString(R.string.chat_kick_group).replace("{#X#}", operatename).replace("{#Y#}", beOperatedName));
                break;
            case 4:
                holder.nickname.setText(context.getString(R.string.chat_xx_has_been_banned).replace("{#X#}", beOperatedName).replace("{#Y#}", operatename));
                break;
            case 5:
                holder.nickname.setText(context.getString(R.string.chat_xx_cancel_banned_by_xx).replace("{#X#}", beOperatedName).replace("{#Y#}", operatename));
                break;
            case 6:
                holder.nickname.setText(context.getString(R.string.chat_open_banned).replace("{#V#}", operatename));
                break;
            case 7:
                holder.nickname.setText(context.getString(R.string.chat_close_banned).replace("{#V#}", operatename));
                break;
            case 15:
                // Rename tips show extra_group_update_name, which is empty when absent.
                String roomName = message.getStringAttribute("extra_group_update_name", "");
                holder.nickname.setText(context.getString(R.string.chat_update_group_name).replace("{#V#}", roomName));
                break;
            case 99://本地添加的提醒
                holder.nickname.setText(beOperatedName);
                break;
            default:
                //小版本消息更新提示
                holder.nickname.setText(context.getString(R.string.chat_version_too_low));
                break;
        }

        bindTime(holder.lastTimeText, position);
        return convertView;
    }


    /**
     * 绑定时间
     */
    private void bindTime(TextView lastTime, int position) {
        // The first row always shows its full timestamp. Later rows show one only when
        // DateUtils.isCloseEnough judges the gap from the previous message too large, so closely
        // spaced messages share one header. The format is year-month-day hour:minute in the
        // device's default time zone.
        EMMessage message = messages.get(position);
        if (position == 0) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getMsgTime()));
            lastTime.setText(time);
            lastTime.setVisibility(View.VISIBLE);
        } else {
            EMMessage prevMessage = (EMMessage) messages.get(position - 1);
            if (prevMessage == null || !DateUtils.isCloseEnough(message.getMsgTime(), prevMessage.getMsgTime())) {

                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(message.getMsgTime()));
                lastTime.setText(time);
                lastTime.setVisibility(View.VISIBLE);
            } else {
                lastTime.setVisibility(View.GONE);
            }
        }
    }


    /**
     * 设置显示的消息内容
     */
    public void setVisibleContent(ChatViewHolder holder, int id) {
        // Hides all six body views and then shows the one whose id is given; an id outside the six
        // leaves all of them hidden. Holders are recycled across message kinds, so every
        // text-family bind goes through here to clear the previous kind's body.
        holder.textLayout.setVisibility(View.GONE);
        holder.voiceLayout.setVisibility(View.GONE);
        holder.giftLayout.setVisibility(View.GONE);
        holder.shareLayout.setVisibility(View.GONE);
        holder.emojiView.setVisibility(View.GONE);
        holder.imageView.setVisibility(View.GONE);
        if (id == R.id.layout_chat_text) {
            holder.textLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.layout_chat_voice) {
            holder.voiceLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.layout_chat_gift) {
            holder.giftLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.layout_chat_share) {
            holder.shareLayout.setVisibility(View.VISIBLE);
        } else if (id == R.id.layout_chat_emoji) {
            holder.emojiView.setVisibility(View.VISIBLE);
        } else if (id == R.id.layout_chat_image) {
            holder.imageView.setVisibility(View.VISIBLE);
        }


    }


    /**
     * Records the notice position as the current message count, placing it after the messages
     * shown now; the notice appears only on the next reload. For example, with 10 messages it goes
     * in at index 10, or at the end if the reload returns fewer.
     */
    public void setPendingNotice(String notice) {
        this.pendingNotice = notice;
        noticeIndex = messages.size();
    }

    /**
     * 收集游戏消息
     */
    private void collectGameMessages() {
        // Rebuilds pendingGames, the GameType invitations that may still get a countdown card,
        // each identified by message id and hashCode and capped at three. It runs inside every
        // reload, where isHistoryLoaded chooses between a full scan on the first load and a check
        // of the last two messages afterward. An empty message list leaves pendingGames unchanged.
        if (!AppUtils.isEmptyList(messages)) {
            if (isHistoryLoaded) {
                //找到倒数第二条
                if (messages.size() > 1) {
                    // Later loads look at the second-to-last message here and the last one below.
                    // Each is queued when it is a GameType message with winner_id -1 and no stored
                    // status, unless its hashCode equals that of the entry at the same distance
                    // from the end of pendingGames, which keeps repeated reloads from queuing it
                    // again. A list already holding three entries drops its oldest first.
                    EMMessage message1 = messages.get(messages.size() - 2);
                    if (AppUtils.safeEquals(message1.getStringAttribute("Chat_SupportType", ""), "GameType") && message1.getIntAttribute("winner_id", -1) == -1) {
                        GameStatusB gameStatusB = new GameStatusB();
                        gameStatusB.setGame_id(message1.getMsgId());
                        GameStatusB gameStatusB1 = GameStatusDao.getInstance().query(gameStatusB);
                        if (gameStatusB1 == null) {

                            // With two or more entries, the second-to-last message is compared
                            // with the second-to-last entry; with fewer entries it is queued
                            // directly.
                            if (pendingGames.size() > 1) {
                                if (pendingGames.get(pendingGames.size() - 2).getHashCode() != message1.hashCode()) {
                                    if (pendingGames.size() == 3) {
                                        pendingGames.remove(0);
                                    }
                                    LogUtil.log("XX测试", "发出去的:" + message1.hashCode());
                                    LogUtil.log("XX测试", "message_id:" + message1.getMsgId());
                                    pendingGames.add(new PendingGame(message1.getMsgId(), message1.hashCode()));

                                }
                            } else {
                                LogUtil.log("XX测试", "发出去的:" + message1.hashCode());
                                LogUtil.log("XX测试", "message_id:" + message1.getMsgId());
                                pendingGames.add(new PendingGame(message1.getMsgId(), message1.hashCode()));
                            }
                        }
                    }
                }

                //找到倒数第一条
                EMMessage message2 = messages.get(messages.size() - 1);
                // The last message is compared with the newest entry, and it is queued directly
                // when the list is empty.
                if (AppUtils.safeEquals(message2.getStringAttribute("Chat_SupportType", ""), "GameType") && message2.getIntAttribute("winner_id", -1) == -1) {
                    GameStatusB gameStatusB = new GameStatusB();
                    gameStatusB.setGame_id(message2.getMsgId());
                    GameStatusB gameStatusB1 = GameStatusDao.getInstance().query(gameStatusB);
                    if (gameStatusB1 == null) {
                        if (pendingGames.size() > 0) {
                            if (pendingGames.get(pendingGames.size() - 1).getHashCode() != message2.hashCode()) {
                                if (pendingGames.size() == 3) {
                                    pendingGames.remove(0);
                                }
                                LogUtil.log("XX测试", "发出去的:" + message2.hashCode());
                                LogUtil.log("XX测试", "message_id:" + message2.getMsgId());
                                pendingGames.add(new PendingGame(message2.getMsgId(), message2.hashCode()));
                            }
                        } else {
                            LogUtil.log("XX测试", "发出去的:" + message2.hashCode());
                            LogUtil.log("XX测试", "message_id:" + message2.getMsgId());
                            pendingGames.add(new PendingGame(message2.getMsgId(), message2.hashCode()));
                        }
                    }
                }
            } else {
                // The first load walks from newest to oldest until three entries exist, queuing
                // GameType messages that began under 60 seconds ago and have no stored status.
                // Because each is inserted at the front, the list ends oldest first. A missing
                // begin time defaults to now, giving an age of 0, so such a message qualifies. For
                // example, at now 1060 a begin of 1030 is 30 seconds old and queued, while 990 is
                // 70 and skipped.
                for (int i = messages.size() - 1; i >= 0; i--) {
                    if (pendingGames.size() < 3) {
                        if (AppUtils.safeEquals(messages.get(i).getStringAttribute("Chat_SupportType", ""), "GameType")) {
                            long currentTime = System.currentTimeMillis() / 1000;
                            long beginTime = messages.get(i).getLongAttribute("chat_game_beginTime", currentTime);
                            long time = currentTime - beginTime;
                            if (time < 60) {
                                GameStatusB gameStatusB = new GameStatusB();
                                gameStatusB.setGame_id(messages.get(i).getMsgId());
                                GameStatusB gameStatusB1 = GameStatusDao.getInstance().query(gameStatusB);
                                if (gameStatusB1 == null) {
                                    // Storing "5" here makes saveGameStatus return this record on
                                    // bind, so the card starts in the in-progress state with its
                                    // countdown on top.
                                    gameStatusB.setGame_status("5");
                                    GameStatusDao.getInstance().insert(gameStatusB);
                                    if (pendingGames.size() > 0) {
                                        pendingGames.add(0, new PendingGame(gameStatusB.getGame_id(), messages.get(i).hashCode()));
                                    } else {
                                        pendingGames.add(new PendingGame(gameStatusB.getGame_id(), messages.get(i).hashCode()));
                                    }

                                }
                            }
                        }
                    } else {
                        break;
                    }
                }
            }
        }
    }

    /**
     * 加载消息记录
     */
    private class MessageHandler extends Handler {
        /**
         * Holds the activity weakly, and handleMessage returns early once it has been collected.
         */
        private WeakReference<Activity> ref;

        public MessageHandler(Activity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages 0, 1 and 2 arrive through the looper from scheduleRefresh, scrollToLatest
            // and scrollToPosition. Message 3 is passed in directly by countdown timer threads, so
            // its UI work is posted with runOnUiThread.
            Activity activity = ref.get();
            if (activity == null) return;

            switch (msg.what) {
                case 0:
                    loadChatHistory();
                    break;
                case 1://加载历史消息
                    loadChatHistory();
                    // Selecting the size, one past the last index, scrolls to the end of the list.
                    if (messages != null && messages.size() > 0) {
                        listView.setSelection(messages.size());
                    }
                    break;
                case 2://加载历史消息 并且设置位置
                    final int position = msg.arg1;
                    loadChatHistory();
                    listView.setSelection(position);
                    break;
                case 3:
                    final CountdownTimerMessage countdownTimerMessage = (CountdownTimerMessage) msg.obj;
                    final CountdownEntry entry = countdownTimerMessage.entry;
                    final Timer timer = countdownTimerMessage.timer;
                    final GameViewHolder holder = countdownTimerMessage.holder;
                    final int position1 = countdownTimerMessage.position;
                    ((BaseCameraActivity) context).runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Ticks after the end time are ignored, leaving the expiry task to set
                            // the final state. The label is the remaining milliseconds cast to int
                            // and then divided by 1000, e.g. 14500 ms left shows "14s". It goes to
                            // gameLabel or timeText, matching the direction that setCountdownState
                            // used. Recording the timer on the holder lets the next bind of this
                            // holder cancel it.
                            if (System.currentTimeMillis() > entry.endMillis) {
                                return;
                            }
                            if (getMessage(position1).direct() == EMMessage.Direct.RECEIVE) {
                                holder.gameLabel.setText(((int) (entry.endMillis - System.currentTimeMillis()) / 1000) + "s");
                            } else {
                                holder.timeText.setText(((int) (entry.endMillis - System.currentTimeMillis()) / 1000) + "s");
                            }
                            holder.countdownTimer = timer;
                        }
                    });
                    break;
            }
        }

        /**
         * 加载消息
         */
        private void loadChatHistory() {
            //获取会话
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatDataSource.chatId, MessageUtils.toConversationType(chatDataSource.chatType), true);
            // getConversation is asked to create the conversation when absent, using
            // chatDataSource's id and type. After everything is marked read, messages becomes the
            // conversation's message list. collectGameMessages runs before isHistoryLoaded is set,
            // so the first call scans the whole list.
            if (conversation == null) {
                return;
            }
            //将所有未读消息重置为已读状态
            conversation.markAllMessagesAsRead();
            //获取此会话的所有消息
            messages = conversation.getAllMessages();
            conversation.markAllMessagesAsRead();
            //判断是否需要插入提示消息
            if (!TextUtils.isEmpty(pendingNotice)) {
                // The notice is built as a local group text message with Reminder_type 99, so
                // getItemViewType makes it a tip and bindTipMessage shows its chat_beOperatedname.
                // Nothing here sends it; it only lives in the list.
                EMMessage message = EMMessage.createTxtSendMessage(pendingNotice, chatCallback.getToUserForm().toUserId);
                message.setAttribute("GroupReminder", "GroupReminder");
                message.setChatType(EMMessage.ChatType.GroupChat);
                message.setAttribute("Reminder_type", 99);
                message.setAttribute("chat_beOperatedname", pendingNotice);
                // Clamps noticeIndex when the reloaded list is shorter than when the notice was
                // set, so add never receives an index past the end.
                if (noticeIndex > messages.size()) {
                    noticeIndex = messages.size();
                }
                messages.add(noticeIndex, message);
            }
            collectGameMessages();
            notifyDataSetChanged();
            isHistoryLoaded = true;
        }

    }

    /**
     * 刷新消息
     */
    public void scheduleRefresh() {
        // Coalesces refreshes: when a reload is already queued, it returns without queuing
        // another.
        if (messageHandler.hasMessages(0)) return;
        Message msg = messageHandler.obtainMessage(0);
        messageHandler.sendMessage(msg);
    }

    public void scrollToLatest() {
        // Drops any queued plain or scroll reload and queues one scroll-to-end reload 100 ms
        // later, so a burst of calls ends in a single reload and scroll.
        messageHandler.removeMessages(0);
        messageHandler.removeMessages(1);
        messageHandler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * 加载消息并设置选中位置
     */
    public void scrollToPosition(int position) {
        // Queues a reload that then selects position. These requests are not coalesced, so every
        // call reloads once.
        Message msg = messageHandler.obtainMessage(2);
        msg.arg1 = position;
        messageHandler.sendMessage(msg);
    }


    /**
     * Loads a GIF asynchronously and sets it on the view only when decoding yields a drawable;
     * errors are ignored.
     */
    private void loadGif(String url, final GifImageView imageView) {
        new GifLoadTask(url, new GifLoadTask.Callback() {
            @Override
            public void onLoaded(GifDrawable gifDrawable) {
                if (gifDrawable != null) {
                    gifDrawable.setLoopCount(65535);
                    imageView.setImageDrawable(gifDrawable);
                }
            }

            @Override
            public void onError(String errorMsg) {
            }
        }).execute("");
    }

    /**
     * Every view given this listener stores its message position as an Integer tag, and the branch
     * is chosen by view id. For voice, the clicked layout's first child holds the icons (index 0
     * for received, 1 for sent) and its second child is the unread dot.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int position = (Integer) v.getTag();
        EMMessage message = messages.get(position);
        //语音
        if (id == R.id.layout_chat_voice) {
            LinearLayout downView = (LinearLayout) v;
            LinearLayout voiceIconView = (LinearLayout) ((LinearLayout) downView.getChildAt(0));
            ImageView unreadView = (ImageView) downView.getChildAt(1);
            ImageView voiceImgView;
            if (message.direct() == EMMessage.Direct.RECEIVE) {
                voiceImgView = (ImageView) voiceIconView.getChildAt(0);
            } else {
                voiceImgView = (ImageView) voiceIconView.getChildAt(1);
            }
            playVoice(message, voiceImgView, unreadView);
        } else if (id == R.id.chat_gift_bottom) {
            chatCallback.showGiftMenu();
        } else if (id == R.id.img_gift_play) {
            //检查是否已经播放
            if (!isGiftPlayed(message)) {
                // A gift replays only once: the message id is recorded after playSvga and the
                // button is hidden immediately, while the redraw triggered by recordGiftPlayed
                // keeps it hidden.
                chatCallback.playSvga(message);
                recordGiftPlayed(message);
                ((ImageView) v).setVisibility(View.GONE);
            }
        } else if (id == R.id.layout_chat_image) {
            //图片
            EMImageMessageBody imgBody = (EMImageMessageBody) message.getBody();
            chatCallback.openBigImage(imgBody.getLocalUrl(), imgBody.getThumbnailUrl(), imgBody.getRemoteUrl());
        } else if (id == R.id.layout_chat_share) {
            // Share targets come from the id query parameter of shareContent_ClickUrl. Room shares
            // enter that room as the current user, which needs a numeric id; joke shares pass the
            // id as the feed id to the jump controller. Other share types do nothing on click.
            String shareClickUrl = message.getStringAttribute("shareContent_ClickUrl", "");
            ClientUrl clientUrl = new ClientUrl(shareClickUrl);
            String idS = clientUrl.getQuery("id");
            if (message.getStringAttribute("shareContent_type", "").equals("RoomshareContent")) {
                chatDataSource.enterRoom(Integer.parseInt(idS), chatDataSource.getCachedCurrentUser().getId(), "", "", "");
            } else if (message.getStringAttribute("shareContent_type", "").equals("JokeshareContent")) {
                MessageForm messageForm = new MessageForm();
                messageForm.setFeedId(idS);
                ControllerProvider.getCoreController().getIjumpControllerImpl().unbindForm(messageForm);
            }
        }
    }


    /**
     * 播放语音
     */
    private void playVoice(final EMMessage message, final ImageView voiceIconView, final ImageView unreadView) {
        // A tap while something plays stops it and resets this row's icon; if the playing message
        // is this one, the tap only stops. Sent voice plays from the local file, or starts a
        // download without playing when the file is missing. Received voice needs status SUCCESS,
        // and either auto-download of thumbnails enabled or an attachment reported as downloaded.
        // INPROGRESS just shows a toast, and FAIL shows a toast and retries the download.
        String curMsgId = message.getMsgId();
        if (voicePlayer.isPlaying()) {
            // 停止当前播放
            voicePlayer.stop();
            //停止动画
            stopVoiceAnimation(message, voiceIconView);
            //判断是否是同一条消息
            if (curMsgId.equals(voicePlayer.getPlayingMsgId())) {
                return;
            }
        }
        if (message.direct() == EMMessage.Direct.SEND) {
            final EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
            final String filePath = voiceBody.getLocalUrl();
            LogUtil.e("XX", "语音地址:" + voiceBody + ",getRemoteUrl:" + voiceBody.getRemoteUrl());
            File file = new File(filePath);
            if (file.exists() && file.isFile()) {
                startVoicePlayback(message, voiceIconView);
                startVoiceAnimation(message, voiceIconView);
            } else {
                downloadVoice(message);
            }
        } else {
            String st1 = context.getString(R.string.chat_is_downloading_voice);
            if (message.status() == EMMessage.Status.SUCCESS) {
                if (EMClient.getInstance().getOptions().getAutodownloadThumbnail()) {
                    playReceivedVoice(message, voiceIconView);
                } else {
                    final EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
                    switch (voiceBody.downloadStatus()) {
                        case SUCCESSED:
                            playReceivedVoice(message, voiceIconView);
                            break;
                        case DOWNLOADING:
                        case PENDING:
                        case FAILED:
                        default:
                            break;
                    }
                }
                // The unread dot is hidden for any successful received message, even when the
                // attachment was not ready to play.
                unreadView.setVisibility(View.INVISIBLE);
            } else if (message.status() == EMMessage.Status.INPROGRESS) {
                Toast.makeText(context, st1, Toast.LENGTH_SHORT).show();
            } else if (message.status() == EMMessage.Status.FAIL) {
                Toast.makeText(context, st1, Toast.LENGTH_SHORT).show();
                downloadVoice(message);
            }
        }
    }

    /**
     * 开始播放语音动画
     */
    private void startVoiceAnimation(EMMessage message, ImageView voiceIconView) {
        // Swaps in the animated drawable for the direction and starts it; the cast requires those
        // drawables to be AnimationDrawable resources.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            voiceIconView.setImageResource(R.drawable.voice_from_icon);
        } else {
            voiceIconView.setImageResource(R.drawable.hx_voice_to_icon);
        }
        voiceAnimation = (AnimationDrawable) voiceIconView.getDrawable();
        voiceAnimation.start();
    }

    /**
     * 停止语音动画
     */
    private void stopVoiceAnimation(EMMessage message, ImageView voiceIconView) {
        // Stops the last started animation and puts the static icon back on the given view.
        if (voiceAnimation != null) {
            voiceAnimation.stop();
        }
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            voiceIconView.setImageResource(R.drawable.ease_chatfrom_voice_playing);
        } else {
            voiceIconView.setImageResource(R.drawable.ease_chatto_voice_playing);
        }
    }

    /**
     * 播放接受的语音
     */
    private void playReceivedVoice(EMMessage message, ImageView voiceIconView) {
        // Only an existing local file is played, and the message is first acked as read and marked
        // listened. A missing file is only logged.
        EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) message.getBody();
        String filePath = voiceBody.getLocalUrl();
        LogUtil.e("XX", "语音地址:" + voiceBody + ",getRemoteUrl:" + voiceBody.getRemoteUrl());
        File file = new File(filePath);
        if (file.exists() && file.isFile()) {
            ackVoiceMessage(message);
            startVoicePlayback(message, voiceIconView);
            startVoiceAnimation(message, voiceIconView);
        } else {
            EMLog.e("sz", "file not exist");
        }
    }

    /**
     * 下载语音资源
     */
    private void downloadVoice(final EMMessage message) {
        // Runs the SDK's attachment download on an AsyncTask background thread; afterward nothing
        // is played or refreshed here.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                EMClient.getInstance().chatManager().downloadAttachment(message);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
            }
        }.execute();
    }

    /**
     * Sends a read receipt only in one-to-one chats and only when the message is not yet acked; a
     * failed receipt is printed and ignored. Marking the message listened is what clears its
     * unread dot on the next bind.
     */
    private void ackVoiceMessage(EMMessage message) {
        EMMessage.ChatType chatType = message.getChatType();
        if (!message.isAcked() && chatType == EMMessage.ChatType.Chat) {
            try {
                EMClient.getInstance().chatManager().ackMessageRead(message.getFrom(), message.getMsgId());
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
        }
        if (!message.isListened()) {
            EMClient.getInstance().chatManager().setVoiceMessageListened(message);
        }
    }

    /**
     * When playback completes, the row's icon is reset through stopVoiceAnimation.
     */
    private void startVoicePlayback(final EMMessage message, final ImageView voiceIconView) {
        voicePlayer.play(message, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 停止语音播放动画
                stopVoiceAnimation(message, voiceIconView);
            }
        });
    }

    /**
     * 停止播放音频
     */
    public void stopVoicePlayback() {
        // Stops the shared player only when it is playing.
        if (voicePlayer != null && voicePlayer.isPlaying()) {
            voicePlayer.stop();
        }
    }

    /**
     * Appends the message id to the persisted "recordplaygift" list that isGiftPlayed checks, then
     * redraws so the play button is hidden.
     */
    public void recordGiftPlayed(EMMessage message) {
        SpListStore spListStore = new SpListStore();
        spListStore.addItem("recordplaygift", message.getMsgId());
        LogUtil.e("XX", "记录播放礼物:" + message.getMsgId());
        notifyDataSetChanged();
    }

    /**
     * 检测当前礼物是否播放过
     */
    private boolean isGiftPlayed(EMMessage message) {
        // Creates a fresh SpListStore on each call and checks whether the message id is in the
        // "recordplaygift" list.
        SpListStore spListStore = new SpListStore();
        return spListStore.containsItem("recordplaygift", message.getMsgId());
    }

    public List<PendingGame> getPendingGames() {
        return pendingGames;
    }

    public void clearPendingGames() {
        pendingGames.clear();
    }


    /**
     * One holder class serves the left and right text layouts and the tip layout. Views absent
     * from the inflated layout come back null from findViewById, so the tip path touches only the
     * time and name views.
     */
    public class ChatViewHolder extends BaseViewHolder {
        private TextView lastTimeText;//时间
        private LinearLayout textLayout;
        private TextView msgText;
        private CircleImageView imageView;
        private LinearLayout voiceLayout;
        private TextView voiceTimeText;
        private FrameLayout giftLayout;
        private TextView giftTitle;
        private ImageView giftSmallImage;
        private TextView giftBottomText;
        private ImageView giftBigImage;
        private RelativeLayout shareLayout;
        private TextView shareTitle;
        private ImageView shareAvatar;
        private ImageView emojiView;
        //礼物
        private TextView giftNumText;//赠送数量
        private ImageView giftPlayButton;//播放按钮
        private RelativeLayout giftBackground;
        //语音
        private ImageView voiceRedDot;//未读红点
        private LinearLayout voiceRoot;
        //分享
        private TextView enterText;

        public ChatViewHolder(View view) {
            lastTimeText = (TextView) view.findViewById(R.id.txt_chat_lasttime);
            avatar = (CircleImageView) view.findViewById(R.id.txt_chat_avatar);
            nickname = (TextView) view.findViewById(R.id.chat_nickname);
            //消息类型
            textLayout = (LinearLayout) view.findViewById(R.id.layout_chat_text);
            msgText = (TextView) view.findViewById(R.id.chat_msg_text);
            imageView = (CircleImageView) view.findViewById(R.id.layout_chat_image);
            voiceLayout = (LinearLayout) view.findViewById(R.id.layout_chat_voice);
            voiceTimeText = (TextView) view.findViewById(R.id.tv_voice_time);
            //礼物消息
            giftLayout = (FrameLayout) view.findViewById(R.id.layout_chat_gift);
            giftTitle = (TextView) view.findViewById(R.id.chat_gift_title);
            giftSmallImage = (ImageView) view.findViewById(R.id.img_gift_small);
            giftBottomText = (TextView) view.findViewById(R.id.chat_gift_bottom);
            giftBigImage = (ImageView) view.findViewById(R.id.img_gift_big);
            //分享
            shareLayout = (RelativeLayout) view.findViewById(R.id.layout_chat_share);
            shareTitle = (TextView) view.findViewById(R.id.chat_share_title);
            shareAvatar = (ImageView) view.findViewById(R.id.chat_share_avatar);


            emojiView = (ImageView) view.findViewById(R.id.layout_chat_emoji);

            //礼物
            giftNumText = (TextView) view.findViewById(R.id.chat_gift_num);
            giftPlayButton = (ImageView) view.findViewById(R.id.img_gift_play);
            giftBackground = (RelativeLayout) view.findViewById(R.id.layout_gift_bg);
            voiceRedDot = (ImageView) view.findViewById(R.id.img_voice_red);
            voiceRoot = (LinearLayout) view.findViewById(R.id.layout_voice_root);
            //分享
            enterText = (TextView) view.findViewById(R.id.txt_click_enter);
        }
    }


    /**
     * 游戏类型信息
     */
    public class GameViewHolder extends BaseViewHolder {
        /**
         * Holds the game card views plus countdownTimer, the Timer last recorded for this holder
         * by a countdown tick, which bindGameMessage and cancelCountdown cancel before reuse.
         */
        public View contentLayout;
        public ImageView gameBackground;
        public TextView gameNameText;
        public TextView gameLabel;
        public View coverView;
        public TextView timeText;
        public TextView acceptButton;
        public TextView refuseButton;
        public RelativeLayout cancelLayout;
        public TextView cancelText;
        public CircleImageView headAvatar;
        public TextView resultText;
        /**
         * Set together with layoutType at inflation; reuse checks compare layoutType.
         */
        public int layoutResId;
        private Timer countdownTimer;
        private TextView timeLabel;

        public GameViewHolder(View view) {
            this.contentLayout = view.findViewById(R.id.rl_game_content);
            gameBackground = (ImageView) view.findViewById(R.id.img_chat_game_bg);
            gameLabel = (TextView) view.findViewById(R.id.tv_chat_game);
            gameNameText = (TextView) view.findViewById(R.id.tv_chat_game_name);
            coverView = view.findViewById(R.id.view_cover);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            acceptButton = (TextView) view.findViewById(R.id.img_chat_game_accept);
            refuseButton = (TextView) view.findViewById(R.id.img_chat_game_refusse);
            cancelLayout = (RelativeLayout) view.findViewById(R.id.rl_cancel);
            cancelText = (TextView) view.findViewById(R.id.tv_cancel);
            headAvatar = (CircleImageView) view.findViewById(R.id.img_head);
            resultText = (TextView) view.findViewById(R.id.img_result);
            //头像
            avatar = (CircleImageView) view.findViewById(R.id.txt_chat_avatar);
            timeLabel = (TextView) view.findViewById(R.id.txt_chat_lasttime);
            nickname = (TextView) view.findViewById(R.id.chat_nickname);

        }
    }


    /**
     * 游戏推荐
     */
    public class GameRecommendViewHolder extends BaseViewHolder {
        //第一个
        public CircleImageView gameFirstAvatar;
        /**
         * Three slots of avatar, name and layout, filled in order by bindGameHeader.
         */
        public TextView gameFirstName;
        public LinearLayout gameFirstLayout;
        //第二个
        public CircleImageView gameSecondAvatar;
        public TextView gameSecondName;
        public LinearLayout gameSecondLayout;
        //第三个
        public CircleImageView gameThirdAvatar;
        public TextView gameThirdName;
        public LinearLayout gameThirdLayout;

        public GameRecommendViewHolder(View view) {
            gameFirstAvatar = (CircleImageView) view.findViewById(R.id.iv_game_first);
            gameSecondAvatar = (CircleImageView) view.findViewById(R.id.iv_game_second);
            gameThirdAvatar = (CircleImageView) view.findViewById(R.id.iv_game_third);
            gameFirstName = (TextView) view.findViewById(R.id.tv_game_first);
            gameSecondName = (TextView) view.findViewById(R.id.tv_game_second);
            gameThirdName = (TextView) view.findViewById(R.id.tv_game_third);
            gameFirstLayout = (LinearLayout) view.findViewById(R.id.ll_game_1);
            gameSecondLayout = (LinearLayout) view.findViewById(R.id.ll_game_2);
            gameThirdLayout = (LinearLayout) view.findViewById(R.id.ll_game_3);

        }
    }


    /**
     * layoutType stores the layout resource a row was inflated from, and every bind method
     * compares it before reusing a recycled view. bindNickname uses the shared nickname view.
     */
    public class BaseViewHolder {
        public int layoutType;
        public CircleImageView avatar;//用户头像
        public TextView nickname;//昵称
    }


    /**
     * 待接收游戏请求
     */
    public class PendingGame {
        /**
         * A GameType message queued for a countdown. msgId is what removePendingGame matches.
         * hashCode is the EMMessage hashCode taken at collection, which bindGameMessage matches to
         * find the entry before rewriting msgId from the bound message.
         */
        private String msgId;//消息ID
        private int hashCode;//消息hash码
        private int count;

        public void setCount(int count) {
            this.count = count;
        }

        public int getCount() {
            return count;
        }

        public PendingGame(String msgId, int hashCode) {
            this.msgId = msgId;
            this.hashCode = hashCode;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public int getHashCode() {
            return hashCode;
        }

        public void setHashCode(int hashCode) {
            this.hashCode = hashCode;
        }
    }

    private class CountdownEntry {
        /**
         * endMillis and beginMillis are epoch milliseconds. pendingId is the key scheduleCountdown
         * looks entries up by, and the other fields record the row and message the countdown
         * belongs to.
         */
        String pendingId;
        Long endMillis, beginMillis;
        Integer secondsLeft;
        Integer position;
        String msgId;
    }

    private class CountdownTimerMessage {
        /**
         * Bundle handed from a timer tick to MessageHandler case 3: the holder to update, the
         * entry giving the end time, the timer to record on the holder, and the row position whose
         * message direction picks the label.
         */
        GameViewHolder holder;
        CountdownEntry entry;
        Timer timer;
        int position;
    }


}
