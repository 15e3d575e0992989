package com.app.view;

/**
 * Screens that open rooms override both; the others ignore them.
 */
public interface RequestView extends BaseView {
    /**
     * Argument order differs from enterRoomView: type comes first here and room_id first there.
     */
    default void showRoomLock(int type, int room_id, String mark) {
    }

    default void enterRoomView(int room_id, int type, String mark) {
    }
}
