/*
 * Loads another user's profile and their gift, medal and car lists for a profile screen. It also
 * sends actions about that user: follow, unfollow, gifts, adding and deleting friends, voice
 * calls, gift notify subscriptions and feed blocking. Each request goes through
 * ControllerProvider's data helper with an anonymous DataCallback, which runs checkCallbackData on
 * the reply before telling the UserDetailExtraView. Successful replies refill the list fields in
 * place, and the getters return those same lists. targetUser, replaced by loadUserDetail, and
 * currentUser, read once at construction, supply the call details built in requestVoiceCall.
 */
package com.app.lib.userdetail.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.form.CallInfoForm;
import com.app.lib.userdetail.view.UserDetailExtraView;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserAllGiftP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.VoiceCallP;
import com.app.model.protocol.bean.AlbumB;
import com.app.model.protocol.bean.GiftB;
import com.app.model.protocol.bean.GiftNotifyB;
import com.app.model.protocol.bean.MedalB;
import com.app.presenter.RoomEnterPresenter;
import com.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class UserDetailExtraPresenter extends RoomEnterPresenter {
    private UserDetailExtraView detailView;
    /**
     * The same object is passed as the request argument to every fetchGiftInfo call.
     */
    private GiftInfoP giftInfo;

    private List<GiftB> hatGifts;       //帽徽勋章类
    private List<GiftB> commonGifts;
    private List<GiftB> carGifts;
    private List<MedalB> medals;

    private UserDetailP targetUser;         //通过id获取到的用户信息
    private UserDetailP currentUser;        //自己的信息


    /**
     * When true, buildMedalList puts a blank MedalB at the front.
     */
    private boolean medalEnabled = false;
    /**
     * Replaced by a fresh callback on every subscribeGiftNotify call.
     */
    private DataCallback<GiftNotifyB> notifyCallback;
    private ServerApi controller;

    public UserDetailExtraPresenter(UserDetailExtraView extraView) {
        super(extraView);
        this.detailView = extraView;

        giftInfo = new GiftInfoP();
        hatGifts = new ArrayList<GiftB>();
        commonGifts = new ArrayList<GiftB>();
        medals = new ArrayList<MedalB>();

        // Starts as an empty UserDetailP rather than null, so getAlbums and requestVoiceCall can
        // read it before loadUserDetail has answered.
        targetUser = new UserDetailP();
        carGifts = new ArrayList<GiftB>();
        controller = ControllerProvider.getDataHelper();
        // Read once here and never reassigned in this class, unlike loadCurrentUser, which asks
        // the controller each time.
        currentUser = ControllerProvider.getDataHelper().getCurrentUser();
    }


    public boolean isMedalEnabled() {
        return medalEnabled;
    }

    public void setMedalEnabled(boolean medalEnabled) {
        this.medalEnabled = medalEnabled;
    }

    public UserDetailP loadCurrentUser() {
        return controller.getCurrentUser();
    }

    // 获取某用户详情
    public void loadUserDetail(int userId) {
        controller.fetchUserDetail(userId,
                new DataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        UserDetailP userDetail = (UserDetailP) object;
                        handleUserDetail(userDetail);
                    }

                    public void handleUserDetail(UserDetailP userDetail) {
                        // Loading ends before the reply is checked, so it also ends when
                        // checkCallbackData rejects the reply.
                        detailView.requestDataFinish();
                        if (!checkCallbackData(userDetail, true)) {
                            return;
                        }

                        if (userDetail.isErrorNone()) {
                            // Only an error-free reply replaces targetUser, so a failed load keeps
                            // the previous user for getAlbums and for calls.
                            targetUser = userDetail;
                            detailView.getDataSuccess(targetUser);
                        } else {
                            detailView.requestDataFail(userDetail.getError_reason());
                        }

                    }
                });
    }

    // 通过用户id获取送礼相关信息
    public void loadUserGifts(int roomId, boolean mWallet, int userId) {
        controller.fetchGiftInfo(giftInfo, roomId, userId,
                new DataCallback() {

                    @Override
                    public void dataCallback(Object object) {
                        super.dataCallback(object);
                        GiftInfoP giftInfoP = (GiftInfoP) object;
                        handleGiftInfo(giftInfoP);
                    }

                    public void handleGiftInfo(GiftInfoP giftInfoP) {
                        if (!checkCallbackData(giftInfoP, true)) {
                            return;
                        }

                        if (giftInfoP.isErrorNone()) {
                            // Only commonGifts is replaced here; the hat, medal and car lists keep
                            // whatever loadAllGifts last put in them. An error reply produces no
                            // view callback at all.
                            commonGifts.clear();
                            commonGifts.addAll(giftInfoP.getUser_gifts());
                            detailView.getGiftSuccess(giftInfoP);
                        }
                    }
                });
    }

    public void loadAllGifts(int roomId) {
        controller.fetchUserAllGifts(roomId,
                new DataCallback() {

                    @Override
                    public void dataCallback(Object object) {
                        super.dataCallback(object);
                        UserAllGiftP userAllGiftP = (UserAllGiftP) object;
                        handleAllGifts(userAllGiftP);
                    }

                    public void handleAllGifts(UserAllGiftP userAllGiftP) {
                        if (!checkCallbackData(userAllGiftP, false)) {
                            return;
                        }
                        if (userAllGiftP.isErrorNone()) {
                            // All four lists are emptied before refilling, so a section that is
                            // null in the reply ends up empty instead of keeping old entries. An
                            // error reply clears nothing.
                            hatGifts.clear();
                            commonGifts.clear();
                            medals.clear();
                            carGifts.clear();
                            if(userAllGiftP.getMedals() != null) {
                                medals.addAll(userAllGiftP.getMedals());
                            }
                            if(userAllGiftP.getHat_gifts() != null) {
                                hatGifts.addAll(userAllGiftP.getHat_gifts());
                            }
                            if(userAllGiftP.getCommon_gifts() != null) {
                                commonGifts.addAll(userAllGiftP.getCommon_gifts());
                            }
                            if(userAllGiftP.getCar_gifts() != null){
                                carGifts.addAll(userAllGiftP.getCar_gifts());
                            }
                            detailView.getGiftSuccess(userAllGiftP);
                        } else {
                            detailView.showToast(userAllGiftP.getError_reason());
                        }
                    }
                });
    }


    public void followUser(int followId) {
        controller.followUser(followId,
                new DataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        GeneralResultP generalResultP = (GeneralResultP) object;
                        handleFollow(generalResultP);
                    }

                    ;

                    public void handleFollow(GeneralResultP generalResultP) {
                        // The reply goes to the base DataCallback before it is checked;
                        // handleUnfollow does the same.
                        super.dataCallback(generalResultP);
                        if (!checkCallbackData(generalResultP, true)) {
                            return;
                        }

                        if (generalResultP.isErrorNone()) {
                            // Only success reaches the view; a failed follow is not reported here.
                            detailView.followUser();
                        }
                    }
                });
    }

    public void unfollowUser(int followId) {
        controller.unfollowUser(followId,
                new DataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        GeneralResultP generalResultP = (GeneralResultP) object;
                        handleUnfollow(generalResultP);
                    }

                    ;

                    public void handleUnfollow(GeneralResultP generalResultP) {
                        super.dataCallback(generalResultP);
                        if (!checkCallbackData(generalResultP, true)) {
                            return;
                        }

                        if (generalResultP.isErrorNone()) {
                            detailView.followCancel();
                        }
                    }
                });
    }

    public void sendGift(int targetId, int giftCount, int giftId) {
        controller.sendGiftWithCount(targetId, giftCount, giftId, "room", 0,
                new DataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        GiftBackP giftBackP = (GiftBackP) object;
                        handleSendGift(giftBackP);
                    }

                    public void handleSendGift(GiftBackP giftBackP) {
                        if (!checkCallbackData(giftBackP, false)) {
                            return;
                        }
                        if (giftBackP.isErrorNone()) {
                            detailView.sendGiftSuccess(giftBackP);
                        } else {
                            // A server error reaches the view through requestDataFail with the
                            // server's reason.
                            detailView.requestDataFail(giftBackP.getError_reason());
                        }
                    }
                });
    }

    /*************************************相册*************************************/
    public List<AlbumB> getAlbums() {
        // Reads from targetUser, so before loadUserDetail succeeds this is the album list of an
        // empty UserDetailP.
        return targetUser.getAlbums();
    }


    /**
     * Returns the live field. loadUserGifts and loadAllGifts clear and refill this same object, so
     * a holder sees the new entries by the time getGiftSuccess is called.
     */
    public List<GiftB> getCommonGifts() {
        return commonGifts;
    }


    /*************************************座驾*************************************/
    public List<GiftB> getCarGifts() {
        return carGifts;
    }



    /*************************************好友*************************************/
    // 删除好友
    public void deleteFriend(int friendIndex) {
        // Paired with the requestDataFinish at the top of the callback, which runs even when the
        // reply is rejected.
        detailView.startRequestData();
        controller.deleteFriend(friendIndex,
                new DataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        GeneralResultP generalResultP = (GeneralResultP) object;
                        handleDeleteFriend(generalResultP);
                    }

                    ;

                    public void handleDeleteFriend(
                            GeneralResultP generalResultP) {
                        detailView.requestDataFinish();
                        if (!checkCallbackData(generalResultP, false)) {
                            return;
                        }

                        if (generalResultP.isErrorNone()) {
                            // On success the view is told the friendship is gone, then the
                            // server's reason text is shown as the message.
                            detailView.detailsfrid(false);
                            detailView.showToast(generalResultP.getError_reason());
                        }
                    }
                });

    }

    // 添加好友
    public void addFriend(int friendIndex, String greet) {
        detailView.startRequestData();
        controller.sendFriendRequest(friendIndex, greet,
                new DataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        GeneralResultP generalResultP = (GeneralResultP) object;
                        handleAddFriend(generalResultP);
                    }

                    ;

                    public void handleAddFriend(GeneralResultP generalResultP) {
                        // Error code -1 shows the server's reason. A success calls addFriend and
                        // then shows the reason too. Any other code shows nothing. Loading ends in
                        // every case, including a rejected reply.
                        if (checkCallbackData(generalResultP, false)) {
                            if (generalResultP.getError_code() == -1) {
                                detailView.showToast(generalResultP.getError_reason());
                            } else if (generalResultP.isErrorNone()) {
                                detailView.addFriend();
                                detailView.showToast(generalResultP.getError_reason());
                            }
                        }
                        detailView.requestDataFinish();
                    }
                });

    }

    // 请求语音聊天
    public void requestVoiceCall(int friendIndex) {
        ControllerProvider.getDataHelper().startVoiceCall(friendIndex, new DataCallback() {
            @Override
            public void dataCallback(Object object) {
                VoiceCallP voiceCallP = (VoiceCallP) object;
                this.handleVoiceCall(voiceCallP);
            }

            public void handleVoiceCall(VoiceCallP voiceCallP) {
                if (!checkCallbackData(voiceCallP, false)) {
                    return;
                }

                // Only error code -1 counts as failure; any other code goes on to build the call
                // form and open it with detailView.call.
                if (voiceCallP.getError_code() == -1) {
                    detailView.requestDataFail(voiceCallP.getError_reason());
                } else {
                    CallInfoForm callInfoForm = new CallInfoForm();
                    // targetUser is set only at construction and from error-free replies, so this
                    // branch is taken. Caller fields come from currentUser and callee fields from
                    // targetUser.
                    if (targetUser != null) {
                        callInfoForm.chanle_name = voiceCallP.channel_name;
                        callInfoForm.call_no = voiceCallP.call_no;
                        callInfoForm.channel_key = voiceCallP.channel_key;
                        callInfoForm.receiver_channel_key = voiceCallP.receiver_channel_key;
                        // the call screen reads the call from the reply, the caller from account
                        callInfoForm.videoCallP = voiceCallP;
                        callInfoForm.sessionId = voiceCallP.id;
                        // The caller's id as a string, so id 1024 becomes "1024".
                        callInfoForm.account = currentUser.getId() + "";
                        callInfoForm.from_avatar = currentUser.getAvatar_small_url();
                        callInfoForm.from_nickname = currentUser.getNickname();
                        callInfoForm.to_avatar = targetUser.getAvatar_small_url();
                        callInfoForm.to_nickname = targetUser.getNickname();
                        callInfoForm.to_user_id = targetUser.getId();
                        LogUtil.d("sz","request=="+callInfoForm.toString());
                    }
                    detailView.call(callInfoForm);
                }
            }
        });
    }

    /*************************************勋章*************************************/
    public List<MedalB> buildMedalList() {
        // With medalEnabled true and 3 loaded medals, the result has 4 entries and the first is a
        // blank MedalB; with it false, only the 3 medals.
        List<MedalB> result = new ArrayList<MedalB>();
        if (medalEnabled) {
            result.add(new MedalB());
        }
        if(medals.size() > 0) {
            result.addAll(medals);
        }
        return result;
    }

    /*************************************帽徽*************************************/
    public List<GiftB> buildHatGiftList() {
        List<GiftB> result = new ArrayList<GiftB>();
        // A blank GiftB always comes first, so with no hat gifts loaded the list still has 1
        // entry.
        result.add(new GiftB());
        if(hatGifts.size() > 0) {
            result.addAll(hatGifts);
        }
        return result;
    }

    public void subscribeGiftNotify(boolean remindme, int onlineoffline) {
        // A new callback is made for each call and stored before the request is sent.
        initNotifyCallback();
        controller.fetchGiftNotify(remindme, onlineoffline,notifyCallback);
    }

    private void initNotifyCallback() {
        notifyCallback = new DataCallback<GiftNotifyB>() {

            @Override
            public void dataCallback(GiftNotifyB object) {
                handleGiftNotify(object);
            }

            public void handleGiftNotify(GiftNotifyB object) {

                // Only an error-free reply calls refreshGift; loading ends whatever the reply.
                if (checkCallbackData(object, false) && object != null && object.isErrorNone()) {
                    detailView.refreshGift();
                }
                detailView.requestDataFinish();
            }
        };
    }

    // Status 0 is only switched when the gift has not expired yet
    public void toggleGift(GiftB gift) {
        // For example, status 0 with 5 days left subscribes with false, status 0 with 0 days does
        // nothing, and any other status subscribes with true. The gift id is passed as the second
        // argument.
        if(gift.getStatus() == 0) {
            if(gift.getExpire_day() > 0) {
                subscribeGiftNotify(false, gift.getGift_id());
            }
        } else {
            subscribeGiftNotify(true, gift.getGift_id());
        }
    }


    public void closeFeeds(int paramUserId) {
        detailView.startRequestData();
        controller.blockUserFeeds(paramUserId,	new DataCallback() {


            @Override
            public void dataCallback(Object _o) {
                super.dataCallback(_o);
                GeneralResultP result=(GeneralResultP) _o;
                handleCloseFeeds(result);
            }

            public void handleCloseFeeds(GeneralResultP result){

                // closeFeedsSuccess runs only on success, but any non-empty reason from the server
                // is shown through showMessage whether or not the call succeeded. Loading ends in
                // all cases.
                if(checkCallbackData(result, false)) {
                    if(result.isErrorNone())
                        detailView.closeFeedsSuccess();

                    if(!TextUtils.isEmpty(result.getError_reason()))
                        showMessage(result.getError_reason());
                }

                detailView.requestDataFinish();
            }
        });
    }
}
