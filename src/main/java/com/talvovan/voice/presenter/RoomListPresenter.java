/*
 * Keeps a growing list of rooms for a RoomEnterView, filled page by page from fetchFollowRooms or
 * fetchFamilyRooms. Every request passes the single roomsPage object together with the shared
 * roomsCallback. The first-load methods set roomsPage's rooms to null, so the callback clears the
 * accumulated list. Each successful reply then becomes the new roomsPage, its rooms are appended,
 * and the view gets onRefresh. getRooms and getRoomList return the same live list.
 */
package com.talvovan.voice.presenter;

import android.os.Handler;
import android.os.Message;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.RoomsP;
import com.app.model.protocol.bean.RoomsB;
import com.app.presenter.RoomEnterPresenter;
import com.app.view.BaseView;
import com.talvovan.voice.R;
import com.talvovan.voice.view.RoomEnterView;

import java.util.ArrayList;
import java.util.List;

public class RoomListPresenter extends RoomEnterPresenter {
   List<RoomsB> rooms;
   private RoomsP roomsPage;
   ServerApi controller;
   private RoomEnterView view;
   // reports that there is no more data to load
   private Handler loadMoreHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         RoomListPresenter.this.view.showToast(R.string.txt_data);
         RoomListPresenter.this.view.requestDataFinish();
      }
   };
   /**
    * The callback reads roomsPage before replacing it, so whether to clear depends on the page
    * sent with the request, not on the reply.
    */
   public DataCallback<RoomsP> roomsCallback = new DataCallback() {
      @Override
      public void dataCallback(Object result) {
         this.handleRooms((RoomsP)result);
      }

      public void handleRooms(RoomsP roomsPBak) {
         super.dataCallback(roomsPBak);
         RoomListPresenter.this.view.requestDataFinish();
         // a page without rooms marks a fresh load, so the old list is dropped
         if(RoomListPresenter.this.roomsPage.getRooms() == null) {
            RoomListPresenter.this.rooms.clear();
         }

         if(RoomListPresenter.this.checkCallbackData(roomsPBak, true)) {
            if(roomsPBak.getError() == roomsPBak.ERROR_NONE) {
               RoomListPresenter.this.roomsPage = roomsPBak;
               if(roomsPBak.getRooms() != null) {
                  RoomListPresenter.this.rooms.addAll(roomsPBak.getRooms());
               }

               RoomListPresenter.this.view.onRefresh();
            } else {
               RoomListPresenter.this.view.showToast(roomsPBak.getError_reason());
            }
         }

      }
   };

   public RoomListPresenter(BaseView view) {
      super(view);
      // If the BaseView passed in is not a RoomEnterView, this cast throws ClassCastException.
      this.view = (RoomEnterView)view;
      this.controller = ControllerProvider.getDataHelper();
      // Starting with an empty RoomsP gives the first request a page object to send, and lets the
      // callback read getRooms without a null check.
      this.roomsPage = new RoomsP();
      this.rooms = new ArrayList();
   }

   /**
    * fetchFollowRooms and fetchFamilyRooms are called with the same paging object; the two pairs differ only
    * in which controller method is used.
    */
   public void loadFirstRooms() {
      this.roomsPage.setRooms(null);
      this.controller.fetchFollowRooms(this.roomsPage, this.roomsCallback);
   }

   public void loadMoreRooms() {
      if(this.roomsPage != null) {
         // If the stored page reports the last page, the handler shows the no-more-data toast
         // instead of sending a request. The handler does not read the message's what value.
         if(this.roomsPage.isLastPaged()) {
            this.loadMoreHandler.sendEmptyMessage(1);
         } else {
            this.controller.fetchFollowRooms(this.roomsPage, this.roomsCallback);
         }
      }

   }

   public void reloadRooms() {
      this.roomsPage.setRooms(null);
      this.controller.fetchFamilyRooms(this.roomsPage, this.roomsCallback);
   }

   public void loadNextRooms() {
      if(this.roomsPage != null) {
         // This is the family-rooms counterpart of loadMoreRooms, with the same last-page check on
         // the shared roomsPage.
         if(this.roomsPage.isLastPaged()) {
            this.loadMoreHandler.sendEmptyMessage(1);
         } else {
            this.controller.fetchFamilyRooms(this.roomsPage, this.roomsCallback);
         }
      }

   }

   public List<RoomsB> getRooms() {
      return this.rooms;
   }

   public List<RoomsB> getRoomList() {
      return this.rooms;
   }
}
