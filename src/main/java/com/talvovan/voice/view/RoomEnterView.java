/*
 * A RequestView that adds onRefresh and redeclares enterRoomView from its parent.
 */
package com.talvovan.voice.view;

import com.app.view.RequestView;

public interface RoomEnterView extends RequestView {
    void onRefresh();
    @Override
    void enterRoomView(int roomId, int uid, String password);
}
