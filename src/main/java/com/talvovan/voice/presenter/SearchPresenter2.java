/*
 * Looks up users by account for a UserSearchView through ServerApi.searchUsers and passes an
 * error-free reply to SearchSuccess.
 */
package com.talvovan.voice.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.model.protocol.UserSearchP;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.view.UserSearchView;

public class SearchPresenter2 extends ProtocolPresenter {


    private ServerApi controller;
    private UserSearchView view;
    
    public SearchPresenter2(UserSearchView view){
        super(view);
        this.view=view;
        controller= ControllerProvider.getDataHelper();
    }
    
    
    /**
     * 根据账号获取用户
     * @param id 用户账号
     */
    public void searchUsers(String id){
        controller.searchUsers(id, new DataCallback(){
            @Override
            public void dataCallback(Object data) {
                handleSearch((UserSearchP) data);
            }

            public void handleSearch(UserSearchP p){
                super.dataCallback(p);
                if(checkCallbackData(p,false)) {
                    if (p.getError() == p.ERROR_NONE) {
                        view.SearchSuccess(p);
                    }
                    // This check is separate from the one above, so a non-empty error_reason is
                    // shown as a toast even when SearchSuccess has already been called.
                    if (!TextUtils.isEmpty(p.getError_reason())) {
                      view.showToast(p.getError_reason());
                    }
                }
            }
        });
    }
}
