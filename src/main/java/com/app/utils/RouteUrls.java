package com.app.utils;

public class RouteUrls {
    //首页tab
    public static final String HOME = "app://home";
    public static final String NEW_USER = "app://users/new";
    public static final String MESSAGES = "app://messages";
    public static final String LOGOUT = "app://users/logout";
    public static final String UPDATE_INFO = "app://users/update_info";
    public static final String ROOM_DETAIL = "app://rooms/detail";
    public static final String BACK = "app://back";
    public static final String PERFECT_INFO = "app://users/perfect_info";
    public static final String ROOM_CREATE= "app://rooms/create";
    public static final String OTHER_USER_DETAIL = "app://users/other_detail";
    public static final String REG_AGREEMENT = "url://m/product_channels/reg_agreement";
    public static final String THIRD_AUTH_INS = "url://m/users/third_auth_url?type=ins";
    public static final String MOBILE_REGISTER = "url://m/users/mobile_register";
    public static final String ACCOUNT = "url://m/users/account";
    public static final String PRIVACY_AGREEMENT = "url://m/product_channels/privacy_agreement";  //隐私协议
    public static final String USER_AGREEMENT = "url://m/product_channels/user_agreement"; //用户协议
    public static final String GIFT_ORDERS = "url://m/gift_orders";
    public static final String LEVEL_INTRODUCE = "url://m/users/level_introduce";
    public static final String SERVICE = "url://m/product_channels/service";
    public static final String ABOUT = "url://m/product_channels/about";//关于我们
    public static final String STRATEGIES = "url://m/product_channels/strategies"; //攻略
    public static final String PRODUCTS = "url://m/products";
    public static final String PEERAGE_EXPLAIN = "url://m/peerages/explain"; //爵位介绍
    public static final String PEERAGE_DETAIL_PREFIX = "url://m/peerages/detail?id="; //爵位详情
    public static final String SEND_PEERAGE_PREFIX = "url://m/peerages/send_peerage?level="; //送爵位
    public static final String CUSTOM_SERVICE = "url://m/custom_service/server";

    //小游戏
    public static final String GAME_HISTORY = "url://m/games/histories_v2";// 我的游戏记录
    public static final String GAME_RANK = "url://m/games/rank"; //游戏排行榜
    public static final String GAME_BILLS = "url://m/games/bills"; //游戏流水
    public static final String ROOM_BONUS_LIST = "url://m/rooms/room_bonus_list";
    public static final String GOLD_HISTORY = "url://m/i_gold_histories/index?type=1";
    public static final String ROOM_LOCK_SHOP = "app://shop/room_lock";
    public static final String COMPLAINTS = "url://m/complaints"; // 投诉
    public static final String JOB_REVIEW_GOOGLE = "app://job/review?type=google";//google评价
    public static final String SIGN_IN = "app://users/sign_in";// 签到
    public static final String GOLD_WORKS = "url://m/gold_works";

    public static final String USER_MEDALS = "url://m/user_medals";

    public static final String INS_LOGIN = "app://ins_login";

    public static final String APPLY_FORBIDS = "url://m/apply_forbids";

    public static final String CUSTOMER_CHAT = "app://customer_chat";

    public static final String MESSAGES_SHOW = "app://messages/show";// 会话页面

    public static final String CUSTOMER_ONE_CHAT = "app://customer_one_chat";// 单聊

    public static final String FRIENDS = "app://friends";

    public static final String PEERAGE = "app://peerage";

    public static final String GAMES = "app://games"; //  游戏

    /**
     * This is a preferences key, not a route.
     */
    public static final String MESSAGE_FREE_KEY = "spmanager_message_free";

    /**
     * ROOM_LEVEL_LIMIT is one more than GIFT_LEVEL_LIMIT, and GIFT_LEVEL_LIMIT equals
     * REQUEST_CODE_450.
     */
    public static final int ROOM_LEVEL_LIMIT = 451;

    public static final int GIFT_LEVEL_LIMIT = 450;

    /**
     * It is mutable and shared by every caller, and it starts as an empty string.
     */
    public static String lastRoute = "";

    public static final String FEED_DETAIL = "app://feeds/detail";

    public static final String FEED_TOPICS = "app://feed_topics";

    /**
     * These are not final: they start at 720 by 1280 and keep those values until some code assigns
     * them.
     */
    public static int SCREEN_WIDTH = 720;

    public static int SCREEN_HEIGHT = 1280;

    public static final int REQUEST_CODE_110 = 110;

    /**
     * It has the same value 110 as REQUEST_CODE_110, so a result code of 110 matches both.
     */
    public static final int REQUEST_CODE_110_ALT = 110;

    public static final int REQUEST_CODE_111 = 111;

    public static final int REQUEST_CODE_112 = 112;

    public static final int REQUEST_CODE_113 = 113;

    public static final int REQUEST_CODE_450 = 450;

    //游戏类型-猜拳
    public static String GAME_MORA = "mora";

    //游戏类型-骰子
    public static String GAME_DICE = "dice";

    //游戏类型-老虎机
    public static String GAME_SLOT_MACHINE = "slot_machine";

    //游戏类型-抽签
    public static String GAME_PUMPING_NUMBER = "pumping_number";

    public static String GAME_FLIPCOIN = "flipcoin";

    //成就类型-新人
    public static final String BADGE_NEWCOMER = "newcomer";

    public static final String BADGE_TALENTED = "talented";

    public static final String BADGE_PROFESSIONAL = "professional";

    //成就类型-明星
    public static final String BADGE_STARS = "stars";

    //成就类型-富豪
    public static final String BADGE_MILLIONAIRE = "millionaire";

    //成就类型-VIP
    public static final String BADGE_VIP = "vip";

    //成就类型-贵族
    public static final String BADGE_ARISTOCRAT = "aristocrat";

    //默认为110
    public static int defaultLevel = REQUEST_CODE_110;

    //设置震动
    public static final String OPEN_VIBRATION = "openVibration";

    /**
     * OPEN_VIBRATION, OPEN_HINT and OPEN_SMALL_ICON are setting key names. The stored text of
     * OPEN_SMALL_ICON is "openSmaill", so readers must use the constant or that exact text.
     */
    public static final String OPEN_HINT = "openHint";

    public static final String OPEN_SMALL_ICON = "openSmaill";

    public static final String USER_DETAIL = "app://users/detail";



}
