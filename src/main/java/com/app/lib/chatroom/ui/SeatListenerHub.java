/*
 * Process-wide, lazily created holder for one SeatChangeListener. notifySeatChange passes a seat
 * update to the current listener and does nothing when none is set. Setting a listener replaces
 * the previous one.
 */
package com.app.lib.chatroom.ui;

import com.app.listener.SeatChangeListener;
import com.app.model.protocol.bean.LiveSeatB;

public class SeatListenerHub {
    private SeatChangeListener listener;
    private static SeatListenerHub instance;

    public static SeatListenerHub getInstance(){
        if(instance == null){
            instance = new SeatListenerHub();
        }
        return instance;
    }
    public void setListener(SeatChangeListener listener){
        this.listener = listener;
    }

    public void notifySeatChange(LiveSeatB seat){
        if(listener != null){
            listener.seatChange(seat);
        }
    }

    public void clearListener(){
        listener = null;
    }
}
