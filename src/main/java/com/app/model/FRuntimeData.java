/*
 * One process-wide set of runtime state, layered on RuntimeData: the live room, seat, mic and
 * speaker flags, gifts, theme, call info, do-not-disturb lists and a list of open activities.
 * getInstance creates the single FRuntimeData on the first call and returns the same object
 * afterwards. The getters return the stored objects and collections themselves, so changes made
 * through them are visible to every caller. initHeaders fills nine request headers from appConfig,
 * the context, device build values and the session id. initLazy adds the saved openSmaill flag
 * after the parent's lazy setup.
 */
package com.app.model;

import android.app.Activity;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.app.form.CallInfoForm;
import com.app.form.UserForm;
import com.app.model.net.Header;
import com.app.model.protocol.AgoraConfigP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.Music;
import com.app.util.PreferenceUtil;
import com.app.util.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FRuntimeData
 * <p>
 * 运行时数据
 */
public class FRuntimeData extends RuntimeData {

    /**
     * Returns the inherited lang value unchanged, with no fallback here when it is null.
     */
    @Override
    public String getLang() {

        return lang;
    }

    /**
     * Assigned by getInstance on first use. This class has no reset, so the same object lives for
     * the rest of the process.
     */
    private static FRuntimeData instance;
    private LiveRoomInfoP liveRoomInfoP;
    private BannerP bannerP;
    private EmojiP emojiP;
    /**
     * These lists start empty, so addDownLoadList and readers of getAgroaMsgList need no null
     * check. setAgroaMsgList can still replace the message list with null.
     */
    private List<AgroaMsg> agroaMsgList = new ArrayList<>();
    private List<Music> downLoadList = new ArrayList<>();
    /**
     * Both flags start true, so before any setter runs, the mic and speaker read as on.
     */
    private boolean MicState = true;//开或者关麦状态
    private boolean SpeakerState = true;//开或者关喇叭状态
    private int currentRoomId;//当前房间id
    private String currentChannelName;//房间id通道
    /**
     * Keyed by an Integer per seat or speaker. The getters hand out these same maps, so callers
     * edit them in place.
     */
    private Map<Integer, Boolean> mapSpeaker = new HashMap<>();//上麦以后房间喇叭所有状态
    private Map<Integer, Boolean> mapMic = new HashMap<>();//上麦以后所有麦位状态

    private List<GiftB> gifts;//礼物数据
    private ThemeP themeP;
    /**
     * Page numbering starts at 1.
     */
    private int currentAudioPage = 1;
    private AgoraConfigP agoraConfigP = null;
    private boolean isRefreshUser = false;//刷新个人信息状态
    /**
     * Stays 0 until setGoGooglePlay stores a time.
     */
    private long goGooglePlay = 0l;//跳转googlePlay的时间
    private UserForm roomUserForm = null;//房间主人的个人信息
    private Activity LoginTypeActivity = null;//登录选择界面 activity
    private Activity roomActivity;//房间Activity
    private LiveSeatB currentSeat;//当前座位
    private int currentSeatId;//当前座位Id
    private String agreement;//用户协议
    private boolean isGotoSmaill = false;//是否经过小圈
    private List<Activity> activityList = new ArrayList<>();
    /**
     * Stays -1 until setOpen_mobile_event stores a value.
     */
    private int open_mobile_event = -1;
    private boolean JsControl = false; //JS控制屏蔽返回键
    private CallInfoForm callInfoForm_now;//此刻的呼叫信息
    private int peerage_level;//贵族等级
    private boolean vibratingSound;//全局震动、静音的判断
    private String[] disturb_user_ids = new String[0];//全局免打扰的 (none until the chat detail or settings hand the list)
    /**
     * Starts null, while disturb_user_ids starts as an empty array. Code reading the shield list
     * must therefore handle null, but the disturb list can be looped over at once unless a setter
     * passed null.
     */
    private String[] shield_group_chats_ids;//全局屏蔽的群聊

    private UserDetailP selfData=null;
    public void  setSelfData(UserDetailP data){
    }

    private SysConfigB configData=null;

    public void setJsControl(boolean b) {
        this.JsControl = b;
    }

    public boolean isJsControl() {
        return JsControl;
    }

    public void setOpen_mobile_event(int open_mobile_event) {
        this.open_mobile_event = open_mobile_event;
    }

    public int getOpen_mobile_event() {
        return open_mobile_event;
    }

    public int getPeerage_level() {
        return peerage_level;
    }

