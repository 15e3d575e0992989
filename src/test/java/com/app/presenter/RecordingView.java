/*
 * Plays a screen for the presenter tests. Each RequestView callback appends its name to calls, and
 * toasts go to their own list. The two room callbacks also keep the room id they were given, so
 * tests can count calls, read their order and check which room was meant.
 */
package com.app.presenter;

import com.app.view.RequestView;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen as the presenters see it: records what they ask it to show.
 */
class RecordingView implements RequestView {

    final List<String> calls = new ArrayList<>();
    final List<String> toasts = new ArrayList<>();
    /**
     * Stays -1 until showRoomLock runs, so a test can tell that the call never came.
     */
    int lockedRoomId = -1;
    int enteredRoomId = -1;

    @Override
    public void startRequestData() {
        calls.add("startRequestData");
    }

    @Override
    public void requestDataFail(String message) {
        calls.add("requestDataFail");
    }

    @Override
    public void requestDataFinish() {
        calls.add("requestDataFinish");
    }

    @Override
    public void netUnablePrompt() {
        calls.add("netUnablePrompt");
    }

    @Override
    public void netUnable() {
        calls.add("netUnable");
    }

    @Override
    public void showToast(int resId) {
        // Resource toasts are stored with a res: prefix, so they cannot be mistaken for text
        // toasts.
        toasts.add("res:" + resId);
    }

    @Override
    public void showToast(String text) {
        toasts.add(text);
    }

    @Override
    public void showRoomLock(int roomId, int userId, String channelName) {
        calls.add("showRoomLock");
        lockedRoomId = roomId;
    }

    @Override
    public void enterRoomView(int roomId, int userId, String channelName) {
        calls.add("enterRoomView");
        enteredRoomId = roomId;
    }
}
