/*
 * Callbacks through which UserDetailExtraPresenter gives a profile screen its results: the loaded
 * user and gifts, sent gifts, follow, friend and call outcomes, and feed blocking.
 */
package com.app.lib.userdetail.view;

import com.app.view.RequestView;
import com.app.form.CallInfoForm;
import com.app.model.protocol.GiftBackP;
import com.app.model.protocol.GiftInfoP;
import com.app.model.protocol.UserAllGiftP;
import com.app.model.protocol.UserDetailP;

public interface UserDetailExtraView extends RequestView {

     void detailsfrid(boolean isAdd);

     void call(CallInfoForm callInfoForm);

      void getDataSuccess(UserDetailP userDetailP);

     /**
      * Called after loadAllGifts; the GiftInfoP overload is called after loadUserGifts.
      */
     void getGiftSuccess(UserAllGiftP allGiftP);

     void getGiftSuccess(GiftInfoP giftInfoP);

     void sendGiftSuccess(GiftBackP giftBackP);

    void refreshGift();

    void closeFeedsSuccess();

     void followUser();

     void followCancel();

     void addFriend();
}
