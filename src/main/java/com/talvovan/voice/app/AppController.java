package com.talvovan.voice.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.activity.BaseChatRoomActivity;
import com.app.activity.BaseExpandableListActivity;
import com.app.activity.CoreActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.activity.WebActivity;
import com.app.activity.WebX5Activity;
import com.app.callback.MessageCallback;
import com.app.controller.DataCallback;
import com.app.controller.ControllerProvider;
import com.app.controller.FormNavigator;
import com.app.controller.ManagerLocator;
import com.app.controller.api.ApiController;
import com.app.controller.api.JsBridgeBase;
import com.app.dialog.SignInDialog;
import com.app.form.CallInfoForm;
import com.app.form.GameForm;
import com.app.form.MessageChatForm;
import com.app.form.UserDetailForm;
import com.app.form.UserForm;
import com.app.fragment.CoreFragment;
import com.app.googlepay.GooglePayHelper;
import com.app.hx.message.HxChatHelper;
import com.app.lib.chatroom.activity.ChatRoomActivity;
import com.app.lib.chatroom.activity.RoomCreatTypeActivity;
import com.app.lib.chatroom.activity.SmallChatRoomActivity;
import com.app.lib.hxchat.activity.ChatActivity;
import com.app.lib.shop.activity.LockRoomAcitivity;
import com.app.lib.userdetail.activity.EditProfileActivity;
import com.app.lib.userdetail.activity.UserDetailsActivity;
import com.app.model.AgChannelMsgManager;
import com.app.model.BaseForm;
import com.app.model.FRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.form.WebForm;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.InsLoginP;
import com.app.model.protocol.LiveRoomInfoP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.SignInP;
import com.app.model.protocol.SoftVersionP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.AgroaMsg;
import com.app.model.protocol.bean.ClientUrl;
import com.app.model.protocol.bean.CustomsUserB;
import com.app.player.MusicPlayer;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.app.utils.AppUtils;
import com.app.widget.DialogHelper;
import com.google.gson.Gson;
import com.talvovan.voice.R;
import com.talvovan.voice.activity.CallActivity;
import com.talvovan.voice.activity.LoginActivity;
import com.talvovan.voice.activity.LoginTypeActivity;
import com.talvovan.voice.activity.MainActivity;
import com.talvovan.voice.activity.NobilityActivity;
import com.talvovan.voice.activity.PerfectCustomerActivity;
import com.talvovan.voice.activity.SystemMsgActivity;
import com.talvovan.voice.presenter.ThirdLoginPresenter;
import com.io.agoralib.AgoraHelper;
import com.lib.game.activity.MatchGameActivity;

import floatwindow.float_lib.FloatWindowManager;

/**
 * Concrete JsBridgeBase for this app. Its FormNavigator comes from AppRouter through
 * getIjumpControllerImpl.
 */
public class AppController extends JsBridgeBase {
    /**
     * Does nothing in this app; no start-up work runs here.
     */
    @Override
    public void afterAppStart() {
    }

    @Override
    public void initThirdSDK() {
    }

    /**
     * Builds the incoming-call form from the invite's JSON extra, then overwrites channel name and
     * account with the invite's own arguments, so those two always come from the signalling event
     * rather than from extra.
     */
    @Override
    public void onInviteReceived(String chanle_name, String account, int uid, String extra) {
        CallInfoForm callInfoForm = new Gson().fromJson(extra, CallInfoForm.class);
        // iscoming = true marks the form as an incoming call rather than one placed by this user.
        callInfoForm.iscoming = true;
        callInfoForm.account = account;
        callInfoForm.chanle_name = chanle_name;

        goTo(CallActivity.class, callInfoForm);
    }

    /**
     * Order is: ask the server to leave the room with a plain DataCallback (nothing here reacts to
     * the reply), drop the cached room user form, then tear down the SDK sessions through
     * thirdSDKlogOut.
     */
    @Override
    public void appExit() {
        userLeaveRoom(new DataCallback<>());
        FRuntimeData.getInstance().setRoomUserForm(null);
        thirdSDKlogOut();
    }

    /**
     * 打开URL
     *
     * @param url
     */
    @Override
    public void openAppFunction(String url, String url_body, MessageCallback callback) {
        // Native routing runs first. The base handler is then called with the same arguments
        // whether or not openAppByUrl matched a route.
        openAppByUrl(url);
        super.openAppFunction(url, url_body, callback);
    }

