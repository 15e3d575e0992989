/*
 * Builds and sends two kinds of chat SDK messages, group reminder texts and one-to-one couple
 * congratulation texts, and carries the details as message attributes. Group reminders enter
 * through sendGroupReminder or sendGroupReminderWithOperator, which add attributes that depend on
 * the reminder code. applyGroupAttributes then adds the shared group and sender attributes before
 * the message is sent and saved locally. The congratulation path builds its own attribute set and
 * reads the current user's avatar and nickname from the data helper.
 */
package com.app.hx.messaging;

import com.app.controller.ControllerProvider;
import com.app.chat.constants.ChatKeys;
import com.app.model.protocol.bean.GroupChatB;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

public class ChatEventTracker {

    /**
     * Role values written into the Reminder_role attribute for the reminder codes that carry one.
     */
    public static final int ROLE_MEMBER = 10;
    public static final int ROLE_ADMIN = 11;
    public static final int ROLE_OWNER = 12;

    // 替身
    private static final String PLACEHOLDER = "XX";

    public static void sendGroupReminder(int reminderCode, GroupChatB groupChat) {
        // Passes an empty operator name and ROLE_MEMBER, so codes 2 to 5 and 8 send an empty
        // operator name through this entry point.
        sendGroupReminderWithOperator(reminderCode, groupChat, "", ROLE_MEMBER);
    }

    public static void sendGroupReminderWithOperator(int reminderCode, GroupChatB groupChat, String operatorName, int role) {
        String admin_Reminder = "提示消息";
        EMMessage message = EMMessage.createTxtSendMessage(admin_Reminder, groupChat.getGroup_id());
        // Codes not listed here get only the shared attributes; for example code 15 adds the role
        // and the group's current name, while code 6 adds only the role.
        switch (reminderCode) {
            case 2:
                message.setAttribute("chat_beOperatedname", operatorName);
                break;
            case 3:
            case 4:
            case 5:
            case 8:
                message.setAttribute("Reminder_role", role);
                message.setAttribute("chat_beOperatedname", operatorName);
                break;
            case 6:
            case 7:
                message.setAttribute("Reminder_role", role);
                break;
            case 15:
                message.setAttribute("Reminder_role", role);
                message.setAttribute("extra_group_update_name", groupChat.getName());
                break;
        }

        // The shared attributes and the group chat type are set before sendMessage so the message
        // goes to the group; saveMessage then also stores it in the local conversation.
        applyGroupAttributes(message, reminderCode, groupChat);
        EMClient.getInstance().chatManager().sendMessage(message);
        EMClient.getInstance().chatManager().saveMessage(message);

    }

    /**
     * 发送Cp提示消息
     *
     * @param toAvatar
     * @param toNickName
     * @param to_user_id
     * @param Reminder_type
     */
    public static void sendCpCongratulation(String toAvatar, String toNickName, int to_user_id, int Reminder_type){
        EMMessage message = EMMessage.createTxtSendMessage("恭喜你们已经结为CP，快来聊聊天吧！", "" + to_user_id);
        message.setAttribute("chat_beOperatedname", "未知消息类型[此版本过低,请升级最新版本]");
        // Types 11 and 12 return before sending, so nothing goes out for them. Every other type
        // gets avatar and nickname attributes for both sides and is sent, but unlike group
        // reminders it is not saved explicitly.
        switch (Reminder_type) {
            case 11:
            case 12:
                return;
            default:
                //一般通用聊天属性
                message.setAttribute("chat_to_avatar", toAvatar);
                message.setAttribute("chat_to_nick_name", toNickName);
                message.setAttribute("chat_from_avatar",
                        ControllerProvider.getDataHelper().getCurrentUser().getAvatar_small_url());
                message.setAttribute("chat_from_nick_name",
                        ControllerProvider.getDataHelper().getCurrentUser().getNickname());
                message.setAttribute("Reminder_type", Reminder_type);
                message.setAttribute("Chat_SupportType", ChatKeys.chatTypeNames[1]);

                EMClient.getInstance().chatManager().sendMessage(message);
                return;
        }

    }

    /**
     * @Description: 处理额外消息属性
     */
    private static void applyGroupAttributes(EMMessage message, int reminderCode, GroupChatB groupChat) {
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setAttribute("extra_group_name", groupChat.getName());
        message.setAttribute("extra_group_avatar", groupChat.getAvatar_file_small_url());
        message.setAttribute("extra_group_chat_id", groupChat.getId());

        message.setAttribute("GroupReminder", "GroupReminder");
        message.setAttribute("Reminder_type", reminderCode);
        message.setAttribute("chat_from_nick_name",
                ControllerProvider.getDataHelper().getCurrentUser().getNickname());
        message.setAttribute("Chat_SupportType", ChatKeys.chatTypeNames[1]);

    }

}
