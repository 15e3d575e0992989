/*
 * Holds a pair of RoomListB slots, tagged with an int type and a uid.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RoomListB;

public class RoomGroupUIB{

    public static final int ITEM_TYPE_111 = 0;
    public static final int ITEM_TYPE_112 = 1;
    /**
     * Allocates a two-slot array with both slots null; callers fill indexes 0 and 1 and must
     * null-check any slot left empty.
     */
    public RoomGroupUIB(){
        setTwos(new RoomListB[2]);
    }
    private RoomListB[] Twos;
    /**
     * Defaults to 0, which equals ITEM_TYPE_111.
     */
    private int type = 0;
    private String uid;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public RoomListB[] getTwos() {
        return Twos;
    }

    public void setTwos(RoomListB[] twos) {
        Twos = twos;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