    @Override
    public void needLogin(String sid, String error_url) {
        // SDK sessions are dropped first. The login chooser then opens in a new task, unless it is
        // already in front (so it is not stacked on itself) or no activity is current.
        thirdSDKlogOut();
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && !(activity instanceof LoginTypeActivity)) {
            BaseForm form = new BaseForm();
            form.isOpenNewTask = true;
            goTo(LoginTypeActivity.class, form);
        }
        // The base handler runs in every case, even when no jump was made.
        super.needLogin(sid, error_url);
    }

    /**
     * 注销
     */
    @Override
    public void thirdSDKlogOut() {
        // The stored room id is reset to 0 first, so the room-entry checks later treat any nonzero
        // room id as a different room and leave the signal channel. After that come the chat
        // logout, signalling logout, floating-window close and music stop.
        FRuntimeData.getInstance().setCurrentRoomId(0);
        //环信
        HxChatHelper.getInstance().logoutWithCallback(false, null);
        //声网
        AgoraHelper.getInstance(RuntimeData.getInstance().getContext()).logoutAll();
        //退出 悬浮窗
        FloatWindowManager.getInstance().dismiss(RuntimeData.getInstance().getContext());
        MusicPlayer.getInstance().stop();
    }

    /**
     * 进入房间
     *
     * @param form         房间id
     * @param isAttachClss 进入房间后是否关闭当前activity
     */
    @Override
    public void gotoChatRoom(UserForm form, boolean isAttachClss, final CoreActivity activity) {
        // A null activity returns before any state is touched. This is the CoreActivity version of
        // room entry, where isAttachClss decides whether the calling screen is finished once the
        // room screen is requested.
        if (activity == null)
            return;
        // Progress is shown here and hidden in the callback on every reply branch, including a
        // null reply.
        activity.showProgress("");
        // If a chat room screen is in front, its back-press handling runs before the new room is
        // requested.
        if (RuntimeData.getInstance().getCurrentActivity() instanceof BaseChatRoomActivity) {
            ((BaseChatRoomActivity) RuntimeData.getInstance().getCurrentActivity()).onBackPressed();
        }
        // form must be non-null, since room_id is read here. Example: stored room 12 and target 12
        // keep the signal channel, while target 15 leaves it. After thirdSDKlogOut the stored id
        // is 0, so any nonzero target leaves.
        if (FRuntimeData.getInstance().getCurrentRoomId() != form.room_id)         //判断是否是同一个房间，不是就取消加入
            AgoraHelper.getInstance(activity).leaveCurrentSignalChannel();//离开频道, 停止收发通道的语音流
        // The stored room activity is finished whether or not the room id matched.
        if(FRuntimeData.getInstance().getRoomActivity() != null) {
            FRuntimeData.getInstance().getRoomActivity().finish();                            //在进入另一个房间的时候，需要将原来的房间销毁
        }
        // The reply handler matches the other two overloads except for where progress and toasts
        // go and for the optional finish of the caller.
        final DataCallback<LiveRoomInfoP> future = new DataCallback<LiveRoomInfoP>() {
            @Override
            public void dataCallback(LiveRoomInfoP object) {
                handleRoomInfo(object);
            }

            private void handleRoomInfo(LiveRoomInfoP p) {
                activity.hideProgress();
                if (p != null) {
                    if (p.isErrorNone()) {
                        // The reply is stored in FRuntimeData before any screen opens. The room
                        // screens are opened without a form, so this stored LiveRoomInfoP is the
                        // only room data set here.
                        FRuntimeData.getInstance().setLiveRoomInfoP(p);
                        if (FRuntimeData.getInstance().getLiveRoomInfoP() != null && FRuntimeData.getInstance().getLiveRoomInfoP().getUser_info().getUid() == p.getUser_info().getUid()) {
                            activity.hideProgress();
                            // aClass is written onto the caller's form object; the goTo calls
                            // below do not receive that form.
                            form.aClass = MainActivity.class;
                            // isGotoSmaill chooses SmallChatRoomActivity over ChatRoomActivity.
                            if(FRuntimeData.getInstance().isGotoSmaill()) {
                                goTo(SmallChatRoomActivity.class);
                            } else  {
                                goTo(ChatRoomActivity.class);
                            }
                            // The caller is finished only on the success path and only after the
                            // room screen was requested.
                            if (isAttachClss) {
                                activity.finish();
                            }
                        }
                        //保存直播间信息
                    } else if (p.getError() == -100) {
                        // Error routing: -100 goes to needLogin with the reply's sid and
                        // error_url. -101 and -102 go to accountLock, which logs out of the SDKs
                        // and shows the ban dialog. Any other error shows error_reason, or
                        // fail_enter_room when error_reason is empty.
                        needLogin(p.getSid(), p.getError_url());
                    } else if (p.getError() == -101 || p.getError() == -102) {
                        accountLock(p);
                    } else if (!TextUtils.isEmpty(p.getError_reason())) {
                        activity.showToast(p.getError_reason());
                    } else {
                        activity.showToast(R.string.fail_enter_room);
                    }
                } else {
                    // A null reply gets the same generic fail_enter_room text as an error with no
                    // reason.
                    activity.showToast(R.string.fail_enter_room);
                }
            }

        };
        // All navigation and state updates after this point happen inside the callback passed
        // here.
        ApiController.getInstance().fetchLiveRoomInfo(form.room_id, future);
    }

    @Override
    public void gotoChatRoom(UserForm form) {
        // Dispatches on the type of the front activity. A CoreActivity uses the overload with
        // isAttachClss false, so the caller is never finished. A BaseExpandableListActivity uses
        // its own overload. Any other type, or null, does nothing.
        Activity activity = FRuntimeData.getInstance().getCurrentActivity();
        if (activity == null)
            return;
        if (activity instanceof CoreActivity) {
            gotoChatRoom(form, false, (CoreActivity) activity);
        } else if (activity instanceof BaseExpandableListActivity) {
            gotoChatRoom((BaseExpandableListActivity) activity, form);
        }
    }

    @Override
    public void gotoChatRoom(final BaseExpandableListActivity activity, final UserForm form) {
        // Unlike the CoreActivity overload, this one also closes the floating window and clears
        // the cached room user form before fetching. It shows progress with a second false
        // argument and never finishes the calling screen.
        if (activity == null)
            return;

        FloatWindowManager.getInstance().dismiss(FRuntimeData.getInstance().getContext());//跳转到新的房间 存在旧的悬浮窗 需要销毁
        FRuntimeData.getInstance().setRoomUserForm(null);
        activity.showProgress("", false);
        if (RuntimeData.getInstance().getCurrentActivity() instanceof BaseChatRoomActivity) {
            ((BaseChatRoomActivity) RuntimeData.getInstance().getCurrentActivity()).onBackPressed();
        }
        // Same room-id rule as the CoreActivity overload: a differing id, including the 0 left by
        // thirdSDKlogOut, leaves the current signal channel.
        if (FRuntimeData.getInstance().getCurrentRoomId() != form.room_id)    //判断是否是同一个房间，不是就取消加入
            AgoraHelper.getInstance(activity).leaveCurrentSignalChannel();//离开频道, 停止收发通道的语音流
        if(FRuntimeData.getInstance().getRoomActivity() != null) {
            FRuntimeData.getInstance().getRoomActivity().finish();                            //在进入另一个房间的时候，需要将原来的房间销毁
        }

        final DataCallback<LiveRoomInfoP> future = new DataCallback<LiveRoomInfoP>() {
            @Override
            public void dataCallback(LiveRoomInfoP object) {
                handleRoomInfo(object);
            }

            private void handleRoomInfo(LiveRoomInfoP p) {
                activity.hideProgress();
                if (p != null) {
                    if (p.isErrorNone()) {
                        // The success path stores the reply and opens the small or full room
                        // screen, with no finish step afterwards.
                        FRuntimeData.getInstance().setLiveRoomInfoP(p);
                        if (FRuntimeData.getInstance().getLiveRoomInfoP() != null && FRuntimeData.getInstance().getLiveRoomInfoP().getUser_info().getUid() == p.getUser_info().getUid()) {
                            activity.hideProgress();
                            form.aClass = MainActivity.class;
                            if(FRuntimeData.getInstance().isGotoSmaill()) {
                                goTo(SmallChatRoomActivity.class);
                            } else  {
                                goTo(ChatRoomActivity.class);
                            }
                        }
                        //保存直播间信息
                    } else if (p.getError() == -100) {
                        // Same error routing as the other overloads: -100 to needLogin, -101 and
                        // -102 to accountLock, otherwise a toast.
                        needLogin(p.getSid(), p.getError_url());
                    } else if (p.getError() == -101 || p.getError() == -102) {
                        accountLock(p);
                    } else if (!TextUtils.isEmpty(p.getError_reason())) {
                        activity.showToast(p.getError_reason());
                    } else {
                        activity.showToast(R.string.fail_enter_room);
                    }
                } else {
                    activity.showToast(R.string.fail_enter_room);
                }
            }

        };
        ApiController.getInstance().fetchLiveRoomInfo(form.room_id, future);
    }

    @Override
    public void gotoChatRoom(final CoreFragment fragment, final UserForm form) {
        // Fragment version. startRequestData and requestDataFinish take the place of show and hide
        // progress, toasts go through the fragment, and the floating window and room user form are
        // cleared before fetching as in the list overload.
        if (fragment == null)
            return;
        FloatWindowManager.getInstance().dismiss(FRuntimeData.getInstance().getContext());//跳转到新的房间 存在旧的悬浮窗 需要销毁
        FRuntimeData.getInstance().setRoomUserForm(null);
        fragment.startRequestData();
        if (FRuntimeData.getInstance().getCurrentRoomId() != form.room_id)  //判断是否是同一个房间，不是就取消加入
            AgoraHelper.getInstance(fragment.getContext()).leaveCurrentSignalChannel();//离开频道, 停止收发通道的语音流
        if(FRuntimeData.getInstance().getRoomActivity() != null) {
            FRuntimeData.getInstance().getRoomActivity().finish();                            //在进入另一个房间的时候，需要将原来的房间销毁
        }
        final DataCallback<LiveRoomInfoP> future = new DataCallback<LiveRoomInfoP>() {
            @Override
            public void dataCallback(LiveRoomInfoP object) {
                handleRoomInfo(object);
            }

            private void handleRoomInfo(LiveRoomInfoP p) {
                fragment.requestDataFinish();
                if (p != null) {
                    if (p.isErrorNone()) {
                        FRuntimeData.getInstance().setLiveRoomInfoP(p);
                        if (FRuntimeData.getInstance().getLiveRoomInfoP() != null && FRuntimeData.getInstance().getLiveRoomInfoP().getUser_info().getUid() == p.getUser_info().getUid()) {
                            form.aClass = MainActivity.class;
                            // The room screen opens only when the host activity is a CoreActivity.
                            // Under any other host, a success reply is stored in FRuntimeData but
                            // no navigation happens.
                            if (fragment.getActivity() instanceof CoreActivity) {
                                if(FRuntimeData.getInstance().isGotoSmaill()) {
                                    goTo(SmallChatRoomActivity.class);
                                } else  {
                                    goTo(ChatRoomActivity.class);
                                }
                            }
                        }
                        //保存直播间信息
                    } else if (p.getError() == -100) {
                        needLogin(p.getSid(), p.getError_url());
                    } else if (p.getError() == -101 || p.getError() == -102) {
                        accountLock(p);
                    } else if (!TextUtils.isEmpty(p.getError_reason())) {
                        fragment.showToast(p.getError_reason());
                    } else {
                        fragment.showToast(R.string.fail_enter_room);
                    }
                } else {
                    fragment.showToast(R.string.fail_enter_room);
                }
            }

        };
        ApiController.getInstance().fetchLiveRoomInfo(form.room_id, future);
    }


    /**
     * 打开网页
     *
     * @param url
     * @param fullScreen
     */
    @Override
    public void openWebView(String url, boolean fullScreen) {
        new WebForm().setUrl(url);
        // Both branches pass true as the third argument. The query check below decides only which
        // web activity class is used, and the log line records that choice.
        if (isX5WebUrl(url)) {
            openWebView(WebX5Activity.class, url, true);
            LogUtil.e("openWebView", "openWebView:"+"腾讯X5内核:" + url);
        } else {
            openWebView(WebActivity.class, url, true);
            LogUtil.e("openWebView", "openWebView:"+"原生内核:" + url);
        }
    }

    private boolean isX5WebUrl(String url) {
        if (url != null) {
            Uri uri = null;
            try {
                uri = Uri.parse(url);
            } catch (UnsupportedOperationException e) {
                //ignore
            }
            return !TextUtils.isEmpty(uri.getQueryParameter("open_mobile_event"));
        }
        return true;
    }

    @Override
    public void playSuccer(String url) {
        // Opens the url after passing it through AppUtils.formatUrl, then finishes whichever
        // activity is in front.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        AppUtils.openUrl(AppUtils.formatUrl(url));
        activity.finish();
    }

    @Override
    public void playSoundEffect(final String url) {
        // Sound effects use the same MusicPlayer singleton that thirdSDKlogOut and exitRoom stop.
        MusicPlayer.getInstance().playUrl(url);
    }

    @Override
    public void googleVerifyPurchase(String productId, String purchaseToken, String orderID, DataCallback<GeneralResultP> callback) {
        // The retry counter is reset to 0, so each new purchase gets its full set of attempts.
        // Storing the purchase in fields lets verifyPurchase run again without arguments, and it
        // replaces any purchase still being verified.
        this.verifyRetryCount = 0;
        this.purchaseProductId = productId;
        this.purchaseToken = purchaseToken;
        this.purchaseOrderId = orderID;
        this.verifyCallback = callback;
        verifyPurchase();
    }

    /**
     * Raised before each request. With the limit of 5 in the reply handler, one purchase gets at
     * most five requests: counts 1 to 4 allow a retry after a null reply, and count 5 stops.
     */
    int verifyRetryCount;              // 校验订单 支付过程中成功但 验证过程失败 重新验证
    private String purchaseProductId;
    /**
     * An empty purchaseToken means nothing is waiting to be verified. It is cleared once a result
     * is delivered, and verifyPurchase returns at once while it is empty or null.
     */
    private String purchaseToken;
    private String purchaseOrderId;
    private DataCallback<GeneralResultP> verifyCallback;

    @Override
    public void verifyPurchase() {
        // The empty check also makes a call made before any purchase was stored, or after
        // delivery, do nothing.
        if (TextUtils.isEmpty(purchaseToken)) {
            return;
        }
        verifyRetryCount++;
        final DataCallback<GeneralResultP> callback = new DataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleGeneralResult(object);
            }

            // Any non-null reply, success or error, is final: it goes to verifyCallback and the
            // token is cleared. Only a null reply leads to a retry. If verifyCallback is null, the
            // token stays set and nothing is delivered.
            private void handleGeneralResult(GeneralResultP p) {
                if (p != null) {
                    if (verifyCallback != null) {
                        verifyCallback.dataCallback(p);
                        purchaseToken = "";
                    }
                } else {
                    // Trace: replies null, null, then a result raise the count to 1, 2, 3, and the
                    // result is delivered from the third request.
                    if (verifyRetryCount < 5) {
                        verifyPurchase();
                    }
                }
            }
        };
        ControllerProvider.getDataHelper().verifyGooglePurchase(purchaseProductId, purchaseToken, purchaseOrderId, callback);
    }

    @Override
    public void leaveGameChannel() {
        // Leaves only the media channel. exitRoom calls this same step after leaving a room's
        // signal channel.
        AgoraHelper.getInstance(FRuntimeData.getInstance().getContext()).leaveChannel();
    }

    @Override
    public void jionGameChanel(String chanel_game,String channle) {
        // Joins as broadcaster with the current user's id as uid, so getCurrentUser must return a
        // user here.
        AgoraHelper.getInstance(FRuntimeData.getInstance().getContext()).joinChannelAsBroadcaster(chanel_game,channle ,ControllerProvider.getDataHelper().getCurrentUser().getId());
    }

    @Override
    public void controlgameMic(int status) {
        // Status 1 turns recording volume on; any other value, including 0, turns it off.
        AgoraHelper.getInstance(FRuntimeData.getInstance().getContext()).setRecordingVolumeOn((status == 1));
    }

    @Override
    public void controlgameSpeaker(int status) {
        // Same mapping for the speaker: 1 turns speakerphone on and anything else turns it off.
        AgoraHelper.getInstance(FRuntimeData.getInstance().getContext()).setSpeakerphone((status == 1));

    }

    @Override
    public void matchAgain(int match_id,int status) {

        // Only match_id reaches the new screen, as GameForm.id, with isNeedChat set to false.
        GameForm gameForm = new GameForm();
        gameForm.isNeedChat = false;
        gameForm.id = match_id;
        goTo(MatchGameActivity.class, gameForm);
    }

    /**
     * Does nothing in this app.
     */
    @Override
    public void showTips(Object iswithDrawAlert) {
    }

    @Override
    public boolean shouldOverrideUrlLoading(String url) {
        // Two intercepts run before the base fallback. Returning true marks the url as handled
        // here; anything else goes to super.
        LogUtil.d("dbg", "url+" + url);
        if (url.startsWith("http:") || url.startsWith("https:")) {
            Uri uri = Uri.parse(url);
            String dispatchOrderStatus = uri.getQueryParameter("payment_type");
            Activity activity = RuntimeData.getInstance().getCurrentActivity();
            if (activity instanceof SimpleCoreActivity) {
                if (!TextUtils.isEmpty(dispatchOrderStatus) && dispatchOrderStatus.equals("google")) {
                    new GooglePayHelper().pay((SimpleCoreActivity) activity, url);
                    return true;
                }
            }
        }


        if (url.startsWith("app://ins_login")) {
            ClientUrl clientUrl = new ClientUrl(url);
            if (clientUrl.hasParameters()) {
                String access_token = clientUrl.getQuery("access_token");
                if (!TextUtils.isEmpty(access_token)) {
                    RuntimeData.getInstance().getCurrentActivity().finish();
                    Activity loginTypeActivity = FRuntimeData.getInstance().getLoginTypeActivity();
                    // The presenter comes from the LoginTypeActivity stored in FRuntimeData, not
                    // from the front screen that was just finished. If none is stored, the token
                    // is dropped but true is still returned.
                    if (loginTypeActivity != null && loginTypeActivity instanceof LoginTypeActivity) {
                        ThirdLoginPresenter presenter = ((LoginTypeActivity) loginTypeActivity).getPresenter();
                        presenter.thirdLogin("", "ins", access_token, "", "");
                    }
                    return true;
                }
            }
        }

        return super.shouldOverrideUrlLoading(url);
    }

    @Override
    public void InsLogin(InsLoginP p) {
        // Acts only while LoginTypeActivity is in front. A reply with data logs in with its id,
        // token, picture and username; a null reply or missing data shows login_failure instead.
        if (RuntimeData.getInstance().getCurrentActivity() != null && RuntimeData.getInstance().getCurrentActivity() instanceof LoginTypeActivity) {
            LoginTypeActivity activity = (LoginTypeActivity) RuntimeData.getInstance().getCurrentActivity();
            ThirdLoginPresenter presenter = activity.getPresenter();
            if (p != null && p.getData() != null) {
                presenter.thirdLogin(p.getData().getId(), "ins", p.getAccess_token(), p.getData().getProfile_picture(), p.getData().getUsername());
            } else {
                activity.showToast(R.string.login_failure);          //获取用户信息失败,请重新登录
            }
        }
    }

    @Override
    public boolean isInSilenceActivity(String conversationId) {
        // True while any chat room screen is in front, or while a ChatActivity shows the same
        // conversation. TextUtils.equals treats two nulls as equal, so a null id matches a
        // ChatActivity whose id is also null.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof BaseChatRoomActivity) {
            return true;
        }
        return activity instanceof ChatActivity
                && TextUtils.equals(((ChatActivity) activity).getConversationId(), conversationId);
    }

    @Override
    public boolean interceptAccordUrl(String url) {
        LogUtil.d("dbg", "interceptAccordUrlurl+" + url);
        if (url.startsWith("app://job/review?type=google")) {
            // The review submission's reply is not acted on, and goGooglePlay runs right away
            // without waiting for it.
            DataCallback<GeneralResultP> callback = new DataCallback<GeneralResultP>();
            ControllerProvider.getDataHelper().submitGoogleReview(callback);
            goGooglePlay();
            return false;
        } else if (url.startsWith("app://users/sign_in")) {            // 签到
            // The activity is captured now, so the dialog appears on the screen that was in front
            // when the link arrived, even if another screen is in front when the reply comes back.
            // Only a success reply shows it.
            final Activity activity = FRuntimeData.getInstance().getCurrentActivity();
            final DataCallback<SignInP> callback = new DataCallback<SignInP>() {
                @Override
                public void dataCallback(SignInP obj) {
                    super.dataCallback(obj);
                    handleSignIn(obj);
                }

                public void handleSignIn(SignInP signInP) {
                    if (signInP != null && signInP.isErrorNone()) {
                        showSignInDialog(signInP, activity);
                    }
                }
            };
            ControllerProvider.getDataHelper().getSignInInfo(callback);
            return false;
        } else if (url.startsWith("app://back")) {
            // Same back handling as in openAppByUrl: finish the front screen when one exists.
            Activity current_activity = FRuntimeData.getInstance().getCurrentActivity();
            if (current_activity != null) {
                current_activity.finish();
            }
            return false;
        } else {
            openWeex(url);
        }
        return true;
    }

    private void showSignInDialog(SignInP signInP, Activity activity) {
        // The dialog's sign-in action posts signIn. For a WebActivity, a success reply shows the
        // result in the dialog, any non-null reply toasts error_reason, a null reply dismisses the
        // dialog, and the page is refreshed in every case. For any other activity, the dialog is
        // only dismissed.
        SignInDialog.getInstance().show(activity, signInP, new SignInDialog.SignInListener() {
            @Override
            public void onSignIn() {
                DataCallback<SignInP> callback = new DataCallback<SignInP>() {
                    @Override
                    public void dataCallback(SignInP object) {
                        super.dataCallback(object);
                        handleSignIn(object);
                    }

                    public void handleSignIn(SignInP signInP) {
                        if (activity instanceof WebActivity) {
                            if (signInP != null) {
                                if (signInP.isErrorNone()) {
                                    SignInDialog.getInstance().showResult(signInP);
                                }
                                ((WebActivity) activity).showToast(signInP.getError_reason());
                            } else {
                                SignInDialog.getInstance().dismiss();
                            }
                            ((WebActivity) activity).refresh();
                        } else {
                            SignInDialog.getInstance().dismiss();
                        }
                    }
                };
                ControllerProvider.getDataHelper().signIn(callback);
            }
        });
    }

    /**
     * The camera, playback-failure, channel-domain, background-state and notification hooks below
     * do nothing in this app.
     */
    @Override
    public void openBackCamera() {
    }

    @Override
    public void openFrontCameraPriority() {
    }

    @Override
    public void playfail() {

    }

    @Override
    public void productChannelsDomain() {
    }

    @Override
    public void setBacked(boolean isbacked) {
    }

    @Override
    public void showNotify() {
    }

    /**
     * 退出房间
     */
    @Override
    public void exitRoom(Context activity) {
        // Music stops first. Channels are left only when room info is stored: the signal channel
        // named in that info, then the media channel, then the queued topic messages are cleared.
        // The room user form is cleared in every case, while the stored LiveRoomInfoP is left in
        // place.
        MusicPlayer.getInstance().stop();
        if (FRuntimeData.getInstance().getLiveRoomInfoP() != null) {
            AgoraHelper.getInstance(activity.getApplicationContext()).leaveSignalChannel(FRuntimeData.getInstance().getLiveRoomInfoP().getChannel_name());//离开频道, 停止收发通道的语音流
            AgoraHelper.getInstance(activity.getApplicationContext()).leaveChannel();
            AgChannelMsgManager.getInstance().clearTopicMsg();
        }
        FRuntimeData.getInstance().setRoomUserForm(null);

    }

    /**
     * 声网 主题频道消息
     *
     * @param topic
     * @param value
     */
    @Override
    public void addTopicMsg(String topic, String value, int Uid, String message) {
        // Messages are handled only while some screen is in front that is not a chat room screen.
        // The JSON message is parsed with fastjson and routed on its action field.
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && !(RuntimeData.getInstance().getCurrentActivity() instanceof BaseChatRoomActivity)) {
            AgroaMsg msg = JSON.parseObject(message, AgroaMsg.class);
            if (msg.action.equals(AgroaMsg.ActionType.SENDTOPICMSG.getVelue())) {
                // A send-topic action queues the message's seat info in AgChannelMsgManager.
                AgChannelMsgManager.getInstance().addTopicMsg(msg.seatInfo);
            } else if (msg.action.equals(AgroaMsg.ActionType.LEAVEROOM.getVelue())) {
                // A leave-room action exits only when a room user form is cached, the message's
                // room_id equals the stored room id, and the current user is either the receiver
                // or the sender.
                if (FRuntimeData.getInstance().getRoomUserForm() != null && FRuntimeData.getInstance().getCurrentRoomId() == msg.room_id) {
                    UserDetailP userInfo = ControllerProvider.getDataHelper().getCurrentUser();
                    if (userInfo.getId() == msg.receive_uid || msg.user_id == userInfo.getId()) {
                        exitRoom(activity);
                        // exitRoom does not close the floating window, so it is dismissed here as
                        // a separate step.
                        FloatWindowManager.getInstance().dismiss(activity);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult_WebWidget(int i, int i1, Intent intent) {
    }

    /**
     * 升级弹出
     */
    @Override
    public void showUpgrades(final SoftVersionP softVersionP, final Activity activity) {
        // Nothing is shown unless a new version is flagged. With force_update, the cancel button
        // reads settings_exit and both buttons exit the app. Otherwise cancel reads update_ignore
        // and its handler does nothing.
        if (softVersionP.isHas_new_version())
            DialogHelper.getInstance().showRoomOutDialog(activity,
                    activity.getString(R.string.update_title_default),
                    softVersionP.getFeature(),
                    activity.getString(softVersionP.isForce_update() ? R.string.settings_exit : R.string.update_ignore),
                    activity.getString(R.string.update_now),
                    new DialogHelper.DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            // Confirm always opens the store page for com.talvovan.voice through
                            // com.android.vending first; the exit follows only for a forced
                            // update.
                            AppUtils.openMarket(activity, "com.talvovan.voice", "com.android.vending");
                            if (softVersionP.isForce_update()) {//强制更新,点击按钮退出应用
                                ManagerLocator.getAppCore().exit();
                                activity.finish();
                            }
                        }

                        @Override
                        public void onResult(Object data) {
                        }

                        @Override
                        public void onCancel() {
                            if (softVersionP.isForce_update()) {//强制更新,点击按钮退出应用
                                ManagerLocator.getAppCore().exit();
                                activity.finish();
                            }
                        }
                    });
    }


    @Override
    public void unRegisterShare() {
    }


    @Override
    public void webViewContent(String url) {
    }

    @Override
    public void accountLock(BaseProtocol baseProtocol) {
        // Account locks and device locks lead to the same dialog.
        showForbidDialog(baseProtocol);
    }

    @Override
    public void deviceLock(BaseProtocol baseProtocol) {
        showForbidDialog(baseProtocol);
    }

    private void showForbidDialog(BaseProtocol baseProtocol) {
        // SDK logout happens first and always, even when no dialog can be shown.
        thirdSDKlogOut();
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // The dialog needs a front activity that is not finishing and a forbid record on the
        // reply.
        if (activity != null && baseProtocol != null && baseProtocol.getForbid() != null && !activity.isFinishing()) {
            String msg;
            if (baseProtocol.getForbid().isIs_forever_forbid()) {
                msg = activity.getString(R.string.permanent_seal);
                //永久,封停了
            } else {
                // expire_at is in seconds. Multiplying by 1000L gives milliseconds in long
                // arithmetic, which avoids int overflow. Example: 86400 becomes 86400000.
                String endTime = AppUtils.formatDateTime(baseProtocol.getForbid().getExpire_at() * 1000L);
                // The formatted time replaces the #v# placeholder in the temporary_seal text.
                msg = activity.getString(R.string.temporary_seal).replace("#v#", endTime);
                //您已被临时封停，将于endTime解封
            }
            DialogHelper.getInstance().showRoomOutDialog(activity,
                    "", msg,
                    activity.getString(R.string.txt_cancel),
                    activity.getString(R.string.appeal_against),
                    new DialogHelper.DialogActionListener() {
                        @Override
                        public void onConfirm() {
                            AppUtils.openUrl("url://m/apply_forbids");
                        }

                        @Override
                        public void onResult(Object data) {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

    @Override
    public void getProtocolUrls(DataCallback<ProtocolUrlListP> calback) {
    }


    public void openAppByUrl(String url) {
        ClientUrl clientUrl = new ClientUrl(url);
        if (url.startsWith("app://home")) {//首页
            UserForm form = new UserForm();
            form.isOpenNewTask = true;
            goTo(MainActivity.class, form);
        } else if (url.startsWith("app://users/detail")) {//某个主播
            if (clientUrl.hasParameters()) {
                String id = clientUrl.getQuery("id");
                if (!TextUtils.isEmpty(id)) {
                    UserDetailForm form = new UserDetailForm();
                    // Integer.parseInt throws NumberFormatException for a non-numeric id, and
                    // nothing here catches it.
                    form.id = Integer.parseInt(id);
                    goTo(UserDetailsActivity.class, form);
                }
            }
        } else if (url.startsWith("app://users/new")) {//登录界面
            BaseForm form = new BaseForm();
            form.isOpenNewTask = true;
            goTo(LoginActivity.class, form);
        } else if (url.startsWith("app://users/logout")) {//退出登录
            BaseForm form = new BaseForm();
            // Order: SDK logout, the login chooser in a new task, then the cache path is cleared
            // through AppUtils.deleteRecursively.
            thirdSDKlogOut();
            form.isOpenNewTask = true;
            goTo(LoginTypeActivity.class, form);
            AppUtils.deleteRecursively(FileUtil.getCachePath(), false);
        } else if (url.startsWith("app://users/perfect_info")) {//完善信息
            BaseForm form = new BaseForm();
            form.isOpenNewTask = true;
            goTo(PerfectCustomerActivity.class, form);
        } else if (url.startsWith("app://rooms/detail")) {//进入房间
            if (clientUrl.hasParameters()) {
                String id = clientUrl.getQuery("id");
                if (!TextUtils.isEmpty(id)) {
                    int room_id = Integer.parseInt(id);
                    UserForm form = new UserForm();
                    form.room_id = room_id;
                    // Picks the room-entry overload by front-screen type, checking
                    // BaseExpandableListActivity first. For a CoreActivity, gotoChatRoom(form)
                    // reads the front activity again itself.
                    Activity activity = FRuntimeData.getInstance().getCurrentActivity();
                    if (activity != null && activity instanceof BaseExpandableListActivity) {
                        gotoChatRoom((BaseExpandableListActivity) activity, form);
                    } else if (activity != null && activity instanceof CoreActivity) {
                        gotoChatRoom(form);
                    }
                }
            }
        } else if (url.startsWith("app://users/other_detail")) {//个人主页
            if (clientUrl.hasParameters()) {
                String id = clientUrl.getQuery("user_id");
                if (!TextUtils.isEmpty(id)) {
                    UserDetailForm form = new UserDetailForm();
                    form.id = Integer.parseInt(id);
                    goTo(UserDetailsActivity.class, form);
                }
            }
        } else if (url.equals("app://messages")) {//系统消息
            goTo(SystemMsgActivity.class);
        } else if (url.startsWith("app://back")) {
            Activity activity = FRuntimeData.getInstance().getCurrentActivity();
            if (activity != null) {
                activity.finish();
            }
        } else if (url.startsWith("app://rooms/create")) {
            UserDetailP userInfo = ControllerProvider.getDataHelper().getCurrentUser();
            // Room creation opens only for a known user whose room_id is 0 or less. A null user,
            // or one who already has a room, gets no jump.
            if (userInfo != null && userInfo.getRoom_id() <= 0) {
                goTo(RoomCreatTypeActivity.class);
            }
        } else if (url.startsWith("app://users/update_info")) {//编辑个人信息
            goTo(EditProfileActivity.class);
        } else if (url.startsWith("app://shop/room_lock")) {//房间锁
            goTo(LockRoomAcitivity.class);
        } else if (url.startsWith("app://customer_chat")) {//在线客服
            //获取客服ID和名称
            DataCallback<CustomsUserB> future = new DataCallback<CustomsUserB>() {
                @Override
                public void dataCallback(CustomsUserB object) {
                    super.dataCallback(object);
                    handleCustomsUser(object);
                }

                public void handleCustomsUser(CustomsUserB p) {
                    if (p != null && p.isErrorNone()) {
                        MessageChatForm messageForm = new MessageChatForm();
                        messageForm.toUserId = String.valueOf(p.getUser_id());
                        messageForm.toNickName = p.getNickname();
                        messageForm.toUserAvatar = p.getAvatar_url();
                        messageForm.setCustoms(true);
                        goTo(ChatActivity.class, messageForm);
                    }
                }
            };
            // Asks the server for the support account and opens a support chat with it, but only
            // on a success reply.
            ApiController.getInstance().fetchCustomsUsers(future);
        } else if (url.startsWith("app://customer_one_chat")) { //单独的客服聊天, 不做列表跳转。
            if (clientUrl.hasParameters()) {
                String userId = clientUrl.getQuery("user_id");
                String nickname = clientUrl.getQuery("nickname");
                String avatarUrl = clientUrl.getQuery("avatar_url");

                // The support account comes from the url here, and all three of user_id, nickname
                // and avatar_url must be non-empty or nothing opens.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(avatarUrl)) {
                    MessageChatForm messageChatForm = new MessageChatForm();
                    messageChatForm.toUserId = userId;
                    messageChatForm.toNickName = nickname;
                    messageChatForm.toUserAvatar = avatarUrl;
                    messageChatForm.setCustoms(true);
                    goTo(ChatActivity.class, messageChatForm);
                }
            }
        } else if (url.startsWith("app://messages/show")) { //单独的一对一聊天, 不做列表跳转。
            if (clientUrl.hasParameters()) {
                String userId = clientUrl.getQuery("user_id");
                String nickname = clientUrl.getQuery("nickname");
                String avatarUrl = clientUrl.getQuery("avatar_url");

                // Same parameter rule as customer_one_chat; the only difference is
                // setCustoms(false), which opens a one-to-one chat that is not marked as support.
                if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(nickname) && !TextUtils.isEmpty(avatarUrl)) {
                    MessageChatForm messageChatForm = new MessageChatForm();
                    messageChatForm.toUserId = userId;
                    messageChatForm.toNickName = nickname;
                    messageChatForm.toUserAvatar = avatarUrl;
                    messageChatForm.setCustoms(false);
                    goTo(ChatActivity.class, messageChatForm);
                }
            }
        }else if (url.startsWith("app://peerage")) {
            //跳转到贵族页
            goTo(NobilityActivity.class);
        }
    }

    @Override
    public FormNavigator getIjumpControllerImpl() {
        // Returns the AppRouter singleton as this controller's FormNavigator.
        return AppRouter.getInstance();
    }
}
