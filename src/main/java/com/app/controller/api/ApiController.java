/*
 * Builds and sends server requests for the app. Most methods resolve a path through
 * RuntimeData.getURL, add either query parameters or a list of NameValuePair form fields, and hand
 * the result to the shared HTTPCaller together with the response class to parse into and the
 * DataCallback that receives it. One instance is reached through getInstance. The signed-in user
 * is cached in a field and also persisted as JSON in PreferenceUtil; getCurrentUser reads it
 * lazily and saveUserDetail writes both copies. The password, third-party and sign-up calls wrap
 * the caller's callback so that a successful reply first stores the session id, starts push
 * binding and asks for the websocket address, and only then reaches the caller.
 */
package com.app.controller.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ManagerLocator;
import com.app.controller.ServerApi;
import com.app.form.UserForm;
import com.app.model.BaseAppContext;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.HTTPCaller;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.AgoraConfigP;
import com.app.model.protocol.AlbumBList;
import com.app.model.protocol.AlbumP;
import com.app.model.protocol.AudioP;
import com.app.model.protocol.BackpacksP;
import com.app.model.protocol.CallHistoriesP;
import com.app.model.protocol.ChatB;
import com.app.model.protocol.CoinsP;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.CountryListP;
import com.app.model.protocol.CreateRuleP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.FollowerP;
import com.app.model.protocol.GameDetailsP;
import com.app.model.protocol.GameP;
import com.app.model.protocol.GamesP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.GiftResourcesP;
import com.app.model.protocol.GroupChatP;
import com.app.model.protocol.InsLoginP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.LiveSeatP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.LiveUserP;
import com.app.model.protocol.LoginRegistP;
import com.app.model.protocol.MatchGameP;
import com.app.model.protocol.MedalP;
import com.app.model.protocol.MiniGameP;
import com.app.model.protocol.MobileVerifyCodeP;
import com.app.model.protocol.MusicP;
import com.app.model.protocol.NobilityP;
import com.app.model.protocol.OssConfigP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.PkActionInfoP;
import com.app.model.protocol.PkHistoryP;
import com.app.model.protocol.QuWheatP;
import com.app.model.protocol.RoomLabelsP;
import com.app.model.protocol.RoomRankListP;
import com.app.model.protocol.RoomUpdateP;
import com.app.model.protocol.RoomsP;
import com.app.model.protocol.SignInP;
import com.app.model.protocol.SoftVersionP;
import com.app.model.protocol.StoreP;
import com.app.model.protocol.SysnotifyChatP;
import com.app.model.protocol.ThemeP;
import com.app.model.protocol.TopicB;
import com.app.model.protocol.TurntableGame;
import com.app.model.protocol.UserAllGiftP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserP;
import com.app.model.protocol.UserRankP;
import com.app.model.protocol.UserSearchP;
import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.VideoUserInfoP;
import com.app.model.protocol.VoiceCallP;
import com.app.model.protocol.WinP;
import com.app.model.protocol.bean.AccountInfoB;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.ChatMessageP;
import com.app.model.protocol.bean.CustomsUserB;
import com.app.model.protocol.bean.DomainP;
import com.app.model.protocol.bean.EmailVerifyB;
import com.app.model.protocol.bean.ExpireAtB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.GroupChatB;
import com.app.model.protocol.bean.LiveSeatB;
import com.app.model.protocol.bean.PaymentsGoogleP;
import com.app.model.protocol.bean.PkInitiateInfo;
import com.app.model.protocol.bean.RManagerB;
import com.app.model.protocol.bean.RegisterB;
import com.app.model.protocol.bean.RoomBasicInfoB;
import com.app.model.protocol.bean.RoomSeatIdB;
import com.app.model.protocol.bean.SearchResultB;
import com.app.model.protocol.bean.ShareDetailsP;
import com.app.util.DeviceUtil;
import com.app.util.LogUtil;
import com.app.util.PreferenceUtil;
import com.app.websocket.SocketP;
import com.app.websocket.WSManager;
import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * Implements ServerApi on top of HTTPCaller. Its only state is the singleton reference and the
 * cached current user. Most calls build a fresh URL from RuntimeData each time, so a changed base
 * address or session applies to the next request. The payment, purchase and Instagram-login calls
 * instead take a full URL from the caller.
 */
public class ApiController implements ServerApi {

    /**
     * Stays null until the first getInstance call creates the shared controller.
     */
    private static ApiController instance = null;

    /**
     * Creates the controller on the first call and returns that same object on every later call.
     * The null check and the assignment are plain statements with no locking.
     */
    public static ApiController getInstance() {
        if (instance == null)
            instance = new ApiController();
        return instance;
    }

    /**
     * In-memory copy of the signed-in user. getCurrentUser fills it from preferences and
     * saveUserDetail replaces it. It matches the stored JSON only as long as writes go through
     * saveUserDetail.
     */
    private UserDetailP  userDetail = null;
    private Set<String> tags = null;
    /**
     * Preference key that saveUserDetail writes the user JSON under and that getCurrentUser reads
     * back.
     */
    private String storageKey = "localuser";

    /**
     * Passes the token unchanged to HTTPCaller.downloadFilePause; nothing is stored on this
     * object.
     */
    @Override
    public void setAccessToken(String accesssToken) {
        HTTPCaller.Instance().downloadFilePause(accesssToken);
    }

    /**
     * Protected, so code outside the package and its subclasses reaches the controller through
     * getInstance rather than by constructing one.
     */
    protected ApiController() {

    }

    /**
     * Picks the HTTPCaller call by whether a token is present. A non-empty token goes with the
     * URL, path and listener to downloadFileWithRange. A null or empty token calls downloadFile
     * with no token at all.
     */
    @Override
    public void
    uploadFile(String url, String path, String accesssToken, final ProgressUIListener listener) {
        if (!TextUtils.isEmpty(accesssToken))
            HTTPCaller.Instance().downloadFileWithRange(url, path, accesssToken,
                    listener);
        else
            HTTPCaller.Instance().downloadFile(url, path, listener);
    }

    @Override
    public void fetchBanners(int bannerType, final DataCallback<BannerP> callback) {
        // Type 0 or below asks for all banners with no filter. A positive type is appended, so
        // type 3 gives /api/banners?type=3.
        String url = RuntimeData.getInstance().getURL("/api/banners");
        if(bannerType>0){
            url = url+"?type="+bannerType;
        }
        HTTPCaller.Instance().get(BannerP.class, url, callback);
    }

    /**
     * Always asks for banners of type 5, with the caller's page size passed through as text.
     */
    @Override
    public void fetchBanner(String per_page,BannerP bannerP, final DataCallback<BannerP> callback) {
        // Next-page rule shared by most list calls below. Start at page 1 and move to current+1
        // only while the last loaded page is before the last page. With page 2 of 4 loaded the
        // request is for page 3. With page 4 of 4 loaded, or no previous result, it asks for page
        // 1 again.
        int page = 1;
        if (bannerP!=null && bannerP.getCurrent_page() < bannerP.getTotal_page()) {
            page = bannerP.getCurrent_page() + 1;
        }
        String url = RuntimeData.getInstance().getURL("/api/banners") + "?type=5&page=" + page
                + "&per_page="+per_page;
        HTTPCaller.Instance().get(BannerP.class, url, callback);
    }

    /**
     * Reports a banner click as a GET, with the banner id in the query string.
     */
    @Override
    public void clickBanner(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/banners/click") + "?id=" + id;
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    /**
     * open chooses the open_music_permission endpoint and false chooses close_music_permission.
     * The reply is parsed as the updated seat.
     */
    @Override
    public void setMusicPermission(boolean open, int seatId, DataCallback<LiveSeatB> callback) {
        String url = "";
        if (open) {
            url = RuntimeData.getInstance().getURL("/api/room_seats/open_music_permission");
        } else {
            url = RuntimeData.getInstance().getURL("/api/room_seats/close_music_permission");
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // The seat id goes both into the form body and, on the next line, into the query string,
        // so the POST carries the same id in two places.
        pairs.add(new NameValuePair("id", seatId + ""));
        url += "?id=" + seatId;
        HTTPCaller.Instance().post(LiveSeatB.class, url, pairs, callback);
    }

    /**
     * Same shape as setMusicPermission: open picks open_chat and false picks close_chat, and the
     * room id is sent in both the body and the query.
     */
    @Override
    public void setRoomChatEnabled(boolean open, int roomId, DataCallback<GeneralResultP> callback) {
        String url = "";
        if (open) {
            url = RuntimeData.getInstance().getURL("/api/rooms/open_chat");
        } else {
            url = RuntimeData.getInstance().getURL("/api/rooms/close_chat");
        }
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", roomId + ""));
        url += "?id=" + roomId;
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    @Override
    public int getUserCount() {
        return 0;
    }

    /**
     * Returns the cached user and loads it from preferences on first use. A missing or empty
     * stored string leaves the cache null, so preferences are read again on the next call. Once a
     * user has been parsed, later calls return the same object without rereading.
     */
    @Override
    public UserDetailP getCurrentUser() {
        if (userDetail == null) {
            String userString = PreferenceUtil.getInstance().getString(storageKey);
            if (!TextUtils.isEmpty(userString)) {
                // A new Gson instance parses the stored JSON into UserDetailP. It is the
                // counterpart of the toJson call in saveUserDetail.
                userDetail = new Gson().fromJson(userString, UserDetailP.class);
            } else {
                userDetail = null;
            }
        }
        return userDetail;
    }

    /**
     * Keeps preferences and the in-memory cache in step. A null user stores an empty string, which
     * getCurrentUser treats as no user, and clears the cache. Any other user is serialized with
     * Gson and also kept in memory.
     */
    @Override
    public void saveUserDetail(UserDetailP userDetail) {
        if (userDetail == null) {
            PreferenceUtil.getInstance().putString(storageKey, "");
        } else {
            String userString = new Gson().toJson(userDetail);
            PreferenceUtil.getInstance().putString(storageKey, userString);
        }
        // The field is assigned after the preference write in both branches, so null clears the
        // cache as well.
        this.userDetail = userDetail;
    }

    /**
     * Readiness is taken from the core controller's login state; this object keeps no flag of its
     * own.
     */
    @Override
    public boolean isReady() {
        return ControllerProvider.getCoreController().isLogin();
    }

    /**
     * Registers a push client id through postBindPush with an internal callback that only writes
     * debug logs. The caller gets no result back, and a failed reply is silently ignored.
     */
    @Override
    public void setCredentials(String CID, String package_name) {
        postBindPush(CID, package_name, new DataCallback() {

            @Override
            public void dataCallback(Object obj) {
                handleResult((GeneralResultP) obj);
            }

            public void handleResult(GeneralResultP result) {
                if (LogUtil.DEBUG) {
                    LogUtil.d("bindPush", "finish");
                }
                // Error 0 is treated as success and produces the second debug line. Any other
                // outcome logs only "finish".
                if (result != null && result.getError() == 0) {
                    if (LogUtil.DEBUG) {
                        LogUtil.d("bindPush", "success");
                    }
                }
            }
        });
    }

    /**
     * Sends the push token only when a session exists. With no session id or an empty CID it logs
     * and returns without a request, so the callback is never invoked. It uses the HTTPCaller
     * overload that takes a tag and the runtime headers explicitly.
     */
    private void postBindPush(String CID, String package_name, DataCallback<GeneralResultP> callback) {
        if (TextUtils.isEmpty(RuntimeData.getInstance().getSid())) {
            LogUtil.log("XX", "bindPushCID:sid为空");
            return;
        }
        if (TextUtils.isEmpty(CID)) {
            LogUtil.log("XX", "bindPushCID:cid为空");
            return;
        }
        String url = RuntimeData.getInstance().getURL("/api/users/push_token");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("push_token", CID));
        pairs.add(new NameValuePair("push_from", package_name));
        // The tag bindPushCID is shared with bindGooglePushToken. push_from carries the package
        // name given by the caller.
        HTTPCaller.Instance().post(GeneralResultP.class, "bindPushCID", url,
                RuntimeData.getInstance().getHeaders(), pairs, callback);
    }

    /**
     * The status is appended to the query as client_status, and the request goes out with the
     * runtime headers under the tag clientStatus.
     */
    @Override
    public void updateClientStatus(String status, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/client_status") + "?client_status=" + status;
        HTTPCaller.Instance().get(GeneralResultP.class, "clientStatus", url,
                RuntimeData.getInstance().getHeaders(), callback);
    }

    /**
     * Sends a Google push token with the same tag and headers as postBindPush. It performs neither
     * of that method's session or empty-token checks and sends no push_from field.
     */
    @Override
    public void bindGooglePushToken(String token, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/google_push_token");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("push_token", token));
        HTTPCaller.Instance().post(GeneralResultP.class, "bindPushCID", url,
                RuntimeData.getInstance().getHeaders(), pairs, callback);
    }

    /**
     * Registers the device with a POST of fingerprint fields. The wrapped callback logs a tracking
     * event when error_code is 0 and then forwards the reply. A null reply is forwarded as null,
     * so the caller hears back in both cases.
     */
    @Override
    public void activateDevice(final DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/devices/active");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        final Context context = RuntimeData.getInstance().getContext();
        // Stays empty unless one of the two branches below finds a non-empty id for the device's
        // architecture; when it is empty, no ei field is sent.
        String encodedId = "";
        // On x86 devices the SIM id is reported instead of the device id
        if (!TextUtils.isEmpty(DeviceUtil.getDeviceId(context)) && !BaseAppContext.X86) {
            // Base64 flag 0 is Base64.DEFAULT, which wraps output lines and ends it with a
            // newline. That exact text becomes both the customer user id and the ei value.
            encodedId = Base64.encodeToString(
                    DeviceUtil.getDeviceId(RuntimeData.getInstance().getContext()).getBytes(), 0);
        }
        if (!TextUtils.isEmpty(DeviceUtil.getSimId(0, context)) && BaseAppContext.X86) {
            encodedId = Base64.encodeToString(
                    DeviceUtil.getSimId(0, RuntimeData.getInstance().getContext()).getBytes(), 0);
        }
        // The same encoded id goes to setCustomerUserId and into the "ei" field.
        if (!TextUtils.isEmpty(encodedId)) {
            AppsFlyerLib.getInstance().setCustomerUserId(encodedId);
            pairs.add(new NameValuePair("ei", encodedId));
        }
        // si is added whenever a SIM id is available, whatever the architecture. On x86 the same
        // SIM id therefore travels Base64-encoded in ei and in plain form in si.
        if (!TextUtils.isEmpty(DeviceUtil.getSimId(0, RuntimeData.getInstance().getContext()))) {
            pairs.add(new NameValuePair("si",
                    "" + DeviceUtil.getSimId(0, RuntimeData.getInstance().getContext())));
        }
        // Raw DataCallback that casts the parsed object back to GeneralResultP before handling it.
        DataCallback callbackDeal = new DataCallback() {

            @Override
            public void dataCallback(Object obj) {
                handleResult((GeneralResultP) obj);
            }

            public void handleResult(GeneralResultP result) {
                if (result != null) {
                    if (result.getError_code() == 0) {
                        HashMap<String, Object> eventValues = new HashMap<String, Object>();
                        // The event is sent with an empty value map, and only when error_code is
                        // exactly 0.
                        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "90001", eventValues);
                    }
                    callback.dataCallback(result);
                } else {
                    callback.dataCallback(null);
                }
            }
        };
        // These four fields are always sent. sr is "1" on a rooted device and "0" otherwise. wh
        // joins width and height with an asterisk, so a 1080 by 2340 screen gives 1080*2340.
        pairs.add(new NameValuePair("mac", DeviceUtil.getMacAddress(RuntimeData.getInstance().getContext())));
        pairs.add(new NameValuePair("sr", DeviceUtil.isRooted() ? "1" : "0"));
        pairs.add(new NameValuePair("hardware", Build.HARDWARE));
        pairs.add(new NameValuePair("wh",
                DeviceUtil.getScreenWidth(RuntimeData.getInstance().getContext()) + "*"
                        + DeviceUtil.getScreenHeight(RuntimeData.getInstance().getContext())));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callbackDeal);
    }