    public void setPeerage_level(int peerage_level) {
        this.peerage_level = peerage_level;
    }


    /**
     * 启动app 是否走过小圈
     */
    public boolean isGotoSmaill() {
        return isGotoSmaill;
    }

    public void setGotoSmaill(boolean gotoSmaill) {
        isGotoSmaill = gotoSmaill;
    }

    /**
     * 记录所有的activity
     */
    public void addActivity(Activity activity) {
        // Appends without checking for duplicates, so adding the same activity twice stores it
        // twice. Every current entry's simple class name is then logged under ActivityTAG.
        if (null != activityList) {
            activityList.add(activity);
            for (Activity activity1 : activityList) {
                Log.d("ActivityTAG",activity1.getClass().getSimpleName());
            }
        }
    }

    public List<Activity> getActivityList() {
        return activityList;
    }

    /**
     * 关闭除指定名称外的所有activity
     */
    public void finishActivityTo(String name) {
        // Compares simple class names, so every activity whose name matches is kept, whatever its
        // package. For example, with Login, Main and Room open and name Main, Login and Room get
        // finish() while Main stays. The list itself is not changed here, so finished activities
        // stay in it until removeActivity drops them.
        if (null == activityList) {
            return;
        }
        for (Activity activity : activityList) {
            if (null != activity) {
                if (!TextUtils.equals(activity.getClass().getSimpleName(), name)) {
                    activity.finish();
                }
            }
        }

    }

    /**
     * 移除指定的activity
     */
    public void removeActivity(Activity activity) {
        // List.remove drops only the first equal entry, so an activity added twice leaves one copy
        // behind. The remaining names are then logged.
        if (null != activityList) {
            activityList.remove(activity);
            for (Activity activity1 : activityList) {
                Log.d("ActivityTAG",activity1.getClass().getSimpleName());
            }
        }
    }

    public CallInfoForm getCallInfoForm_now() {
        return callInfoForm_now;
    }

    /**
     * 当前的呼叫信息
     */
    public void setCallInfoForm_now(CallInfoForm callInfoForm_now) {
        this.callInfoForm_now = callInfoForm_now;
    }

    public boolean isVibratingSound() {
        return vibratingSound;
    }

    public void setVibratingSound(boolean vibratingSound) {
        this.vibratingSound = vibratingSound;
    }

    public String[] getDisturb_user_ids() {
        return disturb_user_ids;
    }

    public void setDisturb_user_ids(String[] disturb_user_ids) {
        this.disturb_user_ids = disturb_user_ids;
    }

    public String[] getShield_group_chats_ids() {
        return shield_group_chats_ids;
    }

    public void setShield_group_chats_ids(String[] shield_group_chats_ids) {
        this.shield_group_chats_ids = shield_group_chats_ids;
    }

    @Override
    public void initHeaders() {
        // The array is created only when missing. An existing one is reused and overwritten in
        // place, so it needs at least nine slots, and anyone holding a reference to it sees the
        // new values.
        if(headers==null)
            headers=new Header[9];
        headers[0] = new Header("x-code", appConfig.xCode);
        headers[1] = new Header("x-platform", "android");
        headers[2] = new Header("x-platform-version", android.os.Build.VERSION.RELEASE);
        headers[3] = new Header("x-soft-version", DisplayUtil.getVersionName(ctx));
        headers[4] = new Header("x-api-version", appConfig.api_version);
        headers[5] = new Header("x-ua", android.os.Build.MODEL);
        // x-sid is chosen in three steps, and the later step wins: empty text, then selfData's sid
        // if non-empty, then getSid() if non-empty. For example, selfData sid a with getSid() b
        // gives b; with getSid() empty it gives a.
        headers[6] = new Header("x-sid", "");
        if(selfData!=null&&!android.text.TextUtils.isEmpty(selfData.getSid()))
            headers[6] = new Header("x-sid", selfData.getSid());
        if(!android.text.TextUtils.isEmpty(getSid()))
            headers[6] = new Header("x-sid", getSid());
        headers[7] = new Header("x-fr", appConfig.channel);
        headers[8]=new Header("x-version-code", String.valueOf(DisplayUtil.getVersionCode(ctx)));
    }

    @Override
    public void updataHeaderFiled(String headerFliled, String value) {
    }

    @Override
    public void setSid(String sid) {
        // The parent stores the sid first, then the same value is passed to updataHeaderFiled
        // under the x-sid name.
        super.setSid(sid);
        updataHeaderFiled("x-sid",sid);
    }
    public UserForm getRoomUserForm() {
        return roomUserForm;

    }

