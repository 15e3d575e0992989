/*
 * Drives a one-to-one video call screen. It loads both parties' info, emoji and the gift list,
 * sends gifts to the other party, and hangs up or refuses the call by callId. The sender and
 * receiver infos can be set from outside, and a successful connect-call answer replaces them.
 * sendGift uses them to pick the recipient. The current user is read once at construction. The
 * connect and emoji callbacks are created once and reused; the other callbacks are built for each
 * request.
 */
package com.talvovan.voice.presenter;

import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.view.BaseView2;
import com.app.model.protocol.AnchorDetailP;
import com.app.model.protocol.EmojiP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.VideoUserInfoP;
import com.app.model.protocol.bean.VideoUserInfoB;
import com.app.presenter.BasePresenter;
import com.talvovan.voice.view.VideoCallView;

public class VideoCallPresenter extends BasePresenter {
    private VideoCallView view;
    private ApiController api;
    //被拨打
    private VideoUserInfoB receiverInfo;
    private VideoUserInfoB senderInfo;
    private UserDetailP currentUser;
    private String message = "";
    /**
     * Must be set before hangup or refuseCall, since both send this value; it defaults to 0.
     */
    private int callId;
    private DataCallback<AnchorDetailP> anchorDetailCallback;

    public VideoCallPresenter(VideoCallView view) {
        this.view = view;
        this.api = ApiController.getInstance();
        this.currentUser = api.getCurrentUser();
    }

    public void setSenderInfo(VideoUserInfoB senderInfo) {
        this.senderInfo = senderInfo;
    }

    public void setReceiverInfo(VideoUserInfoB receiverInfo) {
        this.receiverInfo = receiverInfo;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCallId() {
        return callId;
    }

    public void setCallId(int callId) {
        this.callId = callId;
    }

    public UserDetailP getUserDetail() {
        return currentUser;
    }

    @Override
    public BaseView2 getView() {
        return view;
    }

    //回复点击取得信息
    private DataCallback<VideoUserInfoP> videoInfoCallback;

    private void ensureVideoInfoCallback() {
        if (videoInfoCallback == null) {
            videoInfoCallback = new DataCallback() {

                @Override
                public void dataCallback(Object response) {
                    onResult((VideoUserInfoP) response);
                }

                // Sender and receiver are replaced only on a successful answer, after the view has
                // received it. A failed answer leaves any earlier values in place.
                public void onResult(VideoUserInfoP data) {
                    if (checkCallbackData(data, false) && data.isErrorNone()) {
                        view.getConnetInfoSuccess(data);
                        senderInfo = data.sender_info;
                        receiverInfo = data.receiver_info;
                    }
                }

            };
        }
    }

    public void loadVideoUserInfo(int id) {
        ensureVideoInfoCallback();
        // The reused callback keeps senderInfo and receiverInfo current for later sendGift calls.
        api.connectCall(id, videoInfoCallback);
    }

    //表情view
    private DataCallback<EmojiP> emojiCallback;

    public void loadEmoji() {
        ensureEmojiCallback();
        // Emoji are always fetched for the fixed "group_chat" category.
        api.fetchEmoji("group_chat", emojiCallback);
    }

    private void ensureEmojiCallback() {
        if (emojiCallback == null) {
            emojiCallback = new DataCallback() {

                @Override
                public void dataCallback(Object response) {
                    onResult((EmojiP) response);
                }

                public void onResult(EmojiP data) {
                    if (checkCallbackData(data, false) && data.isErrorNone()) {
                        // An empty emoticon list is not passed to the view.
                        if (data.getEmoticon_images().size() > 0) {
                            view.emojiSuccess(data.getEmoticon_images());
                        }
                    }
                }
            };
        }
    }

    //挂断
    private DataCallback<VideoResultP> resultCallback;

    public void hangup() {
        api.hangUpCall(callId, new DataCallback() {

            @Override
            public void dataCallback(Object response) {
                onResult((VideoResultP) response);
            }

            public void onResult(VideoResultP data) {
                if (checkCallbackData(data, true) && data.isErrorNone()) {
                    view.hangup(data);
                }
            }

        });
    }


    //加载礼物信息
    public void loadGiftInfo() {
        // Asks for page 1 with no previous result. The casts on the null and the callback pin the
        // call to the intended fetchGiftInfo overload.
        api.fetchGiftInfo((GiftInfoP) null, 1, (DataCallback) new DataCallback() {
            @Override
            public void dataCallback(Object response) {
                onResult((GiftInfoP) response);
            }

            public void onResult(GiftInfoP data) {
                if (checkCallbackData(data, false) && data.isErrorNone()) {
                    view.getGiftInfoSuccess(data);
                }
            }
        });
    }

    public void sendGift(final int giftId, int count) {
        // Nothing is sent until both parties are known, either through the setters or a successful
        // loadVideoUserInfo.
        if (senderInfo == null || receiverInfo == null)
            return;
        // The gift goes to whichever party is not the current user. Example: with current user 7,
        // sender 7 and receiver 9, the gift goes to 9. With current user 9, the sender id 7
        // differs, so the gift goes to 7.
        final int giftToSomeOneId = currentUser.getId() == senderInfo.id ?
                receiverInfo.id : senderInfo.id;
        api.sendGiftWithCount(giftId, count, giftToSomeOneId, "chat",
                0, new DataCallback() {

                    @Override
                    public void dataCallback(Object response) {
                        onResult((GiftBackP) response);
                    }

                    public void onResult(GiftBackP data) {
                        if (checkCallbackData(data, false)) {
                            if (data.isErrorNone()) {
                                view.sendGiftSuccess(data);
                            } else {
                                // An error code of -2 goes to showNotDiamond and returns before
                                // the toast. Any other error shows its reason.
                                if (data.getError_code() == -2) {
                                    view.showNotDiamond(data);
                                    return;
                                }
                                view.showToast(data.getError_reason());
                            }
                        }
                    }
                });
    }

    private DataCallback<GeneralResultP> generalCallback;
    /**
     * 拒绝
     */
    public void refuseCall() {
        api.refuseCall(callId, new DataCallback() {
            @Override
            public void dataCallback(Object response) {
                onResult((GeneralResultP) response);
            }

            public void onResult(GeneralResultP data) {
                // The view is told only when the refusal succeeds; failed answers produce no view
                // call.
                if (checkCallbackData(data, false)
                        && data.isErrorNone()) {
                    view.refuseCall();
                }
            }
        });
    }


}
