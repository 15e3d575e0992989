/*
 * Drives the home screen for a RoomLabelsView: countries, banners, room labels, user rank, a home
 * room list and paged room lists by type, all fetched from ServerApi. The paged lists share one
 * callback built by prepareRoomsCallback, which stores the last successful RoomsP in roomsPage.
 * loadMoreRoomsByType hands roomsPage back to the controller to continue from, so loadRoomsByType
 * must run first to create the callback. When roomsPage already shows current_page >= total_page,
 * no request is sent and the handler posts a no-more-data toast instead. Countries are cached in a
 * list that can be read by index.
 */
package com.talvovan.voice.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.CountryListP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.RoomLabelsP;
import com.app.model.protocol.RoomsP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.UserRankP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.CountryB;
import com.app.model.protocol.bean.RoomsB;
import com.app.presenter.RoomEnterPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.view.RoomLabelsView;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter extends RoomEnterPresenter {
   private RoomLabelsView view;
   private List<BannerB> banners;
   private List<RoomsB> rooms;
   private DataCallback<LiveSimpleP> liveCallback;
   private List<CountryB> countries;
   private ServerApi controller;
   /**
    * Set to true by loadRoomsByType and to false by a load-more request, so isLoadingRooms tells
    * whether the latest paged request was a first page or a continuation.
    */
   private boolean loading;
   private long lastTime = 0L;
   /**
    * Null until the first successful paged reply; while it is null, load-more always sends a
    * request.
    */
   private RoomsP roomsPage;
   /**
    * Null until prepareRoomsCallback runs; each loadRoomsByType replaces it with a new instance.
    */
   private DataCallback<RoomsP> roomsCallback = null;
   private int roomType = 0;
   // reports that there is no more data to load
   private Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
         // Handler() with no arguments binds to the looper of the thread that built the presenter,
         // so this toast runs later on that thread, not inside the caller.
         HomePresenter.this.view.showToast(R.string.txt_data);
         HomePresenter.this.view.requestDataFinish();
      }
   };

   public HomePresenter(RoomLabelsView view) {
      super(view);
      this.view = view;
      this.banners = new ArrayList();
      this.rooms = new ArrayList();
      this.countries = new ArrayList();
      this.controller = ControllerProvider.getDataHelper();
   }

   public long getLastTime() {
      return this.lastTime;
   }

   public void setLastTime(long lastTime) {
      this.lastTime = lastTime;
   }

   public void loadCountries() {
      this.controller.fetchCountryList(new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleCountries((CountryListP)result);
         }

         public void handleCountries(CountryListP countryListP) {
            super.dataCallback(countryListP);
            // Only a successful reply replaces the list. On an error the previous countries stay
            // and the view gets requestDataFail instead of onRetry.
            if(HomePresenter.this.checkCallbackData(countryListP, true)) {
               if(countryListP.isErrorNone()) {
                  // Each successful load replaces the previous countries.
                  HomePresenter.this.countries.clear();
                  HomePresenter.this.countries.addAll(countryListP.getCountries());
                  HomePresenter.this.view.onRetry();
               } else {
                  HomePresenter.this.view.requestDataFail(countryListP.getError_reason());
               }
            }

         }
      }, false);
   }

   public List<CountryB> getCountries() {
      return this.countries;
   }

   public CountryB getCountry(int index) {
      // There is no bounds check: an index outside 0..size-1 throws IndexOutOfBoundsException, for
      // example getCountry(0) before any countries have loaded.
      return this.countries.get(index);
   }

   public void loadRoomsByType(int roomsType) {
      this.roomType = roomsType;
      this.loading = true;
      this.prepareRoomsCallback();
      // Only types 1 and 2 send a request, and they differ only in the third argument (1 or 0).
      // Any other type has already called startRequestData through prepareRoomsCallback, but no
      // reply will ever end it.
      if(roomsType == 1) {
         this.controller.fetchRoomsPage(null, 0, 1, 0, 0, this.roomsCallback);
      } else if(roomsType == 2) {
         this.controller.fetchRoomsPage(null, 0, 0, 0, 0, this.roomsCallback);
      }

   }

   public void loadMoreRoomsByType(int roomsType) {
      this.roomType = roomsType;
      // Example: after a reply with current_page 3 and total_page 3 no request is sent; with 2 of
      // 3 the stored page is passed so the controller continues from it.
      if(this.roomsPage != null && this.roomsPage.getCurrent_page() >= this.roomsPage.getTotal_page()) {
         this.handler.sendEmptyMessage(0);
      } else {
         this.loading = false;
         if(roomsType == 1) {
            this.controller.fetchRoomsPage(this.roomsPage, 0, 1, 0, 0, this.roomsCallback);
         } else if(roomsType == 2) {
            this.controller.fetchRoomsPage(this.roomsPage, 0, 0, 0, 0, this.roomsCallback);
         }
      }

   }

   public void loadHomeRooms() {
      // This uses its own one-off callback, so the reply goes to showFilteredRooms and never
      // touches roomsPage or the load-more flow.
      this.controller.fetchRoomsPage(null, 1, 0, 0, 0, new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleHomeRooms((RoomsP)result);
         }

         public void handleHomeRooms(RoomsP roomsP) {
            if(HomePresenter.this.checkCallbackData(roomsP, false)) {
               if(roomsP.isErrorNone()) {
                  HomePresenter.this.view.showFilteredRooms(roomsP);
               } else if(!TextUtils.isEmpty(roomsP.getError_reason())) {
                  HomePresenter.this.view.requestDataFail(roomsP.getError_reason());
               }
            }

            // This is outside the check, so the loading state ends for every reply, including
            // rejected ones.
            HomePresenter.this.view.requestDataFinish();
         }
      });
   }

   public void prepareRoomsCallback() {
      this.view.startRequestData();
      this.roomsCallback = new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleRoomsPage((RoomsP)result);
         }

         public void handleRoomsPage(RoomsP roomsP) {
            if(HomePresenter.this.checkCallbackData(roomsP, false)) {
               if(roomsP.isErrorNone()) {
                  // Only a successful reply becomes the continuation point; a failed page leaves
                  // the previous roomsPage in place.
                  HomePresenter.this.roomsPage = roomsP;
                  HomePresenter.this.view.showRoomList(roomsP);
               } else if(!TextUtils.isEmpty(roomsP.getError_reason())) {
                  HomePresenter.this.view.requestDataFail(roomsP.getError_reason());
               }
            }

            HomePresenter.this.view.requestDataFinish();
         }
      };
   }

   public RoomsB getRoom(int index) {
      return this.rooms.get(index);
   }

   @Override
   public void showToast2(String value) {
      // Text passed to showToast2 reaches the view through requestDataFail, not through a toast.
      this.view.requestDataFail(value);
   }

   public void loadBanners() {
      this.controller.fetchBanners(1, new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleBanners((BannerP)result);
         }

         public void handleBanners(BannerP banner) {
            super.dataCallback(banner);
            HomePresenter.this.view.requestDataFinish();
            if(HomePresenter.this.checkCallbackData(banner, true)) {
               if(banner.getError() == banner.ERROR_NONE) {
                  // The cached list is replaced only when the server returns at least one banner;
                  // a null or empty list keeps the previous banners.
                  if(banner.getBanners() != null && banner.getBanners().size() > 0) {
                     HomePresenter.this.banners = banner.getBanners();
                     HomePresenter.this.view.showEmpty();
                  }
               } else {
                  HomePresenter.this.view.showToast(banner.getError_reason());
               }
            }

         }
      });
   }

   public void sendRoomAction(int roomId) {
      // roomId is passed to clickBanner, and the reply is cast but not acted on, so the view gets
      // no callback from this request.
      this.controller.clickBanner(roomId, new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            handleRoomAction((GeneralResultP) result);
         }

         public void handleRoomAction(GeneralResultP generalResultP) {
         }
      });
   }

   public List<BannerB> getBanners() {
      return this.banners;
   }

   public void loadRoomLabels() {
      this.controller.fetchRoomLabels(new DataCallback() {
         @Override
         public void dataCallback(Object result) {
            this.handleRoomLabels((RoomLabelsP)result);
         }

         public void handleRoomLabels(RoomLabelsP roomLabelsP) {
            super.dataCallback(roomLabelsP);
            // Labels are shown only on success. Errors are dropped silently, and no
            // requestDataFinish is sent.
            if(HomePresenter.this.checkCallbackData(roomLabelsP, false) && roomLabelsP.isErrorNone()) {
               HomePresenter.this.view.showRoomLabels(roomLabelsP.getRoom_labels());
            }

         }
      });
   }

   public boolean isLoadingRooms() {
      return this.loading;
   }

   @Override
   public UserDetailP getUserDetail() {
      // This fetches the helper from ControllerProvider on each call instead of using the
      // controller field.
      return ControllerProvider.getDataHelper().getCurrentUser();
   }

   public void loadUserRank() {
      this.controller.fetchUserRank(new DataCallback() {
         @Override
         public void dataCallback(Object object) {
            this.handleUserRank((UserRankP)object);
         }

         public void handleUserRank(UserRankP userRankP) {
            // As with labels, a failed rank request gives the view no call.
            if(HomePresenter.this.checkCallbackData(userRankP, false) && userRankP.isErrorNone()) {
               HomePresenter.this.view.showUserRank(userRankP);
            }

         }
      });
   }
}
