package com.app.form;

import com.app.model.form.Form;

/**
 * The current user's role change in a room, sent with the "action.user.role.change" broadcast
 * (extra "param").
 */
public class UserRoleForm extends Form {

    public static final int STATE_LEAVE_ROOM = 1;
    public static final int STATE_LEAVE_SEAT = 2;
    public static final int STATE_MUTE_MIC = 3;
    public static final int STATE_OPEN_MIC = 4;
    public static final int STATE_SEAT_CLOSE = 5;
    public static final int STATE_OPEN_MUSIC_POWER = 6;
    public static final int STATE_CLOSE_MUSIC_POWER = 7;

    /**
     * One of the STATE_ constants; the default 0 matches none of them.
     */
    private int rolestate;

    public int getRolestate() {
        return rolestate;
    }

    public void setRolestate(int rolestate) {
        this.rolestate = rolestate;
    }
}
