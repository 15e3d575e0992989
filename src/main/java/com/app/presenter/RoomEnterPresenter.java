package com.app.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.api.JsBridgeBase;
import com.app.model.protocol.LiveSimpleP;
import com.app.model.protocol.UserDetailP;
import com.app.view.BaseView2;
import com.app.view.RequestView;

/**
 * Base of the presenters whose screens open a voice room: enter (POST /api/rooms/enter), and on
 * error_code -400 (locked room) ask the view for the password and enter again with it.
 */
public class RoomEnterPresenter extends ProtocolPresenter {

    /**
     * Taps closer together than this are dropped.
     */
    private static final long REQUEST_INTERVAL = 1000;
    /**
     * 0 lets the first request through at once.
     */
    private long lastRequestTime = 0;

    public RoomEnterPresenter(BaseView2 view) {
        super(view);
    }

    private RequestView getRequestView() {
        // The view given to the constructor must implement RequestView, or room calls throw
        // ClassCastException.
        return (RequestView) getView();
    }

    /**
     * Navigation goes through the core controller (goTo from the current activity).
     */
    public JsBridgeBase getIView() {
        return ControllerProvider.getCoreController();
    }

    public UserDetailP getCurrentUser() {
        return ControllerProvider.getDataHelper().getCurrentUser();
    }

    public UserDetailP getUserDetail() {
        return getCurrentUser();
    }

    /**
     * True when enough time passed since the last accepted request; that time is then reset.
     */
    public boolean checkRequestInterval() {
        long now = System.currentTimeMillis();
        // Example: a tap 800 ms after the last accepted one is dropped and does not move
        // lastRequestTime; a tap 1000 ms after it passes.
        if (now - lastRequestTime < REQUEST_INTERVAL) {
            return false;
        }
        lastRequestTime = now;
        return true;
    }

    /**
     * POST /api/rooms/enter; when this is already the current room the server api reopens the
     * room screen at once, without a reply.
     *
     * @param password empty for an open room
     * @param source   the screen the room is entered from (friends, interest, user_info ...)
     */
    public void enterRoom(final int roomId, final int userId, final String password, final String channelName, String source) {
        // Dropped taps give the user no feedback.
        if (!checkRequestInterval()) {
            return;
        }
        ControllerProvider.getDataHelper().enterRoom(roomId, password, userId, source, new DataCallback<LiveSimpleP>() {
            @Override
            public void dataCallback(LiveSimpleP p) {
                // Null replies and the login/lock errors are handled inside checkCallbackData;
                // only the remaining replies reach the branches below.
                if (checkCallbackData(p, true)) {
                    if (p.isErrorNone()) {
                        getRequestView().enterRoomView(roomId, userId, channelName);
                    } else if (p.getError_code() == -400) {
                        showRoomLock(roomId, userId, channelName);
                    } else {
                        // Shows the server's reason; an empty reason shows nothing.
                        showToast2(p.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * A room known to be locked: ask for the password first, the view then calls enterRoom.
     */
    public void enterLockedRoom(int roomId, int userId, String channelName) {
        // Skips both the request interval and the server call.
        showRoomLock(roomId, userId, channelName);
    }

    public void showRoomLock(int roomId, int userId, String channelName) {
        getRequestView().showRoomLock(roomId, userId, channelName);
    }

    public void showMessage(String message) {
        showToast(message);
    }
}