    /**
     * Fetches gift resource data with a plain GET.
     */
    @Override
    public void fetchGiftResources(DataCallback<GiftResourcesP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gift_resources");
        HTTPCaller.Instance().get(GiftResourcesP.class, url, callback);
    }

    /**
     * Performs the daily sign-in with a GET, and parses the reply into SignInP.
     */
    @Override
    public void signIn(DataCallback<SignInP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/sign_in");
        HTTPCaller.Instance().get(SignInP.class, url, callback);
    }

    /**
     * Reads the sign-in state without signing in. It shares the SignInP reply type with signIn.
     */
    @Override
    public void getSignInInfo(DataCallback<SignInP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/is_sign_in");
        HTTPCaller.Instance().get(SignInP.class, url, callback);
    }

    /**
     * GET of the unread chat count, parsed into CommomsResultP.
     */
    @Override
    public void fetchUnreadCount(DataCallback<CommomsResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/chats/unread_num");
        HTTPCaller.Instance().get(CommomsResultP.class, url, callback);
    }

    /**
     * Filters pick the endpoint and the query. With all four filters at 0, the unfiltered
     * /api/rooms/all is used. Any non-zero filter switches to /api/rooms.
     */
    @Override
    public void fetchRoomsPage(RoomsP roomP, int is_hot, int is_new, int country_id, int room_label_id, DataCallback<RoomsP> callback) {

        int page = 1;
        if (roomP!=null && roomP.getCurrent_page() < roomP.getTotal_page()) {
            page = roomP.getCurrent_page() + 1;
        }
        String url = "";
        if (is_hot==0 && is_new==0 &&  country_id==0 && room_label_id==0) {
            url = RuntimeData.getInstance().getURL(
                    "/api/rooms/all");
        }else{
            url = RuntimeData.getInstance().getURL(
                    "/api/rooms");
        }

        // Page size here is fixed at 10. The page number comes from the previous RoomsP by the
        // next-page rule used in fetchBanner.
        url += ("?page=" + page
                + "&per_page=10");


        // hot and new are sent only when they equal exactly 1, and country and label only when
        // positive. A value such as is_hot=2 selects /api/rooms but adds no hot parameter. On a
        // first load, is_hot=1 with country_id=7 gives
        // /api/rooms?page=1&per_page=10&hot=1&country_id=7.
        if (is_hot==1) {
            url += "&hot="+is_hot;
        }

        if (is_new==1) {
            url += "&new=" + is_new;
        }

        if (country_id>0) {
            url += "&country_id="+country_id;
        }

        if (room_label_id>0) {
            url += "&room_label_id="+room_label_id;
        }



        // Uses the get overload with a trailing false, as fetchRecommendedUsers does.
        HTTPCaller.Instance().get(RoomsP.class, url,
                callback,false);
    }

    /**
     * Asks only for the first 20 matches. The keyword is placed into the query as given.
     */
    @Override
    public void fetchSearchResult(String search_word, DataCallback<SearchResultB> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/search")+
                "?keywords="+search_word+
                "&page=1&per_page=20";
        HTTPCaller.Instance().get(SearchResultB.class, url,
                callback);
    }


    /**
     * GET of suggested users, parsed into the same SearchResultB type as fetchSearchResult.
     */
    @Override
    public void fetchInterestUsers(DataCallback<SearchResultB> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/interest");
        HTTPCaller.Instance().get(SearchResultB.class, url,
                callback);
    }


    /**
     * GET of suggested rooms, also parsed into SearchResultB.
     */
    @Override
    public void fetchInterestRooms(DataCallback<SearchResultB> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/interest");
        HTTPCaller.Instance().get(SearchResultB.class, url,
                callback);
    }

    /**
     * The caller supplies the complete URL; no RuntimeData base is applied.
     */
    @Override
    public void fetchPaymentsGoogle(String url, DataCallback<PaymentsGoogleP> callback) {
        HTTPCaller.Instance().get(PaymentsGoogleP.class, url,
                callback);
    }

    /**
     * GET to a caller-supplied full URL. data (the purchase JSON) and sign (base64, with + / =)
     * go in the query string encoded.
     */
    @Override
    public void submitTripleGeneral(String url, String data, String signature, DataCallback<GeneralResultP> callback) {
        String postUrl = url+"?data="+android.net.Uri.encode(data)+"&sign="+android.net.Uri.encode(signature);
        HTTPCaller.Instance().get(GeneralResultP.class, postUrl,
                callback);
    }

    /**
     * Sends a gift from the shop list. Quantity and receiver are required, and src is fixed to
     * room.
     */
    @Override
    public void sendGiftToUser(int gift_id, int gift_num, String user_id, DataCallback<GiftBackP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("gift_id", gift_id+""));
        pairs.add(new NameValuePair("gift_num", gift_num+""));
        pairs.add(new NameValuePair("user_id", user_id));
        pairs.add(new NameValuePair("src", "room"));

