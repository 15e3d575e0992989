/*
 * Runs three searches through the ServerApi: a name search, a list of interest users and a list of
 * interest rooms. Each search has its own callback stored in a field. The callback is created once
 * with the presenter and reused on every call. Each callback ends the loading state first. It then
 * sends a successful bean to its own view method, an error reason to a toast, or calls getEmpty
 * for a null response.
 */
package com.talvovan.voice.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.view.BaseView2;
import com.app.model.protocol.bean.SearchResultB;
import com.app.presenter.RoomEnterPresenter;
import com.app.util.LogUtil;
import com.app.utils.AppUtils;
import com.talvovan.voice.view.SearchResultView;

public class SearchPresenter extends RoomEnterPresenter {
    private SearchResultView view = null;
    //数据获取
    private ServerApi serverApi;
    /**
     * Unlike the other two callbacks, this one skips checkCallbackData and tests for null itself,
     * so a null result always reaches view.getEmpty.
     */
    private DataCallback<SearchResultB> searchCallback = new DataCallback() {

        @Override
        public void dataCallback(Object response) {
            onResult((SearchResultB) response);
        }

        public void onResult(SearchResultB obj) {
            view.requestDataFinish();
            if (obj != null) {
                if (obj.getError() == obj.ERROR_NONE)
                    view.getSuccess(obj);
                else
                    view.showToast(obj.getError_reason());
            } else
                view.getEmpty();

        }
    };
    private DataCallback<SearchResultB> interestUserCallback = new DataCallback() {

        @Override
        public void dataCallback(Object response) {
            onResult((SearchResultB) response);
        }

        public void onResult(SearchResultB obj) {
            view.requestDataFinish();
            // When checkCallbackData rejects the answer, the view shows nothing and only a debug
            // log line is written.
            if (checkCallbackData(obj, true)) {
                if (obj != null) {
                    if (obj.getError() == obj.ERROR_NONE)
                        view.getInterestUserSuccess(obj);
                    else
                        view.showToast(obj.getError_reason());
                } else
                    view.getEmpty();
            } else
                LogUtil.d("ct", "SearchPresenter:checkCallbackData错误:" + obj);
        }
    };
    /**
     * Same flow as interestUserCallback, but success is reported through getInterestRoomSuccess.
     */
    private DataCallback<SearchResultB> interestRoomCallback = new DataCallback() {

        @Override
        public void dataCallback(Object response) {
            onResult((SearchResultB) response);
        }

        public void onResult(SearchResultB obj) {
            view.requestDataFinish();
            if (checkCallbackData(obj, true)) {
                if (obj != null) {
                    if (obj.getError() == obj.ERROR_NONE)
                        view.getInterestRoomSuccess(obj);
                    else
                        view.showToast(obj.getError_reason());
                } else
                    view.getEmpty();
            } else
                LogUtil.d("ct", "SearchPresenter:checkCallbackData错误:" + obj);
        }
    };

    public SearchPresenter(SearchResultView view) {
        super(view);
        this.view = view;
        this.serverApi = ControllerProvider.getDataHelper();
    }

    /**
     * 搜索
     */
    public void search(String name) {
        // Special characters are stripped only from a non-empty name. A null or empty name is
        // passed to the server unchanged.
        String cat = name;
        if (!TextUtils.isEmpty(name)) {
            cat = AppUtils.removeSpecialChars(name);
        }
        serverApi.fetchSearchResult(cat, searchCallback);
    }

    /**
     * 搜索好友兴趣
     */
    public void loadInterestUsers() {
        serverApi.fetchInterestUsers(interestUserCallback);
    }

    /**
     * 搜索房间兴趣
     */
    public void loadInterestRooms() {
        serverApi.fetchInterestRooms(interestRoomCallback);
    }

    /**
     * Returns the search view so the RoomEnterPresenter base can reach it.
     */
    @Override
    public BaseView2 getView() {
        return view;
    }


}
