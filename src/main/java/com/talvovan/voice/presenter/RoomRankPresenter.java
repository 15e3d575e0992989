/*
 * Loads a paged hot-room list and paged charm or wealth rank lists for a RoomRankView. Rooms use
 * roomsCallback and roomsPage. The charm and wealth loaders both use rankCallback and read and
 * write one rankPage. A call with reload true sends a null page; otherwise the stored page is sent
 * to continue. Once current_page reaches total_page, no request is sent and the view gets a
 * no-more-data toast.
 */
package com.talvovan.voice.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.controller.api.CoreController;
import com.app.model.protocol.RoomRankListP;
import com.app.model.protocol.RoomsP;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.RoomEnterPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.view.RoomRankView;

public class RoomRankPresenter extends RoomEnterPresenter {
   private RoomRankView view;
   private RoomRankListP rankPage;
   private RoomsP roomsPage;
   private boolean loading;
   private ServerApi controller;
   /**
    * This handler only ends the loading state. The no-more-data toast is shown directly by the
    * caller, before the message is handled.
    */
   private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         RoomRankPresenter.this.view.requestDataFinish();
      }
   };
   DataCallback<RoomsP> roomsCallback = new DataCallback() {
      @Override
      public void dataCallback(Object result) {
         this.handleRooms((RoomsP)result);
      }

      public void handleRooms(RoomsP roomsP) {
         // A failed reply leaves roomsPage unchanged and shows nothing, but requestDataFinish
         // below still runs.
         if(RoomRankPresenter.this.checkCallbackData(roomsP, false) && roomsP.isErrorNone()) {
            RoomRankPresenter.this.roomsPage = roomsP;
            RoomRankPresenter.this.view.showRooms(roomsP);
         }

         RoomRankPresenter.this.view.requestDataFinish();
      }
   };
   DataCallback<RoomRankListP> rankCallback = new DataCallback() {
      @Override
      public void dataCallback(Object result) {
         this.handleRankList((RoomRankListP)result);
      }

      public void handleRankList(RoomRankListP roomRankListP) {
         // Only a successful reply replaces rankPage, which either rank loader may then continue
         // from.
         if(RoomRankPresenter.this.checkCallbackData(roomRankListP, false) && roomRankListP.isErrorNone()) {
            RoomRankPresenter.this.rankPage = roomRankListP;
            RoomRankPresenter.this.view.showRoomRankList(roomRankListP);
         }

         RoomRankPresenter.this.view.requestDataFinish();
      }
   };

   public RoomRankPresenter(RoomRankView view) {
      super(view);
      this.view = view;
      this.controller = ControllerProvider.getDataHelper();
   }

   public CoreController getRankingController() {
      // The core controller is fetched from ControllerProvider on each call and not cached.
      return ControllerProvider.getCoreController();
   }

   public UserDetailP getUserInfo() {
      return this.controller.getCurrentUser();
   }

   public void loadRooms(boolean reload, String keyword) {
      // isLoading reports whether the latest request was a reload.
      this.loading = reload;
      this.view.startRequestData();
      if(reload) {
         this.controller.fetchHotRankRooms(keyword, (RoomsP)null, this.roomsCallback);
      } else if(this.roomsPage != null && this.roomsPage.getCurrent_page() >= this.roomsPage.getTotal_page()) {
         this.handler.sendEmptyMessage(1);
         this.view.showToast(R.string.txt_data);
      } else {
         this.controller.fetchHotRankRooms(keyword, this.roomsPage, this.roomsCallback);
      }

   }

   public void loadRanking(boolean reload, String date) {
      this.loading = reload;
      this.view.startRequestData();
      if(reload) {
         // date is passed to fetchCharmRankList unchanged.
         this.controller.fetchCharmRankList(date, (RoomRankListP)null, this.rankCallback);
      } else if(this.rankPage != null && this.rankPage.getCurrent_page() >= this.rankPage.getTotal_page()) {
         this.handler.sendEmptyMessage(1);
         this.view.showToast(R.string.txt_data);
      } else {
         this.controller.fetchCharmRankList(date, this.rankPage, this.rankCallback);
      }

   }

   public void loadRankingByType(boolean reload, String date) {
      this.loading = reload;
      this.view.startRequestData();
      if(reload) {
         // This follows the same flow as loadRanking but calls fetchWealthRankList.
         this.controller.fetchWealthRankList(date, (RoomRankListP)null, this.rankCallback);
      } else if(this.rankPage != null && this.rankPage.getCurrent_page() >= this.rankPage.getTotal_page()) {
         this.handler.sendEmptyMessage(1);
         this.view.showToast(R.string.txt_data);
      } else {
         this.controller.fetchWealthRankList(date, this.rankPage, this.rankCallback);
      }

   }

   public boolean isLoading() {
      return this.loading;
   }
}