        HTTPCaller.Instance().post(GiftBackP.class, url, pairs, callback);
    }

    /**
     * Sends a gift from the backpack: the backpack entry id goes in the id field, with src fixed
     * to room.
     */
    @Override
    public void sendGiftByName(int backpacks_id, int gift_num, String user_id, DataCallback<GiftBackP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/backpacks/send_gift");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", backpacks_id+""));
        pairs.add(new NameValuePair("gift_num", gift_num+""));
        pairs.add(new NameValuePair("user_id", user_id));
        pairs.add(new NameValuePair("src", "room"));

        HTTPCaller.Instance().post(GiftBackP.class, url, pairs, callback);
    }


    @Override
    public void fetchRoomLabels(DataCallback<RoomLabelsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/room_labels");
        HTTPCaller.Instance().get(RoomLabelsP.class, url, callback);
    }


    /**
     * Unlike loginWithPassword, this passes the caller's callback straight through. A successful
     * reply is not cached here, no session id is set, and push and websocket setup are not
     * started.
     */
    @Override
    public void loginWithMobile(String mobile, String password,
                                      DataCallback<UserDetailP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/mobile_login");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("mobile", mobile));
        pairs.add(new NameValuePair("password", password));

        HTTPCaller.Instance().post(UserDetailP.class, url, pairs, callback);
    }

    /**
     * Password login. The wrapper stores the user, sets the session id, starts push binding and
     * asks for the websocket address. Only then does it forward the reply.
     */
    @Override
    public void loginWithPassword(String loginName, String password, final DataCallback<UserDetailP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/login");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("login_name", loginName));
        pairs.add(new NameValuePair("password", password));

        DataCallback callbackDeal = new DataCallback() {
            @Override
            public void dataCallback(Object obj) {

                handleResult((UserDetailP) obj);
            }

            public void handleResult(UserDetailP result) {
                if (result != null) {
                    // These steps run only for a reply without an error, and in this order, so the
                    // session id is in place before bindCid and getWebsocketAddress run. The
                    // caller is told about every non-null reply, including server errors.
                    if (result.isErrorNone()) {
                        saveUserDetail(result);
                        RuntimeData.getInstance().setSid(result.getSid());
                        ManagerLocator.getAppCore().getEventHandler().bindCid();
                        WSManager.instance().getWebsocketAddress();

                    }
                    callback.dataCallback(result);
                } else {
                    callback.dataCallback(null);

                }
            }
        };
        HTTPCaller.Instance().post(UserDetailP.class, url, pairs, callbackDeal);
    }

    /**
     * Logs out on the server with a GET. The cached user and session id are left as they are here.
     */
    @Override
    public void logout(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/logout");
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    /**
     * 发送异常问题报告
     *
     * @param callback
     */
    @Override
    public void reportError(String error, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/errors/report");
        if (!TextUtils.isEmpty(error)) {
            url = url + "?error=" + error;
        }
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }


    /**
     * fetchTexting chooses the list of countries that support texting; false asks for the full
     * country list.
     */
    @Override
    public void fetchCountryList(final DataCallback<CountryListP> callback, boolean fetchTexting) {
        String url;
        if (fetchTexting) {
            url = RuntimeData.getInstance().getURL(
                    "/api/countries/texting_country");
        } else {
            url = RuntimeData.getInstance().getURL("/api/countries");
        }
        HTTPCaller.Instance().get(CountryListP.class, url, callback);
    }

    /**
     * Requests an SMS code. The numeric area code is sent as text, so 86 becomes "86".
     */
    @Override
    public void fetchMobileVerifyCode(String mobile, String sms_type, int area_code,
                                      DataCallback<MobileVerifyCodeP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/send_auth");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("mobile", mobile));
        pairs.add(new NameValuePair("sms_type", sms_type));
        pairs.add(new NameValuePair("area_code", area_code + ""));
        HTTPCaller.Instance().post(MobileVerifyCodeP.class, url, pairs,
                callback);
    }

    /**
     * Requests an e-mail verification code for the login name; email_type is passed through
     * unchanged.
     */
    @Override
    public void fetchEmailVerify(String login_name, String email_type,
                                 DataCallback<EmailVerifyB> callback) {

        String url = RuntimeData.getInstance()
                .getURL("/api/users/send_email");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("login_name", login_name));
        pairs.add(new NameValuePair("email_type", email_type));
        HTTPCaller.Instance().post(EmailVerifyB.class, url, pairs,
                callback);

    }

    /**
     * Mobile sign-up. The wrapped callback forwards every reply, including null, after the success
     * steps. The user detail is not saved here, unlike the login methods.
     */
    @Override
    public void registerByMobile(String password, String confirm_password, int country_id, int area_code,
                                 String auth_code, String sms_token, DataCallback<LoginRegistP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/mobile_register");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("mobile", password));
        pairs.add(new NameValuePair("password", confirm_password));
        pairs.add(new NameValuePair("country_id", country_id + ""));
        pairs.add(new NameValuePair("area_code", area_code + ""));
        pairs.add(new NameValuePair("auth_code", auth_code));
        pairs.add(new NameValuePair("sms_token", sms_token));
        HTTPCaller.Instance().post(LoginRegistP.class, url, pairs, new DataCallback<LoginRegistP>() {
            @Override
            public void dataCallback(LoginRegistP result) {
                // Signed up: the new account's session, push and websocket, as after the e-mail
                // sign-up (registerByEmail).
                if (result != null && result.isErrorNone()) {
                    RuntimeData.getInstance().setSid(result.getSid());
                    ManagerLocator.getAppCore().getEventHandler().bindCid();
                    WSManager.instance().getWebsocketAddress();
                }
                callback.dataCallback(result);
            }
        });
    }

    /**
     * Locks a room with the given password. The reply is the generic result.
     */
    @Override
    public void lockRoom(int id, String password,
                                   DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/lock");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("password", password));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Unlocks the room; only the room id is sent.
     */
    @Override
    public void unlockRoom(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/unlock");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url,
                pairs, callback);
    }

    /**
     * E-mail sign-up. email_token is optional and left out when empty. Success is judged by
     * error_code 0 rather than isErrorNone.
     */
    @Override
    public void registerByEmail(String login_name, String password,
                                 String country_id, String auth_code, String auth_type, String email_token,
                                 final DataCallback<LoginRegistP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/register");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("login_name", login_name));
        pairs.add(new NameValuePair("password", password));
        pairs.add(new NameValuePair("country_id", country_id));
        pairs.add(new NameValuePair("auth_code", auth_code));
        pairs.add(new NameValuePair("auth_type", auth_type));
        if (!TextUtils.isEmpty(email_token)) {
            pairs.add(new NameValuePair("email_token", email_token));
        }
        DataCallback callbackDeal = new DataCallback() {

            @Override
            public void dataCallback(Object obj) {
                handleResult((LoginRegistP) obj);
            }

            public void handleResult(LoginRegistP result) {
                if (result != null) {
                    if (result.getError_code() == 0) {
                        // 注册成功
                        RuntimeData.getInstance().setSid(result.getSid());

                        ManagerLocator.getAppCore().getEventHandler().bindCid();
                        WSManager.instance().getWebsocketAddress();

                    }
                    callback.dataCallback(result);
                } else {
                    callback.dataCallback(null);

                }
            }
        };
        // Sent through postFile rather than post, although no field in this list is marked as a
        // file.
        HTTPCaller.Instance().postFile(LoginRegistP.class, url, pairs,
                callbackDeal);
    }


    /**
     * third_name is always sent as facebook. The token, app id and user id are each added only
     * when non-empty. A successful reply is handled exactly as in loginWithPassword.
     */
    @Override
    public void loginWithFacebook(String thirdName, String token, String appId, String openId, final DataCallback<UserDetailP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/third_login");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("third_name", "facebook"));
        if (!TextUtils.isEmpty(token)) {
            pairs.add(new NameValuePair("access_token", token));
        }
        if (!TextUtils.isEmpty(appId)) {
            pairs.add(new NameValuePair("app_id", appId));
        }
        if (!TextUtils.isEmpty(openId)) {
            pairs.add(new NameValuePair("id", openId));
        }


        DataCallback callbackDeal = new DataCallback() {
            @Override
            public void dataCallback(Object obj) {

                handleResult((UserDetailP) obj);
            }

            public void handleResult(UserDetailP result) {
                if (result != null) {
                    if (result.isErrorNone()) {
                        saveUserDetail(result);
                        RuntimeData.getInstance().setSid(result.getSid());
                        ManagerLocator.getAppCore().getEventHandler().bindCid();
                        WSManager.instance().getWebsocketAddress();
                    }
                    callback.dataCallback(result);
                } else {
                    callback.dataCallback(null);

                }
            }
        };

        HTTPCaller.Instance().post(UserDetailP.class, url, pairs, callbackDeal);
    }

    /**
     * Generic third-party login in which every field is optional, so an empty form can be posted.
     * Success saves the user, sets the session, binds push and fetches the websocket address
     * before the caller is told.
     */
    @Override
    public void loginWithThirdParty(String id, String thirdName, String token, String imageUrl, String nickName, final DataCallback<UserDetailP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/third_login");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        if (!TextUtils.isEmpty(id)) {
            pairs.add(new NameValuePair("id", id));
        }
        if (!TextUtils.isEmpty(thirdName)) {
            pairs.add(new NameValuePair("third_name", thirdName));
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            pairs.add(new NameValuePair("avatar_url", imageUrl));
        }
        if (!TextUtils.isEmpty(nickName)) {
            pairs.add(new NameValuePair("nickname", nickName));
        }
        if (!TextUtils.isEmpty(token)) {
            pairs.add(new NameValuePair("access_token", token));
        }

        DataCallback callbackDeal = new DataCallback() {

            @Override
            public void dataCallback(Object obj) {

                handleResult((UserDetailP) obj);
            }

            public void handleResult(UserDetailP result) {
                if (result != null) {
                    if (result.isErrorNone()) {
                        saveUserDetail(result);
                        RuntimeData.getInstance().setSid(result.getSid());
                        ManagerLocator.getAppCore().getEventHandler().bindCid();

                        WSManager.instance().getWebsocketAddress();
                    }
                    callback.dataCallback(result);
                } else {
                    callback.dataCallback(null);

                }
            }
        };
        HTTPCaller.Instance().post(UserDetailP.class, url, pairs, callbackDeal);
    }

    /**
     * GET to a caller-supplied URL, with the reply parsed into InsLoginP.
     */
    @Override
    public void fetchInsLogin(String url, DataCallback<InsLoginP> callback) {
        HTTPCaller.Instance().get(InsLoginP.class, url, callback);
    }

    /**
     * Creates a room in one step. The seat level is added only when non-empty, otherwise an empty
     * form is posted.
     */
    @Override
    public void quickCreateRoom(String room_seat_level, DataCallback<LiveSimpleP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/quickly_create");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(room_seat_level)) {
            pairs.add(new NameValuePair("room_seat_level", room_seat_level));
        }
        HTTPCaller.Instance().post(LiveSimpleP.class, url, pairs, callback);
    }

    /**
     * Room summary by id, sent as a GET query parameter.
     */
    @Override
    public void fetchRoomBasicInfo(int id, DataCallback<RoomBasicInfoB> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/basic_info") + "?id=" + id;
        HTTPCaller.Instance().get(RoomBasicInfoB.class, url, callback);
    }

    /**
     * Hot room ranking, 10 per page, with list_type passed through as given and the next page
     * taken from the previous result.
     */
    @Override
    public void fetchHotRankRooms(String list_type, RoomsP roomsP, DataCallback<RoomsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/hot_rank_list");
        int page = 1;
        if (roomsP != null && roomsP.getCurrent_page() < roomsP.getTotal_page()) {
            page = roomsP.getCurrent_page() + 1;
        }
        url += "?page=" + page + "&per_page=10" + "&list_type=" + list_type;
        HTTPCaller.Instance().get(RoomsP.class, url, callback);
    }

    /**
     * User wealth ranking: same paging and list_type handling as fetchHotRankRooms.
     */
    @Override
    public void fetchWealthRankList(String list_type, RoomRankListP rankListP, DataCallback<RoomRankListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/wealth_rank_list");
        int page = 1;
        if (rankListP != null && rankListP.getCurrent_page() < rankListP.getTotal_page()) {
            page = rankListP.getCurrent_page() + 1;
        }
        url += "?page=" + page + "&per_page=10" + "&list_type=" + list_type;
        HTTPCaller.Instance().get(RoomRankListP.class, url, callback);
    }

    /**
     * User charm ranking: same paging and list_type handling as fetchWealthRankList.
     */
    @Override
    public void fetchCharmRankList(String list_type, RoomRankListP rankListP, DataCallback<RoomRankListP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/charm_rank_list");
        int page = 1;
        if (rankListP != null && rankListP.getCurrent_page() < rankListP.getTotal_page()) {
            page = rankListP.getCurrent_page() + 1;
        }
        url += "?page=" + page + "&per_page=10" + "&list_type=" + list_type;
        HTTPCaller.Instance().get(RoomRankListP.class, url, callback);
    }

    /**
     * Follows a room by id. A POST is used here, whereas unfollowing a user uses DELETE.
     */
    @Override
    public void followRoom(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/follow");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Rooms the user follows, 20 per page, using the next-page rule from the previous RoomsP.
     */
    @Override
    public void fetchFollowRooms(RoomsP roomsP, DataCallback<RoomsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/follow_rooms");
        int page = 1;
        if (roomsP != null && roomsP.getCurrent_page() < roomsP.getTotal_page()) {
            page = roomsP.getCurrent_page() + 1;
        }
        url += "?page=" + page + "&per_page=20";
        HTTPCaller.Instance().get(RoomsP.class, url, callback);
    }

    /**
     * Room wealth ranking, 20 per page, with list_type appended last.
     */
    @Override
    public void fetchRoomWealthRank(String list_type, CoinsP coinsP, DataCallback<CoinsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/wealth_rank_list");
        int page = 1;
        if (coinsP != null && coinsP.getCurrent_page() < coinsP.getTotal_page()) {
            page = coinsP.getCurrent_page() + 1;
        }
        url += "?page=" + page + "&per_page=20" + "&list_type=" + list_type;
        HTTPCaller.Instance().get(CoinsP.class, url, callback);
    }

    /**
     * registerB must not be null. All five fields are read from it and sent, empty or not.
     */
    @Override
    public void resetPasswordByEmail(RegisterB registerB, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/retrieve_password");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("login_name", registerB.getLogin_name()));
        pairs.add(new NameValuePair("auth_code", registerB.getAuth_code()));
        pairs.add(new NameValuePair("email_token", registerB.getEmail_token()));
        pairs.add(new NameValuePair("new_password", registerB.getNew_password()));
        pairs.add(new NameValuePair("confirm_new_password", registerB.getConfirm_new_password()));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    @Override
    public void pushStats(String login_name, String password, String auth_type,
                             DataCallback<GeneralResultP> callback) {

    }

    /**
     * registerB must not be null. The numeric area code is sent as text alongside the code and the
     * new password pair.
     */
    @Override
    public void resetPasswordByMobile(RegisterB registerB, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/mobile_retrieve_password");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("mobile", registerB.getMobile()));
        pairs.add(new NameValuePair("area_code", registerB.getArea_code() + ""));
        pairs.add(new NameValuePair("auth_code", registerB.getAuth_code()));
        pairs.add(new NameValuePair("sms_token", registerB.getEmail_token()));
        pairs.add(new NameValuePair("new_password", registerB.getNew_password()));
        pairs.add(new NameValuePair("confirm_new_password", registerB.getConfirm_new_password()));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Reloads the signed-in user. Only a successful reply is saved and forwarded. On a null or
     * error reply the caller's callback is never called, so a failure produces no callback at all.
     */
    @Override
    public void fetchUserDetail(final DataCallback<UserDetailP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/detail");
        DataCallback callbackDeal = new DataCallback() {

            public void handleResult(UserDetailP result) {
                if (result != null && result.isErrorNone()) {
                    // The reply is saved before the callback runs, so getCurrentUser already
                    // returns the new data inside the caller's callback.
                    saveUserDetail(result);

                    callback.dataCallback(result);
                }
            }

            @Override
            public void dataCallback(Object obj) {
                handleResult((UserDetailP) obj);
            }
        };
        HTTPCaller.Instance().get(UserDetailP.class, url, callbackDeal);
    }


    /**
     * Same request and same save-then-forward behaviour as fetchUserDetail; failures likewise
     * produce no callback.
     */
    @Override
    public void refreshCurrentUser(final DataCallback<UserDetailP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/detail");
        DataCallback callbackDeal = new DataCallback() {

            public void handleResult(UserDetailP result) {
                if (result != null && result.isErrorNone()) {
                    saveUserDetail(result);

                    callback.dataCallback(result);
                }
            }

            @Override
            public void dataCallback(Object obj) {
                handleResult((UserDetailP) obj);
            }
        };
        HTTPCaller.Instance().get(UserDetailP.class, url, callbackDeal);
    }

    /**
     * Sends only the profile fields that hold a value. The callback receives the server reply
     * directly; the local cache is not updated here.
     */
    @Override
    public void saveUserDetailFlag(UserDetailP userDetail, boolean fetchFlag,
                                   final DataCallback<UserDetailP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/update");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // The avatar is added as a file field (third argument true) when its path is non-empty.
        if (!TextUtils.isEmpty(userDetail.getAvatar_file())) {
            pairs.add(new NameValuePair("avatar_file",
                    userDetail.getAvatar_file(), true));
        }
        if (!TextUtils.isEmpty(userDetail.getNickname())) {
            pairs.add(new NameValuePair("nickname", userDetail
                    .getNickname()));
        }

        // Height and age go only when positive, the birthday when non-zero, the country when
        // positive, and sex when 0 or more. Sex 0 is sent, while -1 is left out.
        if (userDetail.getHeight() > 0) {
            pairs.add(new NameValuePair("height", userDetail
                    .getHeight() + ""));
        }

        if (userDetail.getAge() > 0) {
            pairs.add(new NameValuePair("age", userDetail
                    .getAge() + ""));
        }

        // monologue is sent only when fetchFlag is false. It is then included every time, as an
        // empty string when blank. For example, fetchFlag true with nickname set, age 25 and sex 0
        // sends just nickname, age and sex.
        if (!fetchFlag) {
            if (!TextUtils.isEmpty(userDetail.getMonologue())) {
                pairs.add(new NameValuePair("monologue",
                        userDetail.getMonologue()/* 用户输入的内容 */));
            }
            // 提交内容可能为空
            else {
                pairs.add(new NameValuePair("monologue", ""));
            }
        }

        if (userDetail.getMillibirthday() != 0) {
            pairs.add(new NameValuePair("i_birthday", userDetail
                    .getMillibirthday() + ""));
        }

        if (userDetail.getCountry_id() > 0) {
            pairs.add(new NameValuePair("country_id",
                    userDetail.getCountry_id() + ""));
        }

        if (userDetail.getSex() > -1) {
            pairs.add(new NameValuePair("sex", userDetail
                    .getSex() + ""));
        }

        HTTPCaller.Instance().postFile(UserDetailP.class, url, pairs,
                callback);
    }

    /**
     * The current user must already be loaded, because its id is read here. For the user's own id
     * the own-detail endpoint is used. For anyone else, other_detail is used with user_id.
     * feed_num is 3 in both cases. The reply is not cached.
     */
    @Override
    public void fetchUserDetail(int userId, final DataCallback<UserDetailP> callback) {
        String url = null;
        if (userId == ControllerProvider.getDataHelper().getCurrentUser().getId()) {
            url = RuntimeData.getInstance().getURL(
                    "/api/users/detail")
                    + "?feed_num="
                    + 3;
        } else {
            url = RuntimeData.getInstance().getURL(
                    "/api/users/other_detail")
                    + "?user_id="
                    + userId
                    + "&feed_num="
                    + 3;
        }
        HTTPCaller.Instance().get(UserDetailP.class, url, callback);
    }


    /**
     * Users this account follows, 30 per page, with the next page taken from the previous
     * FollowerP.
     */
    @Override
    public void fetchFollowers(FollowerP follower, DataCallback<FollowerP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/followers");

        int page = 1;
        if (follower!=null && follower.getCurrent_page() < follower.getTotal_page()) {
            page = follower.getCurrent_page() + 1;
        }
        String params = "?page=" + page + "&per_page=30";
        url += params;
        HTTPCaller.Instance().get(FollowerP.class, url, callback);
    }


    /**
     * Followers of this account, with the same 30-per-page paging as fetchFollowers.
     */
    @Override
    public void fetchFans(FollowerP follower, DataCallback<FollowerP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/followers/list");
        int page = 1;
        if (follower!=null && follower.getCurrent_page() < follower.getTotal_page()) {
            page = follower.getCurrent_page() + 1;
        }
        String params = "?page="+ page+"&per_page=30";
        url += params;
        HTTPCaller.Instance().get(FollowerP.class, url, callback);
    }

    @Override
    public void followUser(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/followers");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", id + ""));
        // A POST to /api/followers follows the user. The DELETE in unfollowUser below
        // unfollows.
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Unfollows through an HTTP DELETE, with user_id in the query. It passes an empty tag and the
     * runtime headers explicitly.
     */
    @Override
    public void unfollowUser(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/followers") + "?" + "user_id" + "=" + id;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url, RuntimeData.getInstance().getHeaders(), callback);
    }

    /**
     * Each path becomes its own file field, named by position. Three images are sent as
     * image_file0, image_file1 and image_file2. A null or empty list posts no fields.
     */
    @Override
    public void uploadAlbumPhotos(List<String> images, DataCallback<AlbumP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/albums");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                pairs.add(new NameValuePair("image_file" + i,
                        images.get(i), true));
            }
        }

        HTTPCaller.Instance().postFile(AlbumP.class, url, pairs, callback);
    }

    /**
     * Album page of 30, using the next-page rule from the previous AlbumBList.
     */
    @Override
    public void fetchAlbumPhotos(AlbumBList albumBLists, DataCallback<AlbumBList> callback) {
        String url = RuntimeData.getInstance().getURL("/api/albums");
        int page = 1;
        if (albumBLists!=null && albumBLists.getCurrent_page() < albumBLists.getTotal_page()) {
            page = albumBLists.getCurrent_page() + 1;
        }
        String params = "?page=" + page + "&per_page=30";
        url += params;
        HTTPCaller.Instance().get(AlbumBList.class, url,
                callback);
    }

    /**
     * Deletes one photo through DELETE, with the id carried in the query string.
     */
    @Override
    public void deleteAlbumPhoto(int id,
                                     DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/albums");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        url += "?id=" + id;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url, RuntimeData.getInstance().getHeaders(), callback);
    }


    /**
     * Friend list page of 30. flag is sent as new exactly as given.
     */
    @Override
    public void fetchFriends(int flag, UserP mUserP, final DataCallback<UserP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends");

        int page = 1;
        if (mUserP!=null && mUserP.getCurrent_page() < mUserP.getTotal_page()) {
            page = mUserP.getCurrent_page() + 1;
        }
        String params = "?page=" + page + "&per_page=30&new="+flag;
        url += params;
        HTTPCaller.Instance().get(UserP.class, url, callback);
    }
    /**
     * Friend request. The note is sent as self_introduce only when non-empty.
     */
    @Override
    public void sendFriendRequest(int id, String note, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", id + ""));
        if (!TextUtils.isEmpty(note)) {
            pairs.add(new NameValuePair("self_introduce", note));
        }

        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Removes a friend through DELETE, with user_id in the query.
     */
    @Override
    public void deleteFriend(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/friends");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", id + ""));
        url += "?user_id=" + id;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url, RuntimeData.getInstance().getHeaders(), callback);
    }

    /**
     * Accepts a pending friend request from the given user.
     */
    @Override
    public void acceptFriendRequest(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/friends/agree");

        List<NameValuePair> listOfPair = new ArrayList<NameValuePair>();

        listOfPair.add(new NameValuePair("user_id", id + ""));

        HTTPCaller.Instance().post(GeneralResultP.class, url, listOfPair,
                callback);
    }

    /**
     * Clears a friend request entry for the given user.
     */
    @Override
    public void clearFriendRequest(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/friends/clear");

        List<NameValuePair> listOfPair = new ArrayList<NameValuePair>();

        listOfPair.add(new NameValuePair("user_id", id + ""));

        HTTPCaller.Instance().post(GeneralResultP.class, url, listOfPair,
                callback);
    }


    /**
     * Refuses a friend request; the reply is parsed as CommomsResultP rather than the generic
     * result.
     */
    @Override
    public void refuseFriendRequest(int id, DataCallback<CommomsResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/friends/refuse");

        List<NameValuePair> listOfPair = new ArrayList<NameValuePair>();

        listOfPair.add(new NameValuePair("user_id", id + ""));

        HTTPCaller.Instance().post(CommomsResultP.class, url, listOfPair,
                callback);
    }

    /**
     * GET of the room signaling key configuration, parsed into AgoraConfigP.
     */
    @Override
    public void fetchAgoraConfig(DataCallback<AgoraConfigP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/signaling_key");

        HTTPCaller.Instance().get(AgoraConfigP.class, url,callback);
    }

    /**
     * The caller builds the whole form. postFile is used so fields flagged as files, such as a
     * cover image, can be included.
     */
    @Override
    public void createRoom(List<NameValuePair> params, DataCallback<LiveSimpleP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/create");

        HTTPCaller.Instance().postFile(LiveSimpleP.class, url, params,
                callback);
    }

    /**
     * Room update with a caller-built form, also through postFile so file fields are allowed.
     */
    @Override
    public void updateRoom(List<NameValuePair> pairs, DataCallback<RoomUpdateP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/update");

        HTTPCaller.Instance().postFile(RoomUpdateP.class, url, pairs,
                callback);
    }

    @Override
    public void enterRoom(int id, String password, int user_id, String source,
                                DataCallback<LiveSimpleP> callback) {
        // Already in this room: just reopen it
        if (FRuntimeData.getInstance().getCurrentRoomId() == id) {
            // When the room is already the current one, no request is sent and the callback is
            // never invoked. The chat room screen is simply opened with this room id.
            UserForm mUserForm = new UserForm();
            mUserForm.room_id = id;
            ControllerProvider.getCoreController().gotoChatRoom(mUserForm);
        } else {
            String url = RuntimeData.getInstance().getURL(
                    "/api/rooms/enter");

            List<NameValuePair> listOfPair = new ArrayList<NameValuePair>();

            listOfPair.add(new NameValuePair("id", id + ""));
            // The password is always included, even when null. user_id is added only when
            // positive, and source only when non-empty.
            listOfPair.add(new NameValuePair("password",
                    password));
            if (user_id > 0) {
                listOfPair.add(new NameValuePair("user_id",
                        user_id + ""));
            }

            if (!TextUtils.isEmpty(source)) {
                listOfPair.add(new NameValuePair("source",
                        source));
            }

            HTTPCaller.Instance().post(LiveSimpleP.class, url,
                    listOfPair, callback);
        }
    }

    /**
     * Leaves the room on the server; only the room id is sent.
     */
    @Override
    public void exitRoom(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/exit");

        List<NameValuePair> listOfPair = new ArrayList<NameValuePair>();

        listOfPair.add(new NameValuePair("id", id + ""));

        HTTPCaller.Instance().post(GeneralResultP.class, url,
                listOfPair, callback);

    }

    @Override
    public void fetchRoomUsers(LiveUserP mUserP, int id, int room_seat_id, String search_name, int flag,
                                 DataCallback<LiveUserP> callback) {
        // flag 1 lists users who can be invited, and any other value lists the room's users.
        String url = "";
        if (flag == 1) {
            url = RuntimeData.getInstance().getURL(
                    "/api/rooms/inviting_users");
        } else {
            url = RuntimeData.getInstance().getURL(
                    "/api/rooms/users");
        }

        int page = 1;
        if (mUserP!=null && mUserP.getCurrent_page() < mUserP.getTotal_page()) {
            page = mUserP.getCurrent_page() + 1;
        }

        // Page size is 15. room_seat_id is added only when it is positive and no search name is
        // given. A non-empty search name, or a seat id of 0 or below, gives just page, per_page
        // and the room id.
        if (!TextUtils.isEmpty(search_name)) {
            String params = "?page=" + page + "&per_page=15"
                    + "&id=" + id;
            url += params;
        } else if (room_seat_id > 0) {
            String params = "?page=" + page + "&per_page=15"
                    + "&room_seat_id=" + room_seat_id + "&id=" + id;
            url += params;
        } else {
            String params = "?page=" + page + "&per_page=15"
                    + "&id=" + id;
            url += params;
        }

        HTTPCaller.Instance().get(LiveUserP.class, url, callback);
    }

    /**
     * The boolean is sent as the text "true" or "false".
     */
    @Override
    public void setMicrophone(boolean enabled, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/set_microphone");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("microphone", String.valueOf(enabled)));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Room detail, requested by POST with the id in the form body.
     */
    @Override
    public void fetchLiveRoomInfo(int id, DataCallback<LiveRoomInfoP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/detail");

        List<NameValuePair> listOfPairs = new ArrayList<NameValuePair>();

        listOfPairs.add(new NameValuePair("id", id + ""));

        HTTPCaller.Instance().post(LiveRoomInfoP.class, url,
                listOfPairs, callback);
    }

    /**
     * Closes a seat; the reply is the updated seat data as LiveSeatP.
     */
    @Override
    public void closeSeat(int seatId, DataCallback<LiveSeatP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/room_seats/close");

        List<NameValuePair> listOfPairs = new ArrayList<NameValuePair>();

        listOfPairs.add(new NameValuePair("id", seatId + ""));

        HTTPCaller.Instance().post(LiveSeatP.class, url,
                listOfPairs, callback);
    }

    /**
     * Opens a seat; same request shape and reply type as closeSeat.
     */
    @Override
    public void openSeat(int seatId, DataCallback<LiveSeatP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/room_seats/open");

        List<NameValuePair> listOfPairs = new ArrayList<NameValuePair>();

        listOfPairs.add(new NameValuePair("id", seatId + ""));

        HTTPCaller.Instance().post(LiveSeatP.class, url,
                listOfPairs, callback);
    }

    /**
     * Mutes the seat's microphone by seat id.
     */
    @Override
    public void closeSeatMicrophone(int seatId, DataCallback<LiveSeatP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/room_seats/close_microphone");

        List<NameValuePair> listOfPairs = new ArrayList<NameValuePair>();

        listOfPairs.add(new NameValuePair("id", seatId + ""));

        HTTPCaller.Instance().post(LiveSeatP.class, url,
                listOfPairs, callback);
    }

    /**
     * Unmutes the seat's microphone by seat id.
     */
    @Override
    public void openSeatMicrophone(int seatId, DataCallback<LiveSeatP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/room_seats/open_microphone");

        List<NameValuePair> listOfPairs = new ArrayList<NameValuePair>();

        listOfPairs.add(new NameValuePair("id", seatId + ""));

        HTTPCaller.Instance().post(LiveSeatP.class, url,
                listOfPairs, callback);
    }

    /**
     * Puts a user on a seat. is_inviting is sent only when true. user_id is sent for any non-zero
     * value.
     */
    @Override
    public void takeSeat(int seatId, int userId, boolean isInviting,
                               DataCallback<LiveSeatP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/room_seats/up");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", seatId + ""));
        if (isInviting) {
            pairs.add(new NameValuePair("is_inviting", "1"));
        }
        if (userId != 0) {
            pairs.add(new NameValuePair("user_id", userId + ""));
        }
        HTTPCaller.Instance().post(LiveSeatP.class, url, pairs, callback);
    }

    /**
     * Takes a user off a seat. user_id is sent only when positive.
     */
    @Override
    public void leaveSeat(int seatId, int userId, DataCallback<LiveSeatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/room_seats/down");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", seatId + ""));
        if (userId > 0) {
            pairs.add(new NameValuePair("user_id",
                    userId + ""));
        }
        HTTPCaller.Instance().post(LiveSeatP.class, url, pairs, callback);
    }

    /**
     * Gift catalogue page of 30 for one gift type; the type is always sent, including 0.
     */
    @Override
    public void fetchGiftInfo(GiftInfoP mGiftInfoP, int gift_type, DataCallback<GiftInfoP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        int page = 1;
        if (mGiftInfoP!=null && mGiftInfoP.getCurrent_page() < mGiftInfoP.getTotal_page()) {
            page = mGiftInfoP.getCurrent_page() + 1;
        }
        String params = "?page=" + page + "&per_page=30&gift_type="+gift_type;
        url += params;
        HTTPCaller.Instance().get(GiftInfoP.class, url, callback);

    }

    /**
     * Same catalogue query as fetchGiftInfo plus pay_type, which is passed through as given.
     */
    @Override
    public void sendGiftInfoNamed(GiftInfoP mGiftInfoP, int gift_type, String pay_type,
                                  DataCallback<GiftInfoP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        int page = 1;
        if (mGiftInfoP!=null && mGiftInfoP.getCurrent_page() < mGiftInfoP.getTotal_page()) {
            page = mGiftInfoP.getCurrent_page() + 1;
        }
        String params = "?page=" + page + "&per_page=30"
                +"&gift_type="+gift_type+"&pay_type="+pay_type;
        url += params;
        HTTPCaller.Instance().get(GiftInfoP.class, url, callback);
    }


    /**
     * gift_id and src are always sent, with src defaulting to room when empty. gift_num, user_id
     * and renew are added only when positive.
     */
    @Override
    public void sendGiftWithCount(int id, int gift_num, int user_id, String src, int renew,
                                  DataCallback<GiftBackP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/gifts");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("gift_id", id + ""));
        if (gift_num > 0) {
            pairs.add(new NameValuePair("gift_num", gift_num + ""));
        }

        if (user_id > 0) {
            pairs.add(new NameValuePair("user_id", user_id + ""));
        }

        if (!TextUtils.isEmpty(src)) {
            pairs.add(new NameValuePair("src", src));
        }else{
            pairs.add(new NameValuePair("src", "room"));
        }

        if (renew > 0) {
            pairs.add(new NameValuePair("renew", renew + ""));
        }
        HTTPCaller.Instance().post(GiftBackP.class, url, pairs, callback);
    }

    /**
     * Backpack gift send. The backpack id goes in the id field. Quantity and receiver are added
     * only when positive, and src defaults to room.
     */
    @Override
    public void sendGiftWithNote(int id, int gift_num, int user_id, String src, DataCallback<GiftBackP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/backpacks/send_gift");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        if (gift_num > 0) {
            pairs.add(new NameValuePair("gift_num", gift_num + ""));
        }
        if (user_id > 0) {
            pairs.add(new NameValuePair("user_id", user_id + ""));
        }
        if (!TextUtils.isEmpty(src)) {
            pairs.add(new NameValuePair("src", src));
        }else{
            pairs.add(new NameValuePair("src", "room"));
        }

        HTTPCaller.Instance().post(GiftBackP.class, url, pairs, callback);
    }

    /**
     * Gifts received by a user, 10 per page. A positive id adds user_id, otherwise the request is
     * for the signed-in user. gift_type is appended last with an ampersand because both branches
     * already opened the query. Example: id 42, gift_type 2, first load gives
     * ?page=1&per_page=10&user_id=42&gift_type=2.
     */
    @Override
    public void fetchGiftInfo(GiftInfoP mGiftInfoP, int id, int gift_type, DataCallback<GiftInfoP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/user_gifts/user_gifts");
        int page = 1;
        if (mGiftInfoP!=null && mGiftInfoP.getCurrent_page() < mGiftInfoP.getTotal_page()) {
            page = mGiftInfoP.getCurrent_page() + 1;
        }
        if (id > 0) {
            String params = "?page=" + page + "&per_page=10"
                    + "&user_id=" + id;
            url += params;
        } else {
            String params = "?page=" + page + "&per_page=10";
            url += params;
        }
        String params = "&gift_type="+gift_type;
        url += params;

        HTTPCaller.Instance().get(GiftInfoP.class, url, callback);

    }


    /**
     * Removes a user from a room. The time field is added only for a non-zero expire_time.
     */
    @Override
    public void kickFromRoom(int roomId, int userId, int expire_time,
                              DataCallback<LiveRoomInfoP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/kicking");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", roomId + ""));
        pairs.add(new NameValuePair("user_id", userId + ""));
        if (expire_time != 0) {
            pairs.add(new NameValuePair("time", expire_time + ""));
        }

        HTTPCaller.Instance().post(LiveRoomInfoP.class, url, pairs, callback);

    }

    /**
     * Mutes one user's chat in a room.
     */
    @Override
    public void muteUserChat(int id, int user_id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/close_user_chat");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }


    /**
     * Lifts a room chat mute for one user.
     */
    @Override
    public void unmuteUserChat(int id, int user_id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/open_user_chat");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Lifts a group chat mute. The ids arrive as strings and are sent unchanged.
     */
    @Override
    public void unmuteGroupMember(String id, String user_id, final DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/open_user_chat");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }

    /**
     * Starts a voice call to a user; the reply holds the call data as VoiceCallP.
     */
    @Override
    public void startVoiceCall(int user_id, DataCallback<VoiceCallP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_calls");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(VoiceCallP.class, url, pairs, callback);
    }

    /**
     * Reports a new status for an existing call, identified by call_no.
     */
    @Override
    public void updateVoiceCall(String call_no, int call_status, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/voice_calls/update");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("call_no", call_no));
        pairs.add(new NameValuePair("call_status", call_status + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }


    /**
     * Chat messages with one user, 10 per page. The user id is always sent.
     */
    @Override
    public void fetchSysNotify(SysnotifyChatP mSysnotifyChatP, int user_id,
                               DataCallback<SysnotifyChatP> callback) {
        int page = 1;
        if (mSysnotifyChatP != null
                && mSysnotifyChatP.getCurrent_page() < mSysnotifyChatP
                .getTotal_page()) {
            page = mSysnotifyChatP.getCurrent_page() + 1;
        }

        String url = RuntimeData.getInstance().getURL("/api/chats");
        String params = "?page=" + page + "&per_page=10"
                + "&user_id=" + user_id;
        url += params;
        HTTPCaller.Instance().get(SysnotifyChatP.class, url, callback);
    }


    /**
     * Asks the server for the websocket endpoint and parses it into SocketP.
     */
    @Override
    public void connectSocket(DataCallback<SocketP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/websocket/end_point");
        HTTPCaller.Instance().get(SocketP.class, url, callback);
    }

    /**
     * The caller supplies the path, which is resolved against the base like the fixed paths
     * elsewhere.
     */
    @Override
    public void fetchPayments(String payments_app, DataCallback<PaymentsP> callback) {
        String url = RuntimeData.getInstance().getURL(payments_app);
        HTTPCaller.Instance().get(PaymentsP.class,
                url, callback);
    }

    /**
     * Emoticon images, filtered by type only when a type is given.
     */
    @Override
    public void fetchEmoji(String type, DataCallback<EmojiP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/emoticon_images");
        if(!TextUtils.isEmpty(type)){
            url+="?type="+type;
        }
        HTTPCaller.Instance().get(EmojiP.class,
                url, callback);
    }



    /**
     * Room managers. The room id is sent only when positive.
     */
    @Override
    public void fetchRoomManagers(int id, DataCallback<LiveUserP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/managers");

        if (id > 0) {
            String params = "?id=" + id;
            url += params;
        }

        HTTPCaller.Instance().get(LiveUserP.class, url, callback);
    }

    /**
     * Adds a manager. The room id is sent only when positive, while duration and user_id are
     * always sent.
     */
    @Override
    public void addRoomManager(int id, int duration, int user_id, DataCallback<RManagerB> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/add_manager");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (id > 0) {
            pairs.add(new NameValuePair("id", id + ""));
        }
        pairs.add(new NameValuePair("duration", duration + ""));
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(RManagerB.class, url, pairs, callback);
    }

    /**
     * Removes a manager, with the same optional room id as addRoomManager.
     */
    @Override
    public void removeRoomManager(int id, int user_id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/delete_manager");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (id > 0) {
            pairs.add(new NameValuePair("id", id + ""));
        }
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }


    /**
     * Here the page number comes straight from the caller instead of being derived from a previous
     * result; 30 chapters per page.
     */
    @Override
    public void fetchAudio(int id, int page, DataCallback<AudioP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/audio_chapters");
        String params = "?page=" + page + "&per_page=30" + "&audio_id=" + id;
        url += params;
        HTTPCaller.Instance().get(AudioP.class, url, callback);
    }


    /**
     * Theme shop listing, as opposed to the room theme lists below.
     */
    @Override
    public void fetchTheme(DataCallback<ThemeP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/room_themes/shop_list");

        HTTPCaller.Instance().get(ThemeP.class, url,callback);
    }

    /**
     * All room themes, parsed into the same ThemeP type as the shop list.
     */
    @Override
    public void fetchRoomThemes(DataCallback<ThemeP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/room_themes");

        HTTPCaller.Instance().get(ThemeP.class, url,callback);
    }


    /**
     * Themes the user already owns.
     */
    @Override
    public void fetchMyRoomThemes(DataCallback<ThemeP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/room_themes/user_room_theme");
        HTTPCaller.Instance().get(ThemeP.class, url, callback);
    }

    /**
     * Buys a theme by id; the reply is parsed as ThemeP.
     */
    @Override
    public void buyRoomTheme(int id, DataCallback<ThemeP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/room_themes/buy");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(ThemeP.class, url, pairs, callback);
    }


    /**
     * Applies an owned theme to a room.
     */
    @Override
    public void setRoomTheme(int id, int room_theme_id, DataCallback<CommomsResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/set_theme");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("room_theme_id", room_theme_id + ""));
        HTTPCaller.Instance().post(CommomsResultP.class,
                url, pairs, callback);
    }

    /**
     * Removes the theme from a room.
     */
    @Override
    public void closeRoomTheme(int id, DataCallback<CommomsResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/close_theme");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(CommomsResultP.class,
                url, pairs, callback);
    }

    /**
     * Share details. room_id goes only when positive and feed_id only when non-empty. The history
     * id is sent as internal_share only when positive. type and share_source are always sent.
     */
    @Override
    public void fetchShareDetails(int room_id, String feed_id, String sid, int type,
                                  int share_history_id, DataCallback<ShareDetailsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/shares/detail");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (room_id > 0) {
            pairs.add(new NameValuePair("room_id", room_id + ""));
        }

        if (!TextUtils.isEmpty(feed_id)) {
            pairs.add(new NameValuePair("feed_id", feed_id + ""));
        }

        if (share_history_id > 0) {
            pairs.add(new NameValuePair("internal_share", share_history_id + ""));
        }

        pairs.add(new NameValuePair("type", type + ""));
        pairs.add(new NameValuePair("share_source", sid));
        HTTPCaller.Instance().post(ShareDetailsP.class, url, pairs, callback);
    }

    /**
     * Reports how a share ended, keyed by its history id.
     */
    @Override
    public void reportShareResult(int id, int type, int status,
                                     DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/shares/result");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("share_history_id", id + ""));
        pairs.add(new NameValuePair("type", type + ""));
        pairs.add(new NameValuePair("status", status + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Music list, 20 per page. A keyword is sent as search_name, and an empty keyword asks for hot
     * tracks with hot=1 instead.
     */
    @Override
    public void fetchMusicByName(String keyword, MusicP muiscP,
                                 DataCallback<MusicP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/musics");

        int page = 1;
        if (muiscP!=null && muiscP.getCurrent_page() < muiscP.getTotal_page()) {
            page = muiscP.getCurrent_page() + 1;
        }
        String params = "?page=" + page + "&per_page=20";
        url += params;
        if (!TextUtils.isEmpty(keyword)) {
            url += "&search_name=" + keyword;
        } else {
            url += "&hot=" + 1;
        }
        HTTPCaller.Instance().get(MusicP.class, url, callback);
    }

    /**
     * Adds a track to the user's list through the /api/musics/down endpoint.
     */
    @Override
    public void addMusic(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/musics/down");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }


    /**
     * Deletes a track through DELETE, with the id in the query.
     */
    @Override
    public void deleteMusic(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/musics/delete");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        url += "?id=" + id;
        HTTPCaller.Instance().delete(GeneralResultP.class, "", url, RuntimeData.getInstance().getHeaders(), callback);
    }

    /**
     * muiscP must not be null, since its getters are called directly. It moves to the next page
     * only when it already holds a music list and is not on its last page.
     */
    @Override
    public void fetchMusic(MusicP muiscP,
                           DataCallback<MusicP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/musics");

        int page = 1;
        if (muiscP.getMusics() != null && muiscP.getCurrent_page() < muiscP.getTotal_page()) {
            page = muiscP.getCurrent_page() + 1;
        }
        String params = "?page=" + page + "&per_page=20";
        url += params;
        HTTPCaller.Instance().get(MusicP.class, url, callback);
    }

    /**
     * Posts a fixed id of 1 to the jobs endpoint.
     */
    @Override
    public void fetchGeneralQ(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/jobs");

        List<NameValuePair> listOfPair = new ArrayList<NameValuePair>();

        listOfPair.add(new NameValuePair("id", 1 + ""));

        HTTPCaller.Instance().post(GeneralResultP.class, url, listOfPair,
                callback);
    }

    /**
     * Posts the same fixed id of 1 to the jobs report endpoint.
     */
    @Override
    public void submitGoogleReview(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/jobs/report");

        List<NameValuePair> listOfPair = new ArrayList<NameValuePair>();

        listOfPair.add(new NameValuePair("id", 1 + ""));

        HTTPCaller.Instance().post(GeneralResultP.class, url, listOfPair,
                callback);

    }

    /**
     * flag true cancels the gift setting and false sets it; gift_id is sent in both cases.
     */
    @Override
    public void fetchGiftNotify(boolean flag, int gift_id, DataCallback<GiftNotifyB> callback) {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("gift_id", gift_id + ""));

        String url = "";
        if (flag) {
            url = RuntimeData.getInstance().getURL("/api/user_gifts/cancel_gift");
        } else {
            url = RuntimeData.getInstance().getURL("/api/user_gifts/set_gift");
        }
        HTTPCaller.Instance().post(GiftNotifyB.class, url, pairs, callback);
    }

    /**
     * Turntable game actions below are all plain GETs with no parameters.
     */
    @Override
    public void openTurntable(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/turntable_game");
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    @Override
    public void closeTurntable(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/turntable_game/close");
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    /**
     * Starts a turntable round; the reply is parsed as WinP.
     */
    @Override
    public void startTurntable(DataCallback<WinP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/turntable_game/start");
        HTTPCaller.Instance().get(WinP.class, url, callback);
    }

    /**
     * Room activities by room id, parsed into GameP.
     */
    @Override
    public void fetchRoomActivities(int id, DataCallback<GameP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/activities");

        url += "?id=" + id;

        HTTPCaller.Instance().get(GameP.class, url, callback);
    }

    /**
     * Checks for an app upgrade with a GET.
     */
    @Override
    public void fetchSoftVersion(DataCallback<SoftVersionP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/soft_versions/upgrade");
        HTTPCaller.Instance().get(SoftVersionP.class, url, callback);
    }

    /**
     * Leaves a private chat with a user.
     */
    @Override
    public void exitChat(String user_id, DataCallback<GeneralResultP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/chats/exit");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Checks whether a user may take a seat in the given room.
     */
    @Override
    public void fetchQuWheat(int room_id, int uid, DataCallback<QuWheatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/room_seats/check_up");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("room_id", room_id + ""));
        pairs.add(new NameValuePair("user_id", uid + ""));

        HTTPCaller.Instance().post(QuWheatP.class, url, pairs, callback);
    }

    /**
     * Reads the turntable game status.
     */
    @Override
    public void fetchTurntableGame(DataCallback<TurntableGame> callback) {
        String url = RuntimeData.getInstance().getURL("/api/turntable_game/status");

        HTTPCaller.Instance().get(TurntableGame.class, url, callback);
    }

    /**
     * Recommended users, fetched with the same trailing-false get overload as fetchRoomsPage.
     */
    @Override
    public void fetchRecommendedUsers(DataCallback<UserP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/user_recommend");

        HTTPCaller.Instance().get(UserP.class, url, callback, false);
    }

    /**
     * Medals of a user. uid 0 leaves user_id out of the query.
     */
    @Override
    public void fetchMedals(int uid, DataCallback<MedalP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/user_medals");

        if (uid != 0) {
            url += "?user_id=" + uid;
        }

        HTTPCaller.Instance().get(MedalP.class, url, callback);
    }

    /**
     * Medal details. type 0 leaves the type filter out.
     */
    @Override
    public void fetchUserMedals(int type, DataCallback<MedalP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/user_medals/detail");

        if (type != 0) {
            url += "?type=" + type;
        }

        HTTPCaller.Instance().get(MedalP.class, url, callback);
    }


    /**
     * Takes off a worn medal by id.
     */
    @Override
    public void takeOffMedal(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/user_medals/down");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Locks a seat for an invited user.
     */
    @Override
    public void lockSeatForInvitedUser(int id, int user_id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/room_seats/invite_users_lock");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Sends a game emoticon with a GET and no parameters.
     */
    @Override
    public void sendGameEmoticon(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/emoticon_images/send_game_emoticon");
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    @Override
    public void addFriends(String uid, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/add_friends");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        // user_ids is sent as given; a comma list is expected as in inviteToGroupChat.
        pairs.add(new NameValuePair("user_ids", uid));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Reads when a room lock expires; the id arrives as a string and is sent unchanged.
     */
    @Override
    public void fetchExpireAt(String id ,DataCallback<ExpireAtB> callback){
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/lock_expire_at");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id));
        HTTPCaller.Instance().post(ExpireAtB.class, url, pairs, callback);
    }

    /**
     * Unread count across all chats, by GET.
     */
    @Override
    public void fetchGlobalUnreadCount(DataCallback<CommomsResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/chats/global_unread_num");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        HTTPCaller.Instance().get(CommomsResultP.class, url, callback);
    }

    /**
     * Store listing with a GET.
     */
    @Override
    public void fetchStoreItems(DataCallback<StoreP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/stores");
        HTTPCaller.Instance().get(StoreP.class, url, callback);
    }

    /**
     * Posts with a null form list to the emchat endpoint and passes the reply straight to the
     * caller. No session or cache handling is done here.
     */
    @Override
    public void login(DataCallback<LoginRegistP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/emchat");
        HTTPCaller.Instance().post(LoginRegistP.class, url, null, callback);
    }

    /**
     * Wears a medal; both the medal id and type are sent.
     */
    @Override
    public void wearMedal(int id, int type, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/user_medals/up");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("type", type + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }


    /**
     * Family rooms, 30 per page, using the next-page rule from the previous RoomsP.
     */
    @Override
    public void fetchFamilyRooms(RoomsP roomsP, DataCallback<RoomsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/family_rooms");

        int page = 1;
        if (roomsP!=null && roomsP.getCurrent_page() < roomsP.getTotal_page()) {
            page = roomsP.getCurrent_page() + 1;
        }
        String params = "?page=" + page + "&per_page=30";
        url += params;
        HTTPCaller.Instance().get(RoomsP.class, url, callback);

    }

    /**
     * Applies to join a family room. The id is sent only when positive.
     */
    @Override
    public void applyFamily(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/apply_family");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (id > 0) {
            pairs.add(new NameValuePair("id", id + ""));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * The current user must be loaded. The room id is sent only when it differs from the user's
     * own room, and user_id only when positive.
     */
    @Override
    public void exitFamily(int id, int user_id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/exit_family");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (id != ControllerProvider.getDataHelper().getCurrentUser().getRoom_id()) {

            pairs.add(new NameValuePair("id", id + ""));
        }

        if (user_id > 0) {
            pairs.add(new NameValuePair("user_id", user_id + ""));
        }
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * User menu items, parsed into the same StoreP type as the store listing.
     */
    @Override
    public void fetchUserMenus(DataCallback<StoreP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/user_menus");
        HTTPCaller.Instance().get(StoreP.class, url,
                callback);
    }

    /**
     * Only the first page of results is requested, and the keyword is placed into the query as
     * given.
     */
    @Override
    public void searchFamilyMembers(String keyword, LiveUserP muiscP,
                                    DataCallback<LiveUserP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/family_search");


        url += "?keywords=" + keyword;

        HTTPCaller.Instance().get(LiveUserP.class, url, callback);
    }

    /**
     * A non-empty word is checked as text. Otherwise the type argument is uploaded as the file
     * field image, with type image/image. postFile is used so the image file can go in the form.
     */
    @Override
    public void checkWord(String word, String type, DataCallback<ChatB> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/chats/check_word");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (!TextUtils.isEmpty(word)) {
            pairs.add(new NameValuePair("word", word));
            pairs.add(new NameValuePair("type", "text/plain"));
        } else {
            pairs.add(new NameValuePair("image", type, true));
            pairs.add(new NameValuePair("type", "image/image"));
        }
        HTTPCaller.Instance().postFile(ChatB.class, url, pairs,
                callback);
    }

    /**
     * Needs the current user loaded, because the room id is compared with that user's own room
     * below.
     */
    @Override
    public void fetchFamilyMembers(int id, LiveUserP mUserP, DataCallback<LiveUserP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/family");

        int page = 1;
        if (mUserP!=null && mUserP.getCurrent_page() < mUserP.getTotal_page()) {
            page = mUserP.getCurrent_page() + 1;
        }

        // Same own-room rule as exitFamily: the id is added only for another room. Page
        // size is 30.
        if (id != ControllerProvider.getDataHelper().getCurrentUser().getRoom_id()) {
            String params = "?page=" + page + "&per_page=30" + "&id=" + id;
            url += params;
        } else {
            String params = "?page=" + page + "&per_page=30";
            url += params;
        }
        HTTPCaller.Instance().get(LiveUserP.class, url, callback);

    }

    /**
     * Claims the room bonus for the given room.
     */
    @Override
    public void receiveRoomBonus(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/receive_room_bonus");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);

    }

    /**
     * Confirms a family application with a GET, with the id in the query.
     */
    @Override
    public void confirmApplyFamily(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/apply_family_confirm");

        url += "?id=" + id;
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    /**
     * Lists the user's backpack items.
     */
    @Override
    public void fetchBackpacks(DataCallback<BackpacksP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/backpacks");
        HTTPCaller.Instance().get(BackpacksP.class, url, callback);
    }

    /**
     * Backpack gift send in which every field is sent as given. Unlike sendGiftWithNote, src has
     * no default.
     */
    @Override
    public void sendGiftWithTarget(int backpack_id, int gift_num, int user_id, String src, DataCallback<GiftBackP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/backpacks/send_gift");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", backpack_id + ""));
        pairs.add(new NameValuePair("gift_num", gift_num + ""));
        pairs.add(new NameValuePair("user_id", user_id + ""));
        pairs.add(new NameValuePair("src", src));
        HTTPCaller.Instance().post(GiftBackP.class, url, pairs, callback);
    }

    @Override
    public void sendChatMessage(ChatMessageP mChatMessageP, DataCallback<ChatB> callback) {
        // A null message sends nothing, and the callback is then never called.
        if (mChatMessageP != null) {
            String url = RuntimeData.getInstance().getURL(
                    "/api/chats");

            List<NameValuePair> listOfPairs = new ArrayList<NameValuePair>();

            // user_id is always sent. content and content_type are added only when non-empty.
            listOfPairs.add(new NameValuePair("user_id",
                    mChatMessageP.getUser_id() + ""));
            if (!TextUtils.isEmpty(mChatMessageP.getContent()))
                listOfPairs.add(new NameValuePair("content",
                        mChatMessageP.getContent()));
            if (!TextUtils.isEmpty(mChatMessageP.getContent_type()))
                listOfPairs.add(new NameValuePair("content_type",
                        mChatMessageP.getContent_type()));
            // Uses the post overload with a trailing false, as sendGroupChatMessage does for
            // group messages.
            HTTPCaller.Instance().post(ChatB.class, url, listOfPairs,
                    callback, false);
        }
    }

    /**
     * mPkInitiateInfo must not be null. Its ids and time are converted to text, and pk_type is
     * passed through as it is.
     */
    @Override
    public void startPk(PkInitiateInfo mPkInitiateInfo,
                        DataCallback<PkActionInfoP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/initiate_pk");

        List<NameValuePair> listOfPairs = new ArrayList<NameValuePair>();

        listOfPairs.add(new NameValuePair("id", mPkInitiateInfo
                .getId() + ""));
        listOfPairs.add(new NameValuePair("left_pk_user_id", String.valueOf(mPkInitiateInfo
                .getLeft_pk_user_id())));
        listOfPairs.add(new NameValuePair("right_pk_user_id",
                String.valueOf(mPkInitiateInfo.getRight_pk_user_id())));
        listOfPairs.add(new NameValuePair("pk_type", mPkInitiateInfo
                .getPk_type()));
        listOfPairs.add(new NameValuePair("pk_time", String.valueOf(mPkInitiateInfo
                .getPk_time())));

        HTTPCaller.Instance().post(PkActionInfoP.class, url, listOfPairs,
                callback);
    }

    /**
     * PK history of a room, 30 per page, using the next-page rule from the previous PkHistoryP.
     */
    @Override
    public void fetchPkHistory(int id, PkHistoryP mPkHistoryP,
                                DataCallback<PkHistoryP> callback) {
        int page = 1;
        if (mPkHistoryP!=null && mPkHistoryP.getCurrent_page() < mPkHistoryP
                .getTotal_page()) {
            page = mPkHistoryP.getCurrent_page() + 1;
        }

        String url = RuntimeData.getInstance().getURL("/api/rooms/pk_histories");
        String params = "?id=" + id + "&page=" + page + "&per_page=30";
        url += params;
        HTTPCaller.Instance().get(PkHistoryP.class, url, callback);
    }

    /**
     * Upgrades a room's seats. Room id and type are strings, sent unchanged.
     */
    @Override
    public void upgradeRoomSeats(String room_id, String type, DataCallback<RoomSeatIdB> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/upgrade_room_seat");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", room_id));
        pairs.add(new NameValuePair("type", type));
        HTTPCaller.Instance().post(RoomSeatIdB.class, url, pairs, callback);
    }

    /**
     * Reports that the room was minimized, with an empty form.
     */
    @Override
    public void minimizeRoom(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/rooms/minimize_room");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }


    /**
     * Sets the shield and do-not-disturb values for a chat with one user.
     */
    @Override
    public void updateChatSettings(int user_id, String shield, String disturb, DataCallback<CommomsResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/chats/friend_message");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", user_id + ""));
        pairs.add(new NameValuePair("shield", shield));
        pairs.add(new NameValuePair("disturb", disturb));
        HTTPCaller.Instance().post(CommomsResultP.class, url, pairs, callback);

    }

    /**
     * Lists the customer service users.
     */
    @Override
    public void fetchCustomsUsers(DataCallback<CustomsUserB> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/customs");
        HTTPCaller.Instance().get(CustomsUserB.class, url, callback);
    }

    /**
     * The room id is always sent, and topic only when non-empty.
     */
    @Override
    public void updateRoomTopic(int id, String topic, String topic_description, DataCallback<TopicB> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/update_topic");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        if (!TextUtils.isEmpty(topic)) {
            pairs.add(new NameValuePair("topic", topic));
        }
        if (!TextUtils.isEmpty(topic)) {
            pairs.add(new NameValuePair("topic_description", topic_description));
        }
        HTTPCaller.Instance().post(TopicB.class, url, pairs, callback);
    }

    /**
     * Chat detail for one user, by POST.
     */
    @Override
    public void fetchChatDetail(int user_id, final DataCallback<CommomsResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/chats/detail");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(CommomsResultP.class, url, pairs, callback);
    }


    /**
     * GET of the user's rank data, parsed into UserRankP.
     */
    @Override
    public void fetchUserRank(DataCallback<UserRankP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/users/rank");
        HTTPCaller.Instance().get(UserRankP.class, url, callback);
    }


    /**
     * All gifts a user has received, requested by POST with user_id.
     */
    @Override
    public void fetchUserAllGifts(int id, DataCallback<UserAllGiftP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/user_gifts/all_gifts");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", id + ""));
        HTTPCaller.Instance().post(UserAllGiftP.class, url, pairs, callback);
    }

    @Override
    public void fetchGroupChat(GroupChatP mGroupChatP, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL(
                "/api/group_chats/my_group_chats");

        // Group lists page differently from the rest. With no previous result, no group list, or
        // current page 0 it asks for page 1. Otherwise it asks for current+1, capped at the total.
        // At page 3 of 3 it asks for page 3 again instead of wrapping to 1.
        int page = 1;
        if (mGroupChatP != null && mGroupChatP.getGroup_chats() != null
                && mGroupChatP.getCurrent_page() != 0) {
            page = mGroupChatP.getCurrent_page() + 1;
            if (page >= mGroupChatP.getTotal_page()) {
                page = mGroupChatP.getTotal_page();
            }
        }
        url += "?page=" + page;
        HTTPCaller.Instance().get(GroupChatP.class, url,
                callback);
    }

    /**
     * Reads the storage configuration for mobile file uploads.
     */
    @Override
    public void fetchOssConfig(DataCallback<OssConfigP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/product_channels/mobile_upload_file_oss_config");
        HTTPCaller.Instance().get(OssConfigP.class,
                url, callback);
    }


    /**
     * Starts a call. The order history id and user id are added only when positive, and call_type
     * is always sent.
     */
    @Override
    public void startCall(int talent_order_history_id, int call_type, int user_id, DataCallback<VoiceCallP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/call_histories/call");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        if (talent_order_history_id > 0) {
            pairs.add(new NameValuePair("talent_order_history_id", talent_order_history_id + ""));
        }
        pairs.add(new NameValuePair("call_type", call_type + ""));
        if (user_id > 0) {
            pairs.add(new NameValuePair("user_id", user_id + ""));
        }

        HTTPCaller.Instance().post(VoiceCallP.class, url, pairs, callback);
    }

    /**
     * Connects a call by its history id; the reply holds the other user's video info.
     */
    @Override
    public void connectCall(int id, DataCallback<VideoUserInfoP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/call_histories/connect");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(VideoUserInfoP.class, url, pairs, callback);
    }

    /**
     * Hangs up a call; the reply is parsed as VideoResultP.
     */
    @Override
    public void hangUpCall(int id, DataCallback<VideoResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/call_histories/hang_up");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(VideoResultP.class, url, pairs, callback);
    }


    /**
     * Refuses an incoming call by id.
     */
    @Override
    public void refuseCall(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/call_histories/call_refuse");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Call history, 20 per page, using the next-page rule from the previous CallHistoriesP.
     */
    @Override
    public void fetchCallHistories(CallHistoriesP callHistoriesP, DataCallback<CallHistoriesP> callback) {
        int page = 1;
        if (callHistoriesP != null && callHistoriesP.getCurrent_page() < callHistoriesP.getTotal_page()) {
            page = callHistoriesP.getCurrent_page() + 1;
        }

        String url = RuntimeData.getInstance().getURL("/api/call_histories");
        String params = "?page=" + page + "&per_page=20";
        url += params;
        HTTPCaller.Instance().get(CallHistoriesP.class, url, callback);
    }

    /**
     * Reads the server domain data.
     */
    @Override
    public void fetchDomain(DataCallback<DomainP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/product_channels/domain");
        HTTPCaller.Instance().get(DomainP.class, url, callback);
    }

    /**
     * Reads the group creation rules.
     */
    @Override
    public void fetchGroupCreateRule(DataCallback<CreateRuleP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/create_rule");
        HTTPCaller.Instance().get(CreateRuleP.class, url, callback);
    }

    /**
     * A null group posts an empty form. Otherwise id and group_id are always sent, name, introduce
     * and join_type only when non-empty. The small avatar URL is uploaded as the avatar file path
     * when non-empty.
     */
    @Override
    public void editGroupChat(GroupChatB gScreenName, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/update");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (gScreenName != null) {
            pairs.add(new NameValuePair("id", gScreenName.getId() + ""));
            pairs.add(new NameValuePair("group_id", gScreenName.getGroup_id() + ""));
            if (!TextUtils.isEmpty(gScreenName.getName())) {
                pairs.add(new NameValuePair("name", gScreenName.getName() + ""));
            }
            if (!TextUtils.isEmpty(gScreenName.getIntroduce())) {
                pairs.add(new NameValuePair("introduce", gScreenName.getIntroduce()));
            }
            if (!TextUtils.isEmpty(gScreenName.getJoin_type())) {
                pairs.add(new NameValuePair("join_type", gScreenName.getJoin_type()));
            }
            if (!TextUtils.isEmpty(gScreenName.getAvatar_file_small_url())) {
                pairs.add(new NameValuePair("avatar_file",
                        gScreenName.getAvatar_file_small_url() + "", true));
            }
        }
        HTTPCaller.Instance().postFile(GroupChatP.class, url, pairs, callback);
    }

    /**
     * A null group posts an empty form. Otherwise name, introduce, join type and the avatar file
     * field are always added.
     */
    @Override
    public void createGroupChat(GroupChatB mGroupChatB, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        if (mGroupChatB != null) {
            pairs.add(new NameValuePair("name", mGroupChatB.getName() + ""));
            pairs.add(new NameValuePair("introduce", mGroupChatB.getIntroduce()));
            pairs.add(new NameValuePair("join_type", mGroupChatB.getJoin_type()));
            pairs.add(new NameValuePair("avatar_file",
                    mGroupChatB.getAvatar_file_small_url() + "", true));
        }
        HTTPCaller.Instance().postFile(GroupChatP.class, url, pairs, callback);
    }

    /**
     * The optional user id is sent under the name user_number.
     */
    @Override
    public void fetchGroupChatDetail(String id, String user_id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/detail");
        url += "?id=" + id;
        if (!TextUtils.isEmpty(user_id)) {
            url += "&user_number=" + user_id;
        }
        HTTPCaller.Instance().get(GroupChatP.class, url,
                callback);
    }

    /**
     * Group message send, through the post overload with a trailing false as sendChatMessage uses.
     */
    @Override
    public void sendGroupChatMessage(String id, String content, String content_type, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/send_msg");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("content", content + ""));
        pairs.add(new NameValuePair("content_type", content_type + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback, false);
    }

    /**
     * Joins a group chat by id.
     */
    @Override
    public void joinGroupChat(String id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/add_group_chat");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }

    /**
     * Recommended groups, with the same capped paging as fetchGroupChat.
     */
    @Override
    public void fetchRecommendedGroupChats(GroupChatP mGroupChatP, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/recommend");
        int page = 1;
        if (mGroupChatP != null && mGroupChatP.getGroup_chats() != null
                && mGroupChatP.getCurrent_page() != 0) {
            page = mGroupChatP.getCurrent_page() + 1;
            if (page >= mGroupChatP.getTotal_page()) {
                page = mGroupChatP.getTotal_page();
            }
        }
        url += "?page=" + page;
        HTTPCaller.Instance().get(GroupChatP.class, url,
                callback);
    }

    /**
     * The keyword opens the query, so the page is added with an ampersand. Paging is capped as in
     * fetchGroupChat.
     */
    @Override
    public void searchGroupChats(String keyword, GroupChatP mGroupChatP, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/search");
        url += "?keyword=" + keyword;
        int page = 1;
        if (mGroupChatP != null && mGroupChatP.getGroup_chats() != null
                && mGroupChatP.getCurrent_page() != 0) {
            page = mGroupChatP.getCurrent_page() + 1;
            if (page >= mGroupChatP.getTotal_page()) {
                page = mGroupChatP.getTotal_page();
            }
        }
        url += "&page=" + page;
        HTTPCaller.Instance().get(GroupChatP.class, url,
                callback);
    }


    /**
     * Sets how members may join the group.
     */
    @Override
    public void setGroupJoinType(String id, String join_type, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/set_join_type");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("join_type", join_type + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }

    /**
     * Disbands the group by id.
     */
    @Override
    public void disbandGroupChat(String id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/disband");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }

    /**
     * Sets the group's notification mode as a number sent as text.
     */
    @Override
    public void setGroupRemindType(String id, int remind_type, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/set_remind_type");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("remind_type", remind_type + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }

    /**
     * Leaves a group chat by id.
     */
    @Override
    public void quitGroupChat(String id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/quit_group_chat");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }

    @Override
    public void inviteToGroupChat(String id, String[] user_ids, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/host_invite");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        // Joins the ids with commas and no trailing comma, so {"12","34","56"} becomes "12,34,56".
        // A null or empty array leaves user_ids out of the form.
        if (user_ids != null && user_ids.length > 0) {
            StringBuffer sBuffer = new StringBuffer();
            for (int i = 0; i < user_ids.length; i++) {
                sBuffer.append(user_ids[i]);
                if (i < user_ids.length - 1) {
                    sBuffer.append(",");
                }
            }
            LogUtil.e("XX", "群主邀请入群:" + sBuffer.toString());
            pairs.add(new NameValuePair("user_ids", sBuffer.toString()));
        }
        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }

    /**
     * Paging is capped as in fetchGroupChat, but it is keyed on the previous result's user list.
     * keyword and id are added only when non-empty.
     */
    @Override
    public void fetchGroupInviteFriends(String id, String name, GroupChatP mGroupChatP, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/friend_list");
        int page = 1;
        if (mGroupChatP != null && mGroupChatP.getUsers() != null
                && mGroupChatP.getCurrent_page() != 0) {
            page = mGroupChatP.getCurrent_page() + 1;
            if (page >= mGroupChatP.getTotal_page()) {
                page = mGroupChatP.getTotal_page();
            }
        }
        url += "?page=" + page;
        if (!TextUtils.isEmpty(name)) {
            url += "&keyword=" + name;
        }
        if (!TextUtils.isEmpty(id)) {
            url += "&id=" + id;
        }
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    /**
     * mGroupChatP must not be null, since getUsers is called on it directly. The group id opens
     * the query, and paging is capped as elsewhere for groups.
     */
    @Override
    public void searchGroupMembers(String id, String name, GroupChatP mGroupChatP, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/search_users");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        url += "?id=" + id;
        if (!TextUtils.isEmpty(name)) {
            url += "&keyword=" + name;
        }

        int page = 1;
        if (mGroupChatP.getUsers() != null
                && mGroupChatP.getCurrent_page() != 0) {
            page = mGroupChatP.getCurrent_page() + 1;
            if (page >= mGroupChatP.getTotal_page()) {
                page = mGroupChatP.getTotal_page();
            }
        }
        url += "&page=" + page;
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    /**
     * Mutes one member of a group.
     */
    @Override
    public void muteGroupMember(String id, String user_id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/close_user_chat");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("user_id", user_id + ""));

        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }

    /**
     * Removes a member from a group.
     */
    @Override
    public void kickGroupMember(String id, String user_id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/kick");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("user_id", user_id + ""));

        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }

    /**
     * Hides a user's feeds from this account.
     */
    @Override
    public void blockUserFeeds(int user_id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/feeds/add_shield_feed");

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", user_id + ""));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Shows a user's feeds again; the id is sent as user_id.
     */
    @Override
    public void unblockUserFeeds(int id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/feeds/del_shield_feed");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }


    /**
     * Users whose feeds are hidden, 20 per page.
     */
    @Override
    public void fetchBlockedFeedUsers(UserP mUserP, DataCallback<UserP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/feeds/get_shield_feed_list");
        int page = 1;
        if (mUserP != null && mUserP.getCurrent_page() < mUserP.getTotal_page()) {
            page = mUserP.getCurrent_page() + 1;
        }
        String params = "?page=" + page + "&per_page=20";
        url += params;
        HTTPCaller.Instance().get(UserP.class, url, callback);
    }

    /**
     * Lists a group's managers.
     */
    @Override
    public void fetchGroupManagers(String id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/manager_list");
        url += "?id=" + id;
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    /**
     * Removes a group manager.
     */
    @Override
    public void removeGroupManager(String id, String user_id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/delete_manager");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }

    /**
     * Muted members of a group, with the capped group paging keyed on the group list.
     */
    @Override
    public void fetchMutedGroupMembers(String id, GroupChatP mGroupChatP, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/baned_user_list");
        url += "?id=" + id;
        int page = 1;
        if (mGroupChatP != null && mGroupChatP.getGroup_chats() != null
                && mGroupChatP.getCurrent_page() != 0) {
            page = mGroupChatP.getCurrent_page() + 1;
            if (page >= mGroupChatP.getTotal_page()) {
                page = mGroupChatP.getTotal_page();
            }
        }
        url += "&page=" + page;
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    /**
     * Mutes the whole group chat.
     */
    @Override
    public void muteGroupChat(String id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/close_chat");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }

    /**
     * Unmutes the whole group chat.
     */
    @Override
    public void unmuteGroupChat(String id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/open_chat");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }

    /**
     * Adds a group manager.
     */
    @Override
    public void addGroupManager(String id, String user_id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/add_manager");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }

    /**
     * The user's own pending join requests, with capped group paging.
     */
    @Override
    public void fetchMyGroupJoinRequests(GroupChatP mGroupChatP, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/my_apply");

        int page = 1;
        if (mGroupChatP != null && mGroupChatP.getGroup_chats() != null
                && mGroupChatP.getCurrent_page() != 0) {
            page = mGroupChatP.getCurrent_page() + 1;
            if (page >= mGroupChatP.getTotal_page()) {
                page = mGroupChatP.getTotal_page();
            }
        }
        url += "?page=" + page;
        HTTPCaller.Instance().get(GroupChatP.class, url,
                callback);
    }

    /**
     * Approves a member's join request.
     */
    @Override
    public void approveGroupJoin(String id, String user_id, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/review_join");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(GroupChatP.class, url, pairs, callback);
    }


    /**
     * Reports a problem with a join; the reason text is sent as given.
     */
    @Override
    public void refuseGroupJoin(int id, String reason, int user_id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/join_exce_report");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("reason", reason + ""));
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Join requests waiting for review, with capped group paging.
     */
    @Override
    public void fetchGroupJoinRequests(GroupChatP mGroupChatP, DataCallback<GroupChatP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/group_chats/wait_review");
        int page = 1;
        if (mGroupChatP != null && mGroupChatP.getGroup_chats() != null
                && mGroupChatP.getCurrent_page() != 0) {
            page = mGroupChatP.getCurrent_page() + 1;
            if (page >= mGroupChatP.getTotal_page()) {
                page = mGroupChatP.getTotal_page();
            }
        }
        url += "?page=" + page;
        HTTPCaller.Instance().get(GroupChatP.class, url, callback);
    }

    /**
     * Lets a barred user enter the room again.
     */
    @Override
    public void unbanRoomUser(int id, int user_id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/del_forbid_enter_room_user");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", id + ""));
        pairs.add(new NameValuePair("user_id", user_id + ""));
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Users barred from entering the room, 20 per page.
     */
    @Override
    public void fetchBannedRoomUsers(LiveUserP mUserP, int id, DataCallback<LiveUserP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/forbid_enter_room_list");

        int page = 1;
        if (mUserP!=null && mUserP.getCurrent_page() < mUserP.getTotal_page()) {
            page = mUserP.getCurrent_page() + 1;
        }
        String params = "?page=" + page + "&per_page=20"
                + "&id=" + id;
        url += params;
        HTTPCaller.Instance().get(LiveUserP.class, url, callback);
    }

    /**
     * Reads which accounts are bound to this user.
     */
    @Override
    public void fetchAccountInfo(DataCallback<AccountInfoB> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/binding_info");
        HTTPCaller.Instance().get(AccountInfoB.class, url, callback);
    }

    /**
     * Binds an e-mail. The password is sent only when non-empty; the code fields are always sent.
     */
    @Override
    public void bindEmail(String value, String pwd, String authType, String code, String emailToken, DataCallback<AccountInfoB> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/binding_mail");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("email", value));
        if (!TextUtils.isEmpty(pwd)) {
            pairs.add(new NameValuePair("password", pwd));
        }
        pairs.add(new NameValuePair("auth_type", authType));
        pairs.add(new NameValuePair("auth_code", code));
        pairs.add(new NameValuePair("email_token", emailToken));
        HTTPCaller.Instance().post(AccountInfoB.class, url, pairs, callback);
    }

    /**
     * Binds a mobile number. The password is optional, and the area code arrives and is sent as
     * text.
     */
    @Override
    public void bindMobile(String value, String pwd, String code, String smsToken, String areaCode, DataCallback<AccountInfoB> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/binding_mobile");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("mobile", value));
        if (!TextUtils.isEmpty(pwd)) {
            pairs.add(new NameValuePair("password", pwd));
        }
        pairs.add(new NameValuePair("auth_code", code));
        pairs.add(new NameValuePair("sms_token", smsToken));
        pairs.add(new NameValuePair("area_code", areaCode));

        HTTPCaller.Instance().post(AccountInfoB.class, url, pairs, callback);
    }

    /**
     * Binds a third-party account using its name and access token.
     */
    @Override
    public void bindThirdPartyAccount(String thrise_name, String token, DataCallback<AccountInfoB> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/binding_thrd");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("third_name", thrise_name));
        pairs.add(new NameValuePair("access_token", token));

        HTTPCaller.Instance().post(AccountInfoB.class, url, pairs, callback);

    }

    /**
     * Lists the nobility levels.
     */
    @Override
    public void fetchNobility(DataCallback<NobilityP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/peerages");
        HTTPCaller.Instance().get(NobilityP.class, url, callback);
    }

    /**
     * Detail of one nobility level, by id in the query.
     */
    @Override
    public void fetchNobilityLevel(int id, DataCallback<NobilityP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/peerages/detail");
        url += "?id=" + id;
        HTTPCaller.Instance().get(NobilityP.class, url, callback);
    }

    /**
     * Sets whether nobility is hidden; status is sent as the type field.
     */
    @Override
    public void setNobilityHidden(int status, DataCallback<NobilityP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/peerages/hide");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("type", status + ""));
        HTTPCaller.Instance().post(NobilityP.class, url, pairs, callback);
    }

    /**
     * Reads the hidden setting with an empty POST.
     */
    @Override
    public void fetchNobilityHidden(DataCallback<NobilityP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/peerages/is_hide");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        HTTPCaller.Instance().post(NobilityP.class, url, pairs, callback);
    }

    /**
     * Exact user search; the id is placed into the query as given.
     */
    @Override
    public void searchUsers(String uid, DataCallback<UserSearchP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/users/precise_search");
        url += "?uid=" + uid;
        HTTPCaller.Instance().get(UserSearchP.class, url, callback);
    }

    /**
     * Game list page, using the next-page rule from the previous GamesP.
     */
    @Override
    public void fetchGames(int type, GamesP mGiftsB, DataCallback<GamesP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games");
        int page = 1;
        if (mGiftsB!=null && mGiftsB.getCurrent_page() < mGiftsB.getTotal_page()) {
            page = mGiftsB.getCurrent_page() + 1;
        }
        String params = "?page=" + page + "&per_page=" + "count";
        url += params;
        HTTPCaller.Instance().get(GamesP.class, url, callback);
    }

    /**
     * Chat-muted users of a room, 20 per page.
     */
    @Override
    public void fetchMutedRoomUsers(LiveUserP mUserP, int id, DataCallback<LiveUserP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/rooms/close_chat_users");
        int page = 1;
        if (mUserP!=null && mUserP.getCurrent_page() < mUserP.getTotal_page()) {
            page = mUserP.getCurrent_page() + 1;
        }
        String params = "?page=" + page + "&per_page=20"
                + "&id=" + id;
        url += params;
        HTTPCaller.Instance().get(LiveUserP.class, url, callback);
    }

    /**
     * Sends a game invitation to a user.
     */
    @Override
    public void initiateGame(String game_id, String user_id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/initiate");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", game_id));
        pairs.add(new NameValuePair("user_id", user_id));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Reports that an invitation message was sent, with its message id.
     */
    @Override
    public void reportGameInitiated(String game_id, String user_id, String message_id, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/initiate_callback");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", game_id));
        pairs.add(new NameValuePair("user_id", user_id));
        pairs.add(new NameValuePair("message_id", message_id));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * table_type 1 sends no per_page. Other values ask for 12 per page. On a first load, type 1
     * gives ?page=1&is_hot=1 and type 0 gives ?page=1&per_page=12&is_hot=0.
     */
    @Override
    public void fetchMiniGame(int table_type, MiniGameP mMiniGameP, DataCallback<MiniGameP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games");

        int page = 1;
        if (mMiniGameP!=null && mMiniGameP.getCurrent_page() < mMiniGameP.getTotal_page()) {
            page = mMiniGameP.getCurrent_page() + 1;
        }
        if (table_type == 1) {
            String params = "?page=" + page + "&is_hot=" + table_type;
            url += params;
        } else {
            String params = "?page=" + page + "&per_page=12"
                    + "&is_hot=" + table_type;
            url += params;
        }
        HTTPCaller.Instance().get(MiniGameP.class, url, callback);
    }

    /**
     * Starts matchmaking with an empty POST.
     */
    @Override
    public void fetchMatchGame(DataCallback<MatchGameP> callback) {

        String url = RuntimeData.getInstance().getURL("/api/games/match");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();

        HTTPCaller.Instance().post(MatchGameP.class, url, pairs, callback);
    }

    /**
     * Enters a matched game with its scene type.
     */
    @Override
    public void enterMatchedGame(String game_id, int scene_type, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/match_enter");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", game_id));
        pairs.add(new NameValuePair("scene_type", String.valueOf(scene_type)));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Same endpoint as cancelMatchRequest, but called with GET instead of POST.
     */
    @Override
    public void cancelGameMatch(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/cancel_match");
        HTTPCaller.Instance().get(GeneralResultP.class, url, callback);
    }

    /**
     * Game detail for a room and scene type, by GET.
     */
    @Override
    public void fetchGameDetail(int room_id, int scene_type, DataCallback<GameDetailsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/detail");
        url += "?id=" + room_id + "&scene_type=" + scene_type;
        HTTPCaller.Instance().get(GameDetailsP.class, url, callback);

    }

    /**
     * Enters a game room with a GET.
     */
    @Override
    public void enterGame(int room_id, DataCallback<GameDetailsP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/enter");
        url += "?id=" + room_id;
        HTTPCaller.Instance().get(GameDetailsP.class, url, callback);
    }

    /**
     * Starts random matching with an empty POST.
     */
    @Override
    public void randomMatchGame(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/random_match");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Cancels random matching with an empty POST.
     */
    @Override
    public void cancelRandomMatch(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/cancel_random_match");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * POST to the same cancel endpoint that cancelGameMatch calls with GET.
     */
    @Override
    public void cancelMatchRequest(DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/cancel_match");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }

    /**
     * Cancels an invitation. The numeric game id is converted to text.
     */
    @Override
    public void cancelGameInvite(int game_id, String operator_id, String message_id, final DataCallback<GameP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/cancel");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", String.valueOf(game_id)));
        pairs.add(new NameValuePair("user_id", operator_id));
        pairs.add(new NameValuePair("message_id", message_id));

        HTTPCaller.Instance().post(GameP.class, url, pairs, callback);
    }

    /**
     * Accepts an invitation, with the same three fields as cancelGameInvite.
     */
    @Override
    public void acceptGameInvite(int game_id, String operator_id, String message_id, final DataCallback<GameP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/agree");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", String.valueOf(game_id)));
        pairs.add(new NameValuePair("user_id", operator_id));
        pairs.add(new NameValuePair("message_id", message_id));

        HTTPCaller.Instance().post(GameP.class, url, pairs, callback);
    }

    /**
     * Refuses an invitation, with the same fields as acceptGameInvite.
     */
    @Override
    public void refuseGameInvite(int game_id, String operator_id, String message_id, final DataCallback<GameP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/refuse");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("id", String.valueOf(game_id)));
        pairs.add(new NameValuePair("user_id", operator_id));
        pairs.add(new NameValuePair("message_id", message_id));

        HTTPCaller.Instance().post(GameP.class, url, pairs, callback);
    }

    /**
     * Leaves a game chat. message_ids is sent as one string, as given.
     */
    @Override
    public void leaveGameChat(String user_id, String message_ids, DataCallback<GeneralResultP> callback) {
        String url = RuntimeData.getInstance().getURL("/api/games/leave_chat");
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new NameValuePair("user_id", user_id));
        pairs.add(new NameValuePair("message_ids", message_ids));

        HTTPCaller.Instance().post(GeneralResultP.class, url, pairs, callback);
    }



}
