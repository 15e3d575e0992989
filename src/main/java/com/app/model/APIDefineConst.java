/*
 * Holds a flat set of string constants, mostly relative request paths that name server endpoints,
 * grouped by feature under banner comments that run from user accounts and rooms to games and
 * group chats. There are no methods and no mutable state. Each field is a public static final
 * String set from a literal, so Java inlines it as a compile-time constant into every class that
 * reads it, and an edited value reaches those classes only after they are recompiled. Every path
 * begins with a slash and most sit under /api; API_VERSION and BROADCAST_ACTION_NOTIFICATION are
 * not paths.
 */
package com.app.model;

/**
 * No constructor is declared, so Java supplies a public no-argument one, but an instance would
 * hold nothing, since every member is static and read through the class name. Several constants
 * share one value: API_SEND_CHAT_MESSAGE and API_SYS_NOTIFY_CHATS are both /api/chats, and
 * API_SEND_GIFT and API_GIFT_STORE are both /api/gifts. They are separate fields, so editing one
 * literal leaves the other unchanged, and a lookup from a path back to a constant name cannot tell
 * them apart. Grouping exists only in comments: API_ROOM_MIC points under /api/users, and
 * API_USER_SEARCH sits among the room constants.
 */
public class APIDefineConst {
    /**
     * A bare version string, not a path: unlike the path constants here, it has no leading slash
     * and no /api prefix. It is text rather than a number, so String.equals treats 1.5 and 1.50 as
     * different values, and plain string ordering puts 1.10 before 1.5.
     */
    public final static String API_VERSION = "1.5";
    /**
     * Unlike the other paths here, this one ends in a fixed numeric segment, so the value always
     * names that one resource under /api/products, and pointing it elsewhere means editing the
     * literal. Its name starts with URL_ rather than the API_ prefix the endpoint constants use,
     * so a search for API_ names misses it.
     */
    public final static String URL_VIP = "/api/products/2";


    //-----------------------------------(   USER ACTION API  ) ---------------------------------------

    //用户注册
    public final static String API_USER_REGISTER = "/api/users/register";

    //用户登录
    public final static String API_USER_LOGIN = "/api/users/login";

    //退出系统
    public final static String API_USER_LOGINOUT = "/api/users/logout";

    /**
     * A separate endpoint from API_USER_LOGIN, although both live under /api/users. The two
     * literals differ only in the mobile_ prefix, so picking the wrong constant still yields a
     * well-formed path. It shares the mobile_ naming of API_MOBILE_REGISTER and
     * API_FORGET_PASSWORD_MOBILE further down, while API_MOBILE_VERIFY_CODE, marked for the same M
     * group, points at /api/users/send_auth with no mobile_ in it.
     */
    public final static String API_MOBILE_LOGIN = "/api/users/mobile_login";



    //找回密码
    public final static String API_RETRIEVE_PASSWORD = "/api/users/retrieve_password";
    //三方登录
    public final static String API_THIRD_LOGIN = "/api/users/third_login";


    //发送谷歌推送token
    public final static String API_USERS_GOOGLE_PUSH_TOKEN = "/api/users/google_push_token";


    //M 获取验证码
    public final static String API_MOBILE_VERIFY_CODE = "/api/users/send_auth";

    //M 手机注册
    public final static String API_MOBILE_REGISTER = "/api/users/mobile_register";

    //M 手机修改密码
    public final static String API_FORGET_PASSWORD_MOBILE = "/api/users/mobile_retrieve_password";

    //M 绑定手机号
    public final static String API_USERS_BIND_MOBILE = "/api/users/binding_mobile";

    //M 绑定信息
    public final static String API_USERS_BIND_INFO = "/api/users/binding_info";

    //发送邮箱验证码
    public final static String API_SEND_EMAIL = "/api/users/send_email";

    //M 绑定第三方登录
    public final static String API_USERS_BIND_THIRD = "/api/users/binding_thrd";

