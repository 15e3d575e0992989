package com.app.view;

public interface RequestView extends BaseView {
    /**
     * Argument order differs from enterRoomView: type comes first here and room_id first there.
     */
    void showRoomLock(int type, int room_id, String mark);
    void enterRoomView(int room_id, int type, String mark);
}
