/*
 * Holds only public static final constants and no methods, so nothing here has state or a call
 * order. Most are string names for chat message fields and markers, grouped by prefix (gift,
 * share, game, group, reminder). The class also holds one array of six chat type names and three
 * int kinds. Because every value is a compile-time constant, code comparing against these fields
 * depends on the exact spelling and case of each string.
 */
package com.app.chat.constants;

public class ChatKeys {

    public static final String groupReminder = "GroupReminder";//群聊提醒
    public static final String chatBeOperatedName = "chat_beOperatedname";//被操作人昵称
    public static final String gifUrl = "gif_url";//表情url
    //分享的类型
    public static final String shareContentType = "shareContent_type";
    public static final String shareContentTitle = "shareContent_title";// 分享的内容标题
    public static final String shareContentImage = "shareContent_image";// 分享的内容图片
    public static final String shareContentClickUrl = "shareContent_ClickUrl";// 分享的内容点击后跳转的链接
    public static final String giftReminderType = "gift_reminderType";
    public static final String giftCharmNum = "gift_charmNum";

    public static final String giftSvgaImageUrl = "gift_svga_image_url";
    public static final String giftImageUrl = "gift_image_url";
    public static final String giftName = "gift_name";
    public static final String giftNum = "gift_num";
    public static final String winnerId = "winner_id";
    public static final String chatSupportType = "Chat_SupportType";
    //游戏相关
    public static final String gameType = "GameType";// 游戏的类型
    //分享的类型
    public static final String shareType = "ShareType";
    public static final String chatGameBeginTime = "chat_game_beginTime";
    public static final String chatGameName = "chat_game_name";
    public static final String chatGameIcon = "chat_game_Icon";
    public static final String chatGameId = "chat_game_id";
    public static final String chatGameWinnerAvatar = "chat_game_winner_avatar";
    /**
     * These three names differ only in their final digit, from 1 to 3, with no entry for a fourth.
     */
    public static final String chatRecommendGame1 = "chat_recommend_game1";
    public static final String chatRecommendGame2 = "chat_recommend_game2";
    public static final String chatRecommendGame3 = "chat_recommend_game3";
    //是否是语音通话
    public static final String isVoiceCall = "is_voice_call";
    public static final String reminderSystemNotify = "Reminder_systemNotify";//系统提醒

    public static final String isVideoCall = "is_video_call";//是否是视频通话
    public static final String messageRecall = "message_recall";//消息撤回
    public static final String emIsBigExpression = "em_is_big_expression";//标识表情是否为大表情
    public static final String emExpressionId = "em_expression_id";// 表情id
    public static final String emAtList = "em_at_list";//@的成员列表
    /**
     * String.equals is case-sensitive, so only the exact uppercase ALL matches this value.
     */
    public final static String allMembers = "ALL";//@全部成员
    /**
     * Holds six names at indices 0 to 5, so index 4 is ShareType and index 5 is GameType. These
     * two entries are the same strings that shareType and gameType hold.
     */
    public static final String[] chatTypeNames = {"NormalType", "ReminderType", "GifType", "GiftType", "ShareType", "GameType"};
    /**
     * These three kinds take the values 1, 2 and 3, with no kind of 0. If one were used as an
     * index into chatTypeNames, chatKindOne would select ReminderType rather than NormalType.
     */
    public static final int chatKindOne = 1;
    public static final int chatKindTwo = 2;
    public static final int chatKindThree = 3;
    public static final String chatTypeKey = "chatType";
    public static final String userIdKey = "userId";
    public static final String customsChat = "customs_chat";
    public static final String chatToNickName = "chat_to_nick_name";
    public static final String chatToAvatar = "chat_to_avatar";
    public static final String chatFromNickName = "chat_from_nick_name";
    public static final String chatFromAvatar = "chat_from_avatar";
    public static final String cpChat = "CP_chat";
    public static final String matchingChat = "matching_chat";
    public static final String extraGroupFromUserId = "extra_group_from_user_id";// 来源用户id
    public static final String extraGroupChatId = "extra_group_chat_id";// 群id
    public static final String extraGroupAvatar = "extra_group_avatar";// 群头像
    public static final String extraGroupName = "extra_group_name";// 群名
    public static final String extraGroupUpdateName = "extra_group_update_name";// 更新后的群名
    /**
     * Shares the Reminder_ prefix with reminderSystemNotify, but each of the three is a separate
     * string.
     */
    public static final String reminderRole = "Reminder_role";
    public static final String reminderType = "Reminder_type";

}
