/*
 * Shared constants: relative server API paths under /api/, the API version text, a broadcast
 * action and analytics event keys. Most members are final, but Msg_founction is a plain static
 * that any code can reassign at run time.
 */
package com.app.model;

/**工程常量
 * BaseConstants
 */
public class BaseConst {
   /**
    * 接口版本
    *
    * */
    public static final String API_VERSION = "1.5";

    /**
     * 消息接口
     */

    public static final String API_MESSAGES="/api/messages";
    /**
     * 通知消息
     * */

    public static final String API_NOTIFIES="/api/notifies";
    /**
     * 获取软件更新接口
     * */
    public static final String API_SOFT_VERSIONS="/api/soft_versions/latest";
    /**
     * android 绑定推送的注册码
     * */

    public static final String API_BIND_PUSH_CID="/api/users/push_token";
    /**
     *  删除聊天
     * */
    public static final String API_CHAT_DELETE="/api/messages/delete_chat";

    /**
     *  客户端主题
     */
    public static final String API_CLIENT_THEMES_UPDATE="/api/client_themes";

    /**
     * 用户上线
     */

    public static final String API_USER_ACTIVE="/api/users/active";

    /**
     * 消息详情
     */
    public  static final String API_MESSAGE_SHOW="/api/messages/show";
    /**
     * A comma-separated list of message feature keys. Its four entries are the same texts as the
     * MSG_FUNCITON_YFZS, GIFT, BURN and RED_ENVELOPE values in CustomConstants, while the camera
     * and album keys are absent, so splitting it on commas yields exactly four items.
     */
    public static String Msg_founction="msg_yf,msg_gift,msg_burn,msg_red_envelope";

    //广播
    public  static final  String BROADCAST_ACTION_NOTIFICATION="action.notification";
    /**
     * 用户客户端状态
     */

    public static final String API_USER_CLIENT_STATUS="/api/users/client_status";
    /**
     * 友盟统计常量
     * */

    public static final String  UMENG_register="register";
    /**
     * Analytics event keys. The lowercase text is the key recorded, so a constant can be renamed
     * freely, but changing its value changes which event is logged.
     */
    public final static  String UMENG_message_list="message_list";
    public final static  String UMENG_phone_list="phone_list";
    public final static  String UMENG_setting="setting";
    public final static  String UMENG_userdetails="userdetails";
    public final static  String UMENG_report="report";
    public final static  String UMENG_chat="chat";
    public final static  String UMENG_editinfo="editinfo";
    public final static  String UMENG_lastonline="lastonline";
    public final static  String UMENG_contact="contact";
    public static  final String UMENG_login="login";
    public static  final String UMENG_chatroom="chatroom";
    public static  final String UMENG_updateinfo="updateinfo";
    public static final String UMENG_giftshop="giftshop";
    public static final String UMENG_myincome="myincome";
    public static final String UMENG_myaccount="myaccount";
    public static final String UMENG_chatroom_online="chatroom_online";
    public static final String UMENG_byuser_online="byuser_online";



}
