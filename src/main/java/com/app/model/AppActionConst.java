package com.app.model;

public class AppActionConst {

    /**
     * APP模块公用方法访问地址
     */
    public final static String APP_USER_ACT = "app://user/active";
    public final static String APP_USER_ROLL = "app://user/rollshow";
    public final static String APP_USER_SERVICE = "app://user/open/service";
    public final static String APP_USER_UNREADNUMBER = "app://user/unreadnumber";

    public final static String APP_USER_HOMEPAGE = "app://user/main/homepage";
    public final static String APP_USER_MESSAGE = "app://user/message";

    public final static String APP_USER_START_STATUS = "app://user/running/status";

    /**
     * 隐藏弹出窗口
     */
    public final static String APP_USER_POPUP_BOX = "app://user/notify/hide";

    /**
     * APP模块欢迎提示
     */
    public final static String APP_USER_GREET = "app://user/greet";
    public final static String APP_USER_GREET_TODAY = "app://user/greet/today";
    public final static String APP_USER_GREETALL = "app://user/greet/allusers";


    /**
     * APP模块APP更新升级
     */
    public final static String APP_USER_UPDATE_TIME = "app://user/update/time";

    public final static String APP_NOTIFY_START = "app://user/notify/start";
    public final static String APP_NOTIFY_STOP = "app://user/notify/stop";

    //-----------------------------------( 用户信息 DB ) ---------------------------------------
    public final static String APP_DB_CONFIG = "app://db/config";
    public final static String APP_DB_USER_LASTUSER = "app://db/read/user/lastuser";
    public final static String APP_DB_USER_ALL = "app://db/read/alluser";
    public final static String APP_DB_USER_READ = "app://db/read/user";
    public final static String APP_DB_USER_SAVE = "app://db/save/user";
    public final static String APP_DB_SYSCONFIG_READ = "app://db/read/sysconfig";

}
