/*
 * Fetches three independent pieces of home-screen data for a HomeBannerView through the
 * ApiController singleton: mini games, banners and store items. Each load starts with
 * startRequestData. A checked reply goes to the matching show method, or its error_reason is shown
 * as a toast. No load depends on another having run.
 */
package com.talvovan.voice.presenter;

import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.controller.api.ApiController;
import com.app.model.protocol.MiniGameP;
import com.app.model.protocol.StoreP;
import com.app.model.protocol.bean.BannerB;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.StoreB;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.HomeBannerView;

import java.util.ArrayList;
import java.util.List;

public class BannerPresenter extends ProtocolPresenter {

  /**
   * Passed as the page argument to every fetchBanner call; nothing here replaces it with the
   * reply.
   */
  private BannerP banner;
  private HomeBannerView view;
  private ServerApi controller;
  private List<BannerB> banners;
  private List<StoreB> stores;

  public BannerPresenter(HomeBannerView view){
    super(view);
    this.view = view;
    banner = new BannerP();
    banners = new ArrayList<>();
    stores = new ArrayList<>();
    controller = ApiController.getInstance();
  }

  public List<StoreB> getStores() {
    return stores;
  }

  public void loadMiniGames(){
    view.startRequestData();
    // The value 1 and a null MiniGameP are passed unchanged to fetchMiniGame.
    controller.fetchMiniGame(1, (MiniGameP) null, new DataCallback() {
      public void handleMiniGame(MiniGameP miniGameP) {
        super.dataCallback(miniGameP);
        if(checkCallbackData(miniGameP,false)) {
          if (miniGameP.isErrorNone()) {
            view.showMiniGame(miniGameP);
          } else {
            // Errors here go through showToast2, while loadBanners and loadStores use
            // view.showToast.
            showToast2(miniGameP.getError_reason());
          }
        }
        // Here requestDataFinish runs after the reply is handled; loadBanners and loadStores send
        // it before checking the reply.
        view.requestDataFinish();
      }

      @Override
      public void dataCallback(Object data) {
        handleMiniGame((MiniGameP) data);
      }
    });
  }

  public void loadBanners(){
    view.startRequestData();
    // "3" and the held banner object are passed unchanged to fetchBanner.
    controller.fetchBanner("3", banner, new DataCallback() {
      public void handleBanner(BannerP p){
        super.dataCallback(p);
        view.requestDataFinish();
        if(checkCallbackData(p,false)) {

          // Compares the error code with ERROR_NONE directly instead of calling isErrorNone.
          if (p.getError() == p.ERROR_NONE) {
            view.showBanner(p);
          } else {
            view.showToast(p.getError_reason());
          }
        }
      }

      @Override
      public void dataCallback(Object data) {
        handleBanner((BannerP) data);
      }
    });
  }
  
    public void loadStores(){
        view.startRequestData();
        controller.fetchStoreItems(new DataCallback() {
            public void handleStore(StoreP p){
                view.requestDataFinish();

                if(checkCallbackData(p,false)) {
                    if (p.getError() == p.ERROR_NONE) {
                        view.showStore(p);
                    } else {
                        view.showToast(p.getError_reason());
                    }
                }
            }

            @Override
            public void dataCallback(Object data) {
                handleStore((StoreP) data);
            }
        });
    }
}