    public void setRoomUserForm(UserForm roomUserForm) {
        this.roomUserForm = roomUserForm;
    }

    public long getGoGooglePlay() {
        return goGooglePlay;
    }

    public void setGoGooglePlay(long goGooglePlay) {
        this.goGooglePlay = goGooglePlay;
    }

    public boolean isRefreshUser() {
        return isRefreshUser;
    }

    public void setRefreshUser(boolean refreshUser) {
        isRefreshUser = refreshUser;
    }

    public void setLiveRoomInfoP(LiveRoomInfoP liveRoomInfoP) {
        this.liveRoomInfoP = liveRoomInfoP;
    }

    public AgoraConfigP getAgoraConfigP() {
        return agoraConfigP;
    }

    public void setAgoraConfigP(AgoraConfigP agoraConfigP) {
        this.agoraConfigP = agoraConfigP;
    }

    public LiveRoomInfoP getLiveRoomInfoP() {
        return liveRoomInfoP;
    }

    public void setBannerP(BannerP bannerP) {
        this.bannerP = bannerP;
    }

    public BannerP getBannerP() {
        return bannerP;
    }

    public ThemeP getThemeP() {
        return themeP;
    }

    public void setThemeP(ThemeP themeP) {
        this.themeP = themeP;
    }

    public void setEmojiP(EmojiP emojiP) {
        this.emojiP = emojiP;
    }

    public EmojiP getEmojiP() {
        return emojiP;
    }

    public List<GiftB> getGifts() {
        return gifts;
    }

    public void setGifts(List<GiftB> gifts) {
        this.gifts = gifts;
    }

    public String getCurrentChannelName() {
        return currentChannelName;
    }

    public void setCurrentChannelName(String currentChannelName) {
        this.currentChannelName = currentChannelName;
    }

    public void setCurrentAudioPage(int currentAudioPage) {
        this.currentAudioPage = currentAudioPage;
    }

    public int getCurrentAudioPage() {
        return currentAudioPage;
    }

    public LiveSeatB getCurrentSeat() {
        return currentSeat;
    }

    public void setCurrentSeat(LiveSeatB currentSeat) {
        this.currentSeat = currentSeat;
    }

    public int getCurrentSeatId() {
        return currentSeatId;
    }

    public void setCurrentSeatId(int currentSeatId) {
        this.currentSeatId = currentSeatId;
    }

    public int getCurrentRoomId() {
        return currentRoomId;
    }

    public void setCurrentRoomId(int currentRoomId) {
        this.currentRoomId = currentRoomId;
    }

    public List<AgroaMsg> getAgroaMsgList() {
        return agroaMsgList;
    }

    public void setAgroaMsgList(List<AgroaMsg> agroaMsgList) {
        this.agroaMsgList = agroaMsgList;
    }

    public List<Music> getDownLoadList() {
        return downLoadList;
    }

    public void addDownLoadList(Music music) {
        this.downLoadList.add(music);
    }

    /**
     * Creates the single instance lazily on the first call and returns that same object on every
     * later call.
     */
    public static FRuntimeData getInstance() {
        if (null == instance) {
            instance = new FRuntimeData();
        }
        return instance;
    }

    public boolean isMicState() {
        return MicState;
    }

    public void setMicState(boolean micState) {
        MicState = micState;
    }

    public boolean isSpeakerState() {

        return SpeakerState;
    }

    public void setSpeakerState(boolean speakerState) {
        SpeakerState = speakerState;
    }

    public Map<Integer, Boolean> getMapSpeaker() {
        return mapSpeaker;
    }

    public Map<Integer, Boolean> getMapMic() {
        return mapMic;
    }

    public Activity getRoomActivity() {
        return roomActivity;
    }

    public void setRoomActivity(Activity roomActivity) {
        this.roomActivity = roomActivity;
    }

    public Activity getLoginTypeActivity() {
        return LoginTypeActivity;
    }

    public void setLoginTypeActivity(Activity loginTypeActivity) {
        LoginTypeActivity = loginTypeActivity;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    @Override
    public void initLazy() {
        // Parent setup runs first. isGotoSmaill is then reloaded from the openSmaill preference
        // (false when nothing was saved), replacing any value set earlier with setGotoSmaill.
        super.initLazy();
            isGotoSmaill= PreferenceUtil.getInstance().getBoolean("openSmaill",false);
    }
}
