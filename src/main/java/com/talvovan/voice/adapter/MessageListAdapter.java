package com.talvovan.voice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.controller.ControllerProvider;
import com.app.chat.constants.ChatKeys;
import com.app.model.FRuntimeData;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.LatelyMessageB;
import com.app.model.protocol.bean.SystemUserB;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.LogUtil;
import com.app.widget.CircleImageView;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.talvovan.voice.R;
import com.talvovan.voice.activity.CallRecordsActivity;
import com.talvovan.voice.presenter.ConversationPresenter;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * <b>功能描述：</b>消息列表adapter <br/>
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row 0 is always the header and every later row is one conversation, so adapter position p
     * maps to conversation p - 1.
     */
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_CONVERSATION = 2;
    private ImageLoadPresenter avatarLoader;
    private Context context;
    private CommomsResultP commomsResult;
    private MessageActionListener listener;
    /**
     * Reassigned on every bind, so it holds only the conversation bound last and is not tied to
     * any particular row.
     */
    private EMConversation conversation;
    /**
     * Kept across binds, so a group message without "extra_group_chat_id" keeps the id read during
     * an earlier bind.
     */
    private int groupChatId = 0;
    private ConversationPresenter presenter;

    public MessageListAdapter(Context context, ConversationPresenter presenter) {
        this.context = context;
        avatarLoader = new ImageLoadPresenter(R.mipmap.icon_avatar_default);
        this.presenter = presenter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(context).inflate(R.layout.fragment_message_head_view_ui, parent, false);
            return new SystemNotificationHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false);
            return new ConversationHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int pos) {
        int type = getItemViewType(pos);
        switch (type) {
            case TYPE_CONVERSATION:
                final ConversationHolder conversationHolder = (ConversationHolder) holder;
                // Shifts past the header row: adapter position 3 reads conversation index 2.
                final int position = pos - 1;
                // Stays empty when the conversation has no messages or the user name cannot be
                // read; the delete callback then gets an empty string.
                String userName = "";
                // A fresh object on each bind, captured by the click listener below, so a click
                // reports the data from this row's latest bind.
                final LatelyMessageB latelyMessage = new LatelyMessageB();
                conversation = presenter.loadConversations().get(position);
                String conversationName = conversation.conversationId();
                // The conversation id is shown first and is replaced only when the last message
                // carries a nickname.
                conversationHolder.nameView.setText(conversationName);
                // An empty conversation skips all of this, so a recycled holder keeps the avatar,
                // date, count and summary of the row it showed before.
                if (conversation.getAllMsgCount() != 0) {
                    EMMessage message = conversation.getLastMessage();
                    String avatarUrl = "";
                    String nickname = "";
                    try {
                        userName = message.getUserName();
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e("xxxxx 环信用户名不合法");
                    }
                    // Received messages carry the sender's profile and sent messages carry the
                    // recipient's, so either way the row shows the other party.
                    if (message.direct() == EMMessage.Direct.RECEIVE) {
                        avatarUrl = conversation.getLastMessage().getStringAttribute("chat_from_avatar", "");
                        nickname = conversation.getLastMessage().getStringAttribute("chat_from_nick_name", "");
                    } else {
                        avatarUrl = conversation.getLastMessage().getStringAttribute("chat_to_avatar", "");
                        nickname = conversation.getLastMessage().getStringAttribute("chat_to_nick_name", "");
                    }
                    // For group chats the group's own avatar and name take the place of the
                    // per-user values read above.
                    if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                        try {
                            // Without a default this call throws when the attribute is absent; the
                            // catch then leaves the avatar and name from the direct-chat branch
                            // unchanged.
                            groupChatId = conversation.getLastMessage().getIntAttribute("extra_group_chat_id");
                            avatarUrl = conversation.getLastMessage().getStringAttribute("extra_group_avatar", "");
                            nickname = conversation.getLastMessage().getStringAttribute("extra_group_name", "群消息");
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                        latelyMessage.setGroupChat(true);
                        GroupChatB groupChatB = new GroupChatB();
                        groupChatB.setId(groupChatId);
                        groupChatB.setGroup_id(conversation.conversationId());
                        groupChatB.setName(nickname);
                        groupChatB.setAvatar_file_small_url(avatarUrl);
                        latelyMessage.setGroupChatB(groupChatB);
                    } else {
                        latelyMessage.setGroupChat(false);
                    }
                    String customs = conversation.getLastMessage().getStringAttribute("customs_chat", "");
                    // Only the exact string "1" marks the conversation as customs; any other
                    // value, or none, clears the flag.
                    if (customs.equals("1")) {
                        latelyMessage.setCustoms(true);
                    } else {
                        latelyMessage.setCustoms(false);
                    }
                    latelyMessage.setNickname(nickname);
                    latelyMessage.setAvatar_url(avatarUrl);
                    latelyMessage.setId(userName);
                    String url = avatarUrl;
                    // With no avatar URL the holder's image is not reset, so a recycled view can
                    // keep the previous row's avatar.
                    if (!TextUtils.isEmpty(url)) {
                        avatarLoader.loadImage(url, conversationHolder.avatarView, R.drawable.icon_photo_default);
                    }
                    String name = nickname;
                    if (!TextUtils.isEmpty(name)) {
                        conversationHolder.nameView.setText(name);
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String date = simpleDateFormat.format(new Date(message.getMsgTime()));
                    conversationHolder.dateView.setText(date);
                    //设置消息未读数
                    if (conversation.getUnreadMsgCount() == 0) {
                        conversationHolder.countView.setVisibility(View.INVISIBLE);
                    } else if (conversation.getUnreadMsgCount() > 99) {
                        conversationHolder.countView.setText("99+");
                        conversationHolder.countView.setVisibility(View.VISIBLE);
                    } else {
                        conversationHolder.countView.setText(String.valueOf(conversation.getUnreadMsgCount()));
                        conversationHolder.countView.setVisibility(View.VISIBLE);
                    }
                    // The normal background is set first on every bind, so a recycled holder loses
                    // the grey shade unless this conversation is in the shield list.
                    conversationHolder.countView.setBackgroundResource(R.drawable.shape_message_count_background);
                    if(FRuntimeData.getInstance().getShield_group_chats_ids() != null){
                        String [] shieldList = FRuntimeData.getInstance().getShield_group_chats_ids() ;
                        for (String s : shieldList) {
                            if(message.conversationId().equals(s)){
                                LogUtil.e("XX","环杏:消息列表:用户"+s+"被屏蔽");
                                conversationHolder.countView.setBackgroundResource(R.drawable.shape_message_count_background_gray);
                                break;
                            }
                        }
                    }
                    //设置消息内容
                    if (message.getIntAttribute("extra_group_chat_id", -1) > 0) {
                        showGroupMessageSummary(message, conversationHolder.messageView);
                    } else {
                        showMessageSummary(message, conversationHolder.messageView);
                    }
                }
                conversationHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Passes the raw adapter position, which includes the header row,
                            // while onDeleteClick gets a position with the header already
                            // subtracted.
                            listener.onConversationClick(latelyMessage, pos);

                        }
                    }
                });
                final String tempUserName = userName;
                conversationHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Reads the position at click time, so it stays correct after rows
                            // above have been inserted or removed. It subtracts 1 for the header
                            // row.
                            listener.onDeleteClick(tempUserName, holder.getAdapterPosition() - 1);
                        }
                    }
                });

                break;
            case TYPE_HEADER:
                SystemNotificationHolder systemNotificationHolder = (SystemNotificationHolder) holder;
                systemNotificationHolder.notificationLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onHeaderClick();
                        }
                    }
                });
                if (commomsResult != null) {
                    // Zero hides the badge with GONE, while the conversation rows use INVISIBLE.
                    if (commomsResult.getUnread_num() == 0) {
                        systemNotificationHolder.countView.setVisibility(View.GONE);
                    } else if (commomsResult.getUnread_num() > 99) {
                        systemNotificationHolder.countView.setVisibility(View.VISIBLE);
                        systemNotificationHolder.countView.setText("99+");
                    } else {
                        systemNotificationHolder.countView.setText(String.valueOf(commomsResult.getUnread_num()));
                        systemNotificationHolder.countView.setVisibility(View.VISIBLE);
                    }
                    SystemUserB systemUserB = commomsResult.getSystem_user();
                    if (systemUserB != null) {
                        String name = systemUserB.getNickname();
                        if (!TextUtils.isEmpty(name)) {
                            systemNotificationHolder.nameView.setText(name);
                        }
                        String content = systemUserB.getDescription();
                        if (!TextUtils.isEmpty(content)) {
                            systemNotificationHolder.contentView.setText(content);
                        }
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        // The server time is in seconds while Date expects milliseconds:
                        // 1,500,000,000 becomes 1,500,000,000,000.
                        String date = simpleDateFormat.format(new Date(systemUserB.getLast_message_time() * 1000L));
                        systemNotificationHolder.timeView.setText(date);
                        //加载用户头像
                        String url = systemUserB.getAvatar_url();
                        if (!TextUtils.isEmpty(url)) {
                            avatarLoader.loadImage(url, systemNotificationHolder.avatarView, R.drawable.icon_photo_default);
                        }
                    }
                    //动态信息未读数
                    if (commomsResult.getFeed_message_num() == 0) {
                        systemNotificationHolder.unreadLabel.setVisibility(View.INVISIBLE);
                    } else {
                        systemNotificationHolder.unreadLabel.setVisibility(View.VISIBLE);
                        systemNotificationHolder.unreadLabel.setText("" + commomsResult.getFeed_message_num());
                    }
                    systemNotificationHolder.netaLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    //查看通话记录
                    systemNotificationHolder.callRecordsLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ControllerProvider.getCoreController().goTo(CallRecordsActivity.class);
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示消息内容
     */
    private void showMessageSummary(EMMessage message, TextView messageView) {
        // Message types not listed here leave the previous text in the view. This method never
        // clears messageView first.
        switch (message.getType()) {
            case TXT:
                EMTextMessageBody textBody = (EMTextMessageBody) message.getBody();
                String supportType = message.getStringAttribute("Chat_SupportType", "");
                // A share with an unknown shareContent_type, or an unmatched support type, also
                // leaves the previous text in place.
                if (supportType.equals("ShareType")) {
                    if (message.getStringAttribute("shareContent_type", "").equals("RoomshareContent")) {
                        messageView.setText(R.string.chat_message_room);
                    } else if (message.getStringAttribute("shareContent_type", "").equals("JokeshareContent")) {
                        messageView.setText(R.string.chat_message_post);
                    }
                } else if (supportType.equals(ChatKeys.chatTypeNames[2])) {
                    messageView.setText(R.string.chat_message_emoji);
                } else if (supportType.equals(ChatKeys.chatTypeNames[3])) {
                    messageView.setText(R.string.chat_message_gift);
                } else if (supportType.equals(ChatKeys.chatTypeNames[0])) {
                    messageView.setText(textBody.getMessage());
                }
                break;
            case IMAGE:
                messageView.setText(R.string.chat_message_image);
                break;
            case VOICE:
                messageView.setText(R.string.chat_message_voice);
                break;

            default:
                break;
        }
    }

    /**
     * 显示群聊的信息内容
     */
    private void showGroupMessageSummary(EMMessage message, TextView messageView) {
        String summary = "";
        String title = "";
        // Only received messages get a "nickname:" prefix, so the user's own messages show bare
        // content.
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            title = message.getStringAttribute("chat_from_nick_name", "") + ":";
        }
        switch (message.getType()) {
            case TXT:
                EMTextMessageBody textBody = (EMTextMessageBody) message.getBody();
                String supportType = message.getStringAttribute("Chat_SupportType", "");
                // A non-empty "GroupReminder" wins over every support type and is shown without
                // the sender prefix.
                if (!TextUtils.isEmpty(message.getStringAttribute("GroupReminder", ""))) {
                    summary = context.getString(R.string.chat_message_tips);
                } else if (supportType.equals("ShareType")) {
                    if (message.getStringAttribute("shareContent_type", "").equals("RoomshareContent")) {
                        summary = title + context.getString(R.string.chat_message_room);
                    } else if (message.getStringAttribute("shareContent_type", "").equals("JokeshareContent")) {
                        summary = title + context.getString(R.string.chat_message_post);
                    }
                } else if (supportType.equals(ChatKeys.chatTypeNames[3])) {
                    summary = title + context.getString(R.string.chat_message_gift);
                } else if (supportType.equals(ChatKeys.chatTypeNames[2])) {
                    summary = title + context.getString(R.string.chat_message_emoji);
                } else if (supportType.equals(ChatKeys.chatTypeNames[0])) {
                    summary = title + textBody.getMessage();
                }
                break;
            case IMAGE:
                summary = title + context.getString(R.string.chat_message_image);
                break;
            case VOICE:
                summary = title + context.getString(R.string.chat_message_voice);
                break;

            default:
                break;
        }
        // Always overwrites the view; unknown types give an empty string, unlike
        // showMessageSummary.
        messageView.setText(summary);
    }

    public void updateHeader(CommomsResultP commomsResult) {
        this.commomsResult = commomsResult;
        // Rebinds only row 0, the header, without touching the conversation rows.
        notifyItemChanged(0);
    }

    /**
     * The argument is ignored; rows are always re-read from presenter.loadConversations().
     */
    public void refreshConversations(List<EMConversation> conversations) {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Plus one for the header, so the count is never below 1 even with no conversations.
        return presenter.loadConversations().size() + 1;
    }

    /**
     * 消息列表的点击回调
     */
    public interface MessageActionListener {
        /**
         * 系统通知点击
         */
        void onHeaderClick();

        /**
         * 会话消息点击
         */
        void onConversationClick(LatelyMessageB latelyMessageB, int position);

        /**
         * 会话消息侧滑删除按钮点击
         */
        void onDeleteClick(String userName, int position);
    }

    public void setMessageActionListener(MessageActionListener listener) {
        this.listener = listener;
    }

    /**
     * 系统会话的holder
     */
    class SystemNotificationHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView countView;
        private TextView nameView;
        private TextView contentView;
        private TextView timeView;
        private RelativeLayout notificationLayout;
        private RelativeLayout netaLayout;
        private LinearLayout callRecordsLayout;
        private TextView unreadLabel; //动态信息未读数

        public SystemNotificationHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_message_name);
            timeView = (TextView) view.findViewById(R.id.tv_message_time);
            avatarView = (ImageView) view.findViewById(R.id.iv_notification);
            countView = (TextView) view.findViewById(R.id.tv_message_count);
            contentView = (TextView) view.findViewById(R.id.tv_message_content);
            notificationLayout = (RelativeLayout) view.findViewById(R.id.rv_system_notification);
            netaLayout = (RelativeLayout) view.findViewById(R.id.layout_neta);
            unreadLabel = (TextView) view.findViewById(R.id.txt_unreadLabel_neta);
            callRecordsLayout = (LinearLayout) view.findViewById(R.id.ll_call_records);
        }
    }

    /**
     * 消息列表的holder
     */
    class ConversationHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView messageView;
        private TextView dateView;
        private TextView countView;
        private RelativeLayout itemLayout;
        private SwipeMenuLayout swipeMenu;
        private FrameLayout deleteLayout;

        public ConversationHolder(View view) {
            super(view);
            avatarView = (CircleImageView) view.findViewById(R.id.iv_user_icon);
            nameView = (TextView) view.findViewById(R.id.tv_user_name);
            messageView = (TextView) view.findViewById(R.id.tv_message);
            dateView = (TextView) view.findViewById(R.id.tv_date);
            countView = (TextView) view.findViewById(R.id.tv_message_count);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rv_item);
            swipeMenu = (SwipeMenuLayout) view.findViewById(R.id.swipeMenuLayout);
            deleteLayout = (FrameLayout) view.findViewById(R.id.fl_delete);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_CONVERSATION;
    }
}
