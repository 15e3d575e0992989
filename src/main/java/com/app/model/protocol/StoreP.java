/*
 * Response holding two StoreB lists, the store items and the user's menu items, each stored as
 * given and null until set.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.StoreB;

import java.util.List;

public class StoreP extends BaseProtocol{

    private List<StoreB> store_lists;//商城
    private List<StoreB> user_menu_lists;

    public List<StoreB> getStore_lists() {
        return store_lists;
    }

    public void setStore_lists(List<StoreB> store_lists) {
        this.store_lists = store_lists;
    }

    public List<StoreB> getUser_menu_lists() {
        return user_menu_lists;
    }

    public void setUser_menu_lists(List<StoreB> user_menu_lists) {
        this.user_menu_lists = user_menu_lists;
    }

}
