/*
 * Callbacks for a video call view built on BaseView2: a hangup result, connection user info, added
 * time as an int, a refused call, gift info, a sent gift, showNotDiamond with a GiftBackP, an
 * emoji list, and a call-evaluation message.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView2;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.VideoResultP;
import com.app.model.protocol.VideoUserInfoP;
import com.app.model.protocol.bean.EmojiB;

import java.util.List;

public interface VideoCallView extends BaseView2 {
    void hangup(VideoResultP p);

    void getConnetInfoSuccess(VideoUserInfoP videoUserInfoP);

    void addTimeSuccess(int i);

    void refuseCall();

    void getGiftInfoSuccess(GiftInfoP giftInfoP);

    void sendGiftSuccess(GiftBackP giftBackP);

    void showNotDiamond(GiftBackP giftBackP);

    void emojiSuccess(List<EmojiB> emojiBList);

    void callEvaluateSuccess(String msg);
}
