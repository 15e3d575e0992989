/*
 * Relative web page paths that the app opens. Most end in an open query key such as sid= or code=,
 * so the caller appends the value straight after the constant.
 */
package com.app.model;

public class AppWebConstant {
    public static final String URL_ABOUT_US = "/m/about?code=";//关于我们
    public static final String URL_AGREEMENT = "/m/users/agreement?code=";//用户协议
    public static final String URL_SECURITY = "/m/security_center?";//安全中心
    public static final String URL_HELP = "/m/help_center?";//帮助中心
    /**
     * The four product paths differ only in fee_type. Each ends with sid=, so the session id is
     * concatenated directly onto it.
     */
    public static final String URL_VIP = "/m/products?fee_type=vip&sid=";//VIP充值
    public static final String URL_DIAMOND = "/m/products?fee_type=diamond&sid=";//钻石充值
    public static final String URL_BUY_RED_BEAN = "/m/products?fee_type=money&sid=";//购买红豆
    public static final String URL_MONTHLY = "/m/products?fee_type=monthly&sid=";//包月
    public static final String API_LIMITE_ACTIVITY = "/m/advertisements/mobile_fare?sid=";//限时活动
    public static final String URL_FEE_MESSAGE_ACTIVITY = "/m/product_groups/list?sid=";//超惠充值
    public static final String URL_APP_StORE = "/appstore";
    public static final String URL_HOUSE_AUTH_PAGE = "/m/house_auth_histories?sid=";//房屋认证
    public static final String URL_POWER_ACTIVITY = "/m/product_groups/?sid=";//超惠充值
    public static final String URL_AVATAR_FAIL_REASON="/m/avatar/fail";//头像审核原因
    public static final String URL_LOVE_SHOW="/m/love_stories";//真爱秀
    public static final String URL_CLOSE_GAME_WEB="app://close/web/game/local";//本地标志，关闭界面
    public static final String URL_SETTING_MSG="/m/users/push_config?";
    public static final String URL_USER_INTERESTS_PAGE="/m/users/interests?sid=";//用户兴趣选择页面
    public static final String URL_WAP_ANSWER_MATCH_QUESTIONS = "/m/match_questions/exam";//答题链接
    /**
     * Holds the same text as URL_WAP_SET_MATCH_QUESTIONS, but the two are separate constants, so
     * editing one leaves the other unchanged.
     */
    public static final String URL_WAP_MATCH_QQUESTIONS = "/m/match_questions";//题库链接
    public static final String URL_WAP_SEX = "wap/articles"; //文章链接
    public static final String URL_WAP_SET_MATCH_QUESTIONS = "/m/match_questions"; // 设置题目链接
}