    //M 绑定邮箱
    public final static String API_USERS_BIND_EMAIL = "/api/users/binding_mail";




    //---------------------------------------------------------------------------------------------

    //用户信息修改
    public final static String API_USER_UPDATE_INFO = "/api/users/update";


    //获取用户信息
    public final static String API_USER_DETAILS = "/api/users/detail";

    //获取其他用户信息
    public final static String API_USER_DETAILS_OTHER = "/api/users/other_detail";

    //获取用户所有礼物
    public final static String API_USERS_ALL_GIFTS = "/api/user_gifts/all_gifts";

    //获取国家列表
    public final static String API_USER_COUNTRIES = "/api/countries";


    //个人自定义列表
    public final static String API_USER_CUSTOMS = "/api/users/customs";

    //获取用户相册
    public final static String API_USER_ALBUM = "/api/albums";

    //获取用户背包
    public final static String API_BACK_PACKS = "/api/backpacks";

    //获取用户礼物
    public final static String API_USER_GIFTS = "/api/user_gifts/user_gifts";

    //获取礼物资源
    public final static String API_GIFT_RESOURCES = "/api/gift_resources";

    //赠送礼物
    public final static String API_SEND_GIFT = "/api/gifts";


    //获取用户菜单列表
    public final static String API_USER_MENUS = "/api/user_menus";

    //用户礼物取消
    public final static String API_GIFTS_CANCEL_CARGIFT = "/api/user_gifts/cancel_gift";

    //用户战车礼物购买
    public final static String API_CAR_GIFT = "/api/user_gifts/set_gift";

    //获取用户勋章
    public final static String API_USER_MEDAL = "/api/user_medals";

    //获取勋章明细备注未归属房间勋章
    public final static String API_USER_MEDAL_DETAIL = "/api/user_medals/detail";

    //勋章佩戴
    public final static String API_USER_MEDAL_UP = "/api/user_medals/up";

    //勋章卸载
    public final static String API_USER_MEDAL_DOWN = "/api/user_medals/down";


    //赠送背包礼物
    public final static String API_SEND_BACK_PACKS = "/api/backpacks/send_gift";

    //获取用户粉丝数列表
    public final static String API_USER_FOLLOWER = "/api/followers";

    //粉丝列表
    public final static String API_FOLLOWER_LIST = "/api/followers/list";

    //获取用户关注的房间
    public final static String API_USERS_FOLLOW_ROOMS = "/api/users/follow_rooms";

    //获取用户家族房间
    public final static String API_USERS_FAMILY_ROOMS = "/api/users/family_rooms";

    //聊天用户信息获
    public final static String API_USER_EMCHAT = "/api/users/emchat";

    //聊天消息操作
    public final static String API_SEND_CHAT_MESSAGE = "/api/chats";


    //获取好友列表
    public final static String API_USER_FRIENDS = "/api/friends";

    //清除好友
    public final static String API_FRIENDS_CLEAR = "/api/friends/clear";

    //同意好友申请
    public final static String API_FRIENDS_AGREE = "/api/friends/agree";

    //拒绝好友申请
    public final static String API_FRIENDS_REFUSE = "/api/friends/refuse";

    //添加好友
    public final static String API_USERS_ADD_FRIENDS = "/api/users/add_friends";

    //商城列表
    public final static String API_STORES = "/api/stores";

    //系统通知详情列表
    public final static String API_SYS_NOTIFY_DETAIL = "/api/chats/detail";

    //系统通知列表
    public final static String API_SYS_NOTIFY_CHATS = "/api/chats";

    //系统通知好友消息
    public final static String API_SYS_NOTIFY_FRIEND_MESSAGE = "/api/chats/friend_message";


    //视频聊天消息操作
    public final static String API_VIDEO_CHAT_REPORT = "/api/call_histories/call";

    //错误上报
    public final static String API_ERRORS_REPORT = "/api/errors/report";


    //修改麦位状态
    public final static String API_ROOM_MIC = "/api/users/set_microphone";


