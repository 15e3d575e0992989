/*
 * Loads paged room lists for a RoomListView from ApiController, with the list kind chosen by
 * position 0 to 4. loadRooms builds a fresh callback through prepareRoomsRequest and asks for the
 * first page. The callback stores each successful reply in currentRooms, which loadMoreRooms
 * passes back to continue. Once current_page has reached total_page, the handler shows a
 * no-more-data toast instead of sending a request.
 */
package com.talvovan.voice.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.api.ApiController;
import com.app.model.protocol.RoomsP;
import com.app.model.protocol.UserDetailP;
import com.app.presenter.RoomEnterPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.view.RoomListView;

public class RoomsPresenter extends RoomEnterPresenter {
   ApiController controller;
   /**
    * Null until prepareRoomsRequest runs, so loadMoreRooms before any loadRooms passes a null
    * callback.
    */
   private DataCallback<RoomsP> roomsCallback = null;
   private boolean loading;
   RoomsP currentRooms;
   RoomListView view;
   // reports that there is no more data to load
   private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         RoomsPresenter.this.view.showToast(R.string.txt_data);
         RoomsPresenter.this.view.requestDataFinish();
      }
   };

   public RoomsPresenter(RoomListView view) {
      super(view);
      this.view = view;
      this.controller = ApiController.getInstance();
   }

   public void loadRooms(int position, int roomId, int tag) {
      this.loading = true;
      this.prepareRoomsRequest();
      // Positions map to fetchRoomsPage arguments: 0 sets the second argument to 1, 1 sets the
      // third to 1, 2 leaves all zero, 3 passes roomId fourth and 4 passes tag fifth. Any other
      // position sends nothing, even though startRequestData has already been called.
      if(position == 0) {
         this.controller.fetchRoomsPage(null, 1, 0, 0, 0, this.roomsCallback);
      } else if(position == 1) {
         this.controller.fetchRoomsPage(null, 0, 1, 0, 0, this.roomsCallback);
      } else if(position == 2) {
         this.controller.fetchRoomsPage(null, 0, 0, 0, 0, this.roomsCallback);
      } else if(position == 3) {
         this.controller.fetchRoomsPage(null, 0, 0, roomId, 0, this.roomsCallback);
      } else if(position == 4) {
         this.controller.fetchRoomsPage(null, 0, 0, 0, tag, this.roomsCallback);
      }

   }

   public void loadMoreRooms(int position, int roomId, int tag) {
      // Example: after a reply with current_page 4 and total_page 4 no request is sent; with 1 of
      // 4 currentRooms is passed so the next page is requested.
      if(this.currentRooms != null && this.currentRooms.getCurrent_page() >= this.currentRooms.getTotal_page()) {
         this.handler.sendEmptyMessage(0);
      } else {
         // The same position mapping as in loadRooms is repeated here, so the caller must pass the
         // same position, roomId and tag it used for the first page.
         this.loading = false;
         if(position == 0) {
            this.controller.fetchRoomsPage(this.currentRooms, 1, 0, 0, 0, this.roomsCallback);
         } else if(position == 1) {
            this.controller.fetchRoomsPage(this.currentRooms, 0, 1, 0, 0, this.roomsCallback);
         } else if(position == 2) {
            this.controller.fetchRoomsPage(this.currentRooms, 0, 0, 0, 0, this.roomsCallback);
         } else if(position == 3) {
            this.controller.fetchRoomsPage(this.currentRooms, 0, 0, roomId, 0, this.roomsCallback);
         } else if(position == 4) {
            this.controller.fetchRoomsPage(this.currentRooms, 0, 0, 0, tag, this.roomsCallback);
         }
      }

   }

   public boolean isLoading() {
      return this.loading;
   }

   public void prepareRoomsRequest() {
      this.view.startRequestData();
      this.roomsCallback = new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleRooms((RoomsP)result);
         }

         public void handleRooms(RoomsP roomsP) {
            if(RoomsPresenter.this.checkCallbackData(roomsP, false)) {
               if(roomsP.isErrorNone()) {
                  // Only a successful reply becomes the continuation point for loadMoreRooms.
                  RoomsPresenter.this.currentRooms = roomsP;
                  RoomsPresenter.this.view.dataSuccess(roomsP);
               } else if(!TextUtils.isEmpty(roomsP.getError_reason())) {
                  RoomsPresenter.this.view.requestDataFail(roomsP.getError_reason());
               }
            }

            // This is outside the check, so every reply ends the loading state.
            RoomsPresenter.this.view.requestDataFinish();
         }
      };
   }

   @Override
   public void showToast2(String value) {
      // Text passed to showToast2 reaches the view through requestDataFail, not through a toast.
      this.view.requestDataFail(value);
   }

   @Override
   public UserDetailP getUserDetail() {
      // This fetches the helper from ControllerProvider on each call, not from the ApiController
      // field.
      return ControllerProvider.getDataHelper().getCurrentUser();
   }
}
