package com.app.model.protocol.bean;

/**
 * The lock of a room: the days it stays locked.
 */
public class RoomLock {

    /**
     * An int count of days, 0 when unset.
     */
    private int lock_expire_day;

    public int getLock_expire_day() {
        return lock_expire_day;
    }

    public void setLock_expire_day(int lock_expire_day) {
        this.lock_expire_day = lock_expire_day;
    }
}