    //任务上报
    public final static String API_JOBS_REPORT = "/api/jobs/report";

    //app日活跃量数据
    public final static String API_APP_ACTIVES = "/api/devices/active";

    //获取开屏数据
    public final static String API_BANNERS = "/api/banners";

    //开屏广告点击
    public final static String API_BANNERS_CLICK = "/api/banners/click";

    //用户签到状态查询
    public final static String API_SIGN_IN_SHOW = "/api/users/is_sign_in";

    //用户签到上报
    public final static String API_SIGN_IN_REPORT = "/api/users/sign_in";

    //OSS 数据获取oss_config
    public final static String API_OSS_CONFIG = "/api/product_channels/mobile_upload_file_oss_config";

    //OSS STS Service Api 服务URL
    public final static String API_OSS_STSSERVICE = "/ali_yun/sts_oss_config";


    //-----------------------------------房间API接口 --------------------
    //房间信息
    public final static String API_ROOM_BASIC_INFO = "/api/rooms/basic_info";

    //任务列表
    public final static String API_JOBS = "/api/jobs";

    //获取房间热度排行列表
    public final static String API_ROOM_HOT_RANK_LIST = "/api/rooms/hot_rank_list";

    //获取家族列表
    public final static String API_ROOMS_FAMILY = "/api/rooms/family";

    //家族搜索
    public final static String API_ROOMS_FAMILY_SEARCH = "/api/rooms/family_search";

    //申请加入家族
    public final static String API_ROOMS_APPLY_FAMILY = "/api/rooms/apply_family";

    //同意加入家族或取消申请加入
    public final static String API_ROOMS_APPLY_FAMILY_CONFIRM = "/api/rooms/apply_family_confirm";

    //退出家族
    public final static String API_ROOMS_EXIT_FAMILY = "/api/rooms/exit_family";

    //获取房间财富排名列表
    public final static String API_ROOM_WEALTH_RANK_LIST = "/api/rooms/wealth_rank_list";


    //获取首页列表
    public final static String API_ROOMS = "/api/rooms";

    //获取全部房间
    public final static String API_ROOMS_ALL = "/api/rooms/all";

    //获取活动H5
    public final static String API_ROOMS_ACTIVITIES = "/api/rooms/activities";

    //获取房间管理员列表
    public final static String API_ROOMS_MONAGERS = "/api/rooms/managers";

    //添加管理员
    public final static String API_ADD_ROOMS_MONAGERS = "/api/rooms/add_manager";

    //删除管理员
    public final static String API_DELETE_ROOMS_MONAGERS = "/api/rooms/delete_manager";

    //获取房间详情
    public final static String API_ROOM_DETAILS = "/api/rooms/detail";

    //创建房间
    public final static String API_ROOM_CREATE = "/api/rooms/create";
    //快速创建房间
    public final static String API_ROOM_QUICKLY_CREATE = "/api/rooms/quickly_create";

    //修改房间
    public final static String API_ROOM_UPDATE = "/api/rooms/update";

    //更新房间话题
    public final static String API_ROOMS_UPDATE_TOPIC = "/api/rooms/update_topic";

    //关注房间
    public final static String API_ROOM_FOLLOW = "/api/rooms/follow";

    //进入房间
    public final static String API_ROOM_ENTER = "/api/rooms/enter";

    //退出房间
    public final static String API_ROOM_EXIT = "/api/rooms/exit";

    //房间锁定
    public final static String API_ROOM_LOCK = "/api/rooms/lock";

    //房间解锁
    public final static String API_ROOM_UNLOCK = "/api/rooms/unlock";

    //解锁到期时间
    public final static String API_ROOMS_LOCK_EXIRE_AT = "/api/rooms/lock_expire_at";

    //房间开启麦序升级
    public final static String API_ROOMS_UPGRADE_ROOM_SEAT = "/api/rooms/upgrade_room_seat";

    //房间主题列表
    public final static String API_ROOM_THEMES = "/api/room_themes";

    //房间主题购买
    public final static String API_ROOM_THEMES_BUY = "/api/room_themes/buy";

    //用户已购买的房间主题
    public final static String API_ROOM_THEMES_BUY_LIST = "/api/room_themes/user_room_theme";

    //房间主题设置
    public final static String API_SET_ROOM_THEMES = "/api/rooms/set_theme";

    //房间主题关闭
    public final static String API_CLOSE_ROOM_THEMES = "/api/rooms/close_theme";


    //房间内禁言
    public final static String API_CLOSE_CHAT = "/api/rooms/close_chat";
    //房间内禁用开启
    public final static String API_OPEN_CHAT = "/api/rooms/open_chat";

    //房间内禁用列表
    public final static String API_ROOM_CLOSE_CHAT_USERS = "/api/rooms/close_chat_users";

    //房间内踢除
    public final static String API_KICK_LIVEROOM = "/api/rooms/kicking";

    //房间禁止列表
    public final static String API_ROOM_FORBID_ENTER_ROOM_LIST = "/api/rooms/forbid_enter_room_list";
    //解除禁止进入房间
    public final static String API_ROOM_FORBID_ENTER_ROOM_USER = "/api/rooms/del_forbid_enter_room_user";

    //获取房间分类
    public final static String API_ROOM_LABELS = "/api/room_labels";

    //房间主题商店列表
    public final static String API_ROOM_THEME_SHOP_LIST = "/api/room_themes/shop_list";

    //获取房间用户列表
    public final static String API_ROOM_USERS = "/api/rooms/users";

    //每日房间点亮奖励
    public final static String API_RECEIVE_ROOM_BONUS = "/api/rooms/receive_room_bonus";

    //房间最小化
    public final static String API_ROOMS_MINIMIZE_ROOM = "/api/rooms/minimize_room";

    //根据兴趣和图像获取房间列表
    public final static String API_ROOM_INTERESTED_SEARCH = "/api/rooms/interest";

    //用户列表搜索
    public final static String API_USER_SEARCH = "/api/users/search";

    //精确搜索
    public final static String API_USERS_PRECISE_SEARCH = "/api/users/precise_search";

    //根据兴趣获取用户列表
    public final static String API_USER_INTERESTED_SEARCH = "/api/users/interest";





    //获取直播间用户列表
    public final static String API_ROOM_INVITING_USERS = "/api/rooms/inviting_users";


    //上麦
    public final static String API_LIVE_SEAT_UP = "/api/room_seats/up";
    //下麦
    public final static String API_LIVE_SEAT_DOWN = "/api/room_seats/down";
    //锁麦
    public final static String API_LIVE_SEAT_CLOSE = "/api/room_seats/close";
    //解锁麦
    public final static String API_LIVE_SEAT_OPEN = "/api/room_seats/open";
    //直播间开麦克
    public final static String API_LIVE_SEAT_SPEAKER_OPEN = "/api/room_seats/open_microphone";
    //关闭直播间麦克
    public final static String API_LIVE_SEAT_SPEAKER_MUTE = "/api/room_seats/close_microphone";
    //禁用声卡
    public final static String API_CLOSE_MUSIC = "/api/room_seats/close_music_permission";
    //开启声卡
    public final static String API_OPEN_MUSIC = "/api/room_seats/open_music_permission";

    // 是否可以抱麦(声网连麦)
    public final static String API_ROOM_SEATS_CHECH_UP = "/api/room_seats/check_up";




    //get music list
    public final static String API_MUSICS = "/api/musics";

    //delete musics
    public final static String API_MUSIC_DELETE = "/api/musics/delete";

    //download moisc
    public final static String API_MUSIC_DOWN = "/api/musics/down";

    //获取用户音乐列表
    public final static String API_USER_MUSICS = "/api/users/musics";

    //音频章节
    public final static String API_AUDIO_CHAPTERS = "/api/audio_chapters";


    //开启禁用直播间聊天
    public final static String API_LIVE_OPEN_USER_CHAT = "/api/rooms/open_user_chat";
    /**
     * This is the closing half of the pair the comment above describes, and it differs from
     * API_LIVE_OPEN_USER_CHAT only in open versus close. Three look-alike families must not be
     * swapped. The first is these user_chat room paths. The second is API_OPEN_CHAT and
     * API_CLOSE_CHAT, room paths without user_. The third is the group-chat versions under
     * /api/group_chats, which reuse both final segments.
     */
    public final static String API_LIVE_CLOSE_USER_CHAT = "/api/rooms/close_user_chat";

    //举报接口地址
    public final static String API_REPORT_WEB = "/m/complaints";


    //获取转盘游戏状态
    public final static String API_TURNTABLE_GAME_STATUS = "/api/turntable_game/status";

    //关闭游戏
    public final static String API_TURNTABLE_CLOSE = "/api/turntable_game/close";

    //打开游戏
    public final static String API_API_TURNTABLEGAME_START = "/api/turntable_game/start";

    //发起PK
    public final static String API_PK_INITIATE = "/api/rooms/initiate_pk";

    //PK历史记录
    public final static String API_PK_HISTORIES = "/api/rooms/pk_histories";

    //房间邀请用户列表 (连麦使用)
    public final static String API_ROOM_SEATS_INVITE_USERS_LOCK = "/api/room_seats/invite_users_lock";




    //---------------------聊天API 接口-------------------------
    //获取未读消息数
    public final static String API_CHATS_GLOBAL_UNREAD_NUM = "/api/chats/global_unread_num";
    /**
     * Shares the comment above with API_CHATS_GLOBAL_UNREAD_NUM. The two literals differ only by
     * the global_ prefix on the last segment, so they address separate endpoints, both under
     * /api/chats. That /api/chats prefix is also the whole value of API_SEND_CHAT_MESSAGE and
     * API_SYS_NOTIFY_CHATS, so a startsWith test on /api/chats would match these too.
     */
    public final static String API_CHATS_UNREAD_NUM = "/api/chats/unread_num";

    //检查敏感词
    public final static String API_CHATS_CHECK_WORD = "/api/chats/check_word";

    //退出聊天
    public final static String API_CHATS_EXIT = "/api/chats/exit";

    //---------------------声音聊天API 接口-------------------------
    //申请声网信息
    public final static String API_AGORA_SIGNALING_KEY = "/api/rooms/signaling_key";

    //语音通话
    public final static String API_VOICE_CALL = "/api/voice_calls";

    //打开声音聊天中更新声网消息
    public final static String API_CALLINFO_UPDATE = "/api/voice_calls/update";

    //通话记录
    public final static String API_CALL_HISTORIES = "/api/call_histories";

    //拒绝通话
    public final static String API_CALLREFUSE = "/api/call_histories/call_refuse";

    //通话加时
    public final static String API_CALL_ADD_TIMER = "/api/call_histories/add_time";

    //通话评价
    public final static String API_CALL_ASSESS = "/api/call_histories/assess";

    //通话接通
    public final static String API_CALL_CONNECT = "/api/call_histories/connect";

    //挂断通话
    public final static String API_CALL_HANGUP = "/api/call_histories/hang_up";

    //获取WebSocket服务器地址
    public final static String API_SOFTS_SOCKET_SERVER = "/api/websocket/end_point";

    //---------------------国家API 接口（查询带有短信验证码的国家）-------------------------
    public final static String API_COUNTRIES_WITH_SMS = "/api/countries/texting_country";

    //---------------------排行榜API 接口-------------------------
    //获取好友或者自己的排行
    public final static String API_USERS_RANK = "/api/users/rank";

    // ---------------------推荐列表API 接口-----------------------
    // 推荐列表
    public final static String API_USERS_RECOMMEND = "/api/users/user_recommend";


    //---------------------玩游戏API 接口-------------------------
    //玩游戏
    public final static String API_GAMES = "/api/games";

    //详情
    public final static String API_GAMES_DETAIL = "/api/games/detail";

    //发起玩游戏
    public final static String API_GAMES_INITIATE = "/api/games/initiate";

    //取消玩游戏
    public final static String API_GAMES_CANCEL = "/api/games/cancel";

    //忽略玩游戏
    public final static String API_GAMES_REFUSE = "/api/games/refuse";

    //同意玩游戏
    public final static String API_GAMES_AGREE = "/api/games/agree";

    //进入玩游戏
    public final static String API_GAMES_ENTER = "/api/games/enter";

    //申请匹配
    public final static String API_GAMES_MATCH = "/api/games/match";

    //发起随机匹配
    public final static String API_GAMES_RANDOM_MATCH = "/api/games/random_match";

    //玩游戏发表情
    public final static String API_EMOTICON_IMAGES = "/api/emoticon_images";

    //进入游戏匹配
    public final static String API_GAMES_MATCH_ENTER = "/api/games/match_enter";

    //取消游戏匹配
    public final static String API_GAMES_CANCEL_MATCH = "/api/games/cancel_match";

    //取消游戏随机匹配
    public final static String API_GAMES_CANCEL_RANDOM_MATCH = "/api/games/cancel_random_match";

    //发起游戏回调
    public final static String API_GAMES_INITIATE_CALLBACK = "/api/games/initiate_callback";

    //退出对战
    public final static String API_GAMES_LEAVE_CHAT = "/api/games/leave_chat";

    //游戏中发送表情
    public final static String API_EMOTICON_IMAGES_SEND_GAME_EMOTICON = "/api/emoticon_images/send_game_emoticon";


    //---------------------粉丝勋章API 接口-------------------------
    //粉丝勋章专属礼物
    public final static String API_GIFT_STORE = "/api/gifts";

    //粉丝勋章专属等级
    public final static String API_PEERAGES = "/api/peerages";

    //粉丝勋章详情
    public final static String API_PEERAGES_DETAIL = "/api/peerages/detail";

    //我的勋章是否显示
    public final static String API_PEERAGES_IS_HIDE = "/api/peerages/is_hide";

    //设置是否隐藏我的勋章
    public final static String API_PEERAGES_HIDE = "/api/peerages/hide";

    //---------------------分享-------------------------
    //分享详情
    public final static String API_SHATES_DETAIL = "/api/shares/detail";

    //分享结果
    public final static String API_SHATES_RESULT = "/api/shares/result";

    //---------------------产品渠道-------------------------

    //产品渠道详情
    public final static String API_PRODUCT_CHANNELS_DETAIL = "/api/product_channels/detail";

    //获取渠道域名
    public final static String API_PRODUCT_CHANNELS_DOMAIN = "/api/product_channels/domain";

    //--------------------------------软件升级--------------------------------
    public final static String API_SOFT_VERSIONS = "/api/soft_versions/upgrade";

    //---------------------获取财富排行榜跟魅力值排行榜-------------------------
    //财富排行榜
    public final static String API_USERS_WEALTH_RANK_LIST = "/api/users/wealth_rank_list";

    //魅力值排行榜
    public final static String API_USRS_CHARM_RANK_LIST = "/api/users/charm_rank_list";


    // -----------------------游乐圈-----------------------------
    //增加屏蔽消息
    public final static String API_FEEDS_ADD_SHIELD_FEED = "/api/feeds/add_shield_feed";

    //获取屏蔽列表信息
    public final static String API_FEEDS_GET_SHIELD_LIST = "/api/feeds/get_shield_feed_list";

    //删除屏蔽信息
    public final static String API_FEEDS_DEL_SHIELD_FEED = "/api/feeds/del_shield_feed";



    /**
     * Breaks the file's pattern: the value is dotted, with no leading slash and no /api prefix,
     * and the name starts with BROADCAST_ rather than API_. It sits between the feed-shield and
     * turntable groups without a heading of its own. Joining it to a server address as if it were
     * an endpoint path would give a malformed request path.
     */
    public final static String BROADCAST_ACTION_NOTIFICATION = "action.notification";

    //-----------------------游戏转转盘---------------------------------------
    public final static String API_TURNTABLEGAME = "/api/turntable_game";


    //-----------------------群聊api接口---------------------------------------
    //获取群聊群列表
    public final static String API_GROUP_CHATS = "/api/group_chats";
    //获取我的群
    public final static String API_GROUP_CHATS_MY_GROUP_CHATS = "/api/group_chats/my_group_chats";
    //获取我的审核
    public final static String API_GROUP_CHATS_MY_APPLY = "/api/group_chats/my_apply";
    //获取群聊群资料
    public final static String API_GROUP_CHATS_DETAIL = "/api/group_chats/detail";
    //搜索群聊列表
    public final static String API_GROUP_CHATS_SEARCH = "/api/group_chats/search";
    //推荐群列表
    public final static String API_GROUP_BANED_RECOMMEND = "/api/group_chats/recommend";
    //加群申请
    public final static String API_GROUP_CHATS_ADD_GROUP_CHAT = "/api/group_chats/add_group_chat";
    //更新我的群资料
    public final static String API_GROUP_CHATS_UPDATE = "/api/group_chats/update";
    //改变加群模式
    public final static String API_GROUP_CHATS_SET_JOIN_TYPE = "/api/group_chats/set_join_type";
    //设置通知模式
    public final static String API_GROUP_CHATS_SET_REMIND_TYPE = "/api/group_chats/set_remind_type";
    //审核群聊申请
    public final static String API_GROUP_CHATS_REVIEW_JOIN = "/api/group_chats/review_join";
    //返回执行已处理的
    public final static String API_GROUP_CHATS_JOIN_EXCE_REPORT = "/api/group_chats/join_exce_report";
    //等待审核
    public final static String API_GROUP_CHATS_WAIT_REVIEW = "/api/group_chats/wait_review";
    //开启聊天
    public final static String API_GROUP_CHATS_OPEN_USER_CHAT = "/api/group_chats/open_user_chat";
    //关闭聊天
    public final static String API_GROUP_CHATS_CLOSE_USER_CHAT = "/api/group_chats/close_user_chat";


    //开启所有聊天
    public final static String API_GROUP_CHATS_OPEN_CHAT = "/api/group_chats/open_chat";
    //关闭所有聊天
    public final static String API_GROUP_CHATS_CLOSE_CHAT = "/api/group_chats/close_chat";


    //管理员列表
    public final static String API_GROUP_CHATS_MANAGER_LIST = "/api/group_chats/manager_list";
    //更改管理员
    public final static String API_GROUP_CHATS_ADD_MANAGER = "/api/group_chats/add_manager";
    //删除管理员
    public final static String API_GROUP_CHATS_DELETE_MANAGER = "/api/group_chats/delete_manager";
    //更改群规
    public final static String API_GROUP_CHATS_CREATE_RULE = "/api/group_chats/create_rule";
    //发送群聊消息
    public final static String API_GROUP_CHATS_SEND_MSG = "/api/group_chats/send_msg";
    //获取群好友列表
    public final static String API_GROUP_CHATS_FRIEND_LIST = "/api/group_chats/friend_list";
    //搜索群用户
    public final static String API_GROUP_CHATS_SEARCH_USERS = "/api/group_chats/search_users";
    //踢出群聊
    public final static String API_GROUP_CHATS_KICK = "/api/group_chats/kick";
    //退出群聊
    public final static String API_GROUP_CHATS_QUIT_GROUP_CHAT = "/api/group_chats/quit_group_chat";
    //解散群聊
    public final static String API_GROUP_CHATS_DISBAND = "/api/group_chats/disband";
    //获取禁言列表
    public final static String API_GROUP_BANED_USER_LIST = "/api/group_chats/baned_user_list";
    //群主邀请
    public final static String API_GROUP_CHATS_HOST_INVITE = "/api/group_chats/host_invite";

}
