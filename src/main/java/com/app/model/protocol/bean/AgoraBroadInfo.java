package com.app.model.protocol.bean;

import com.app.form.UserRoleForm;

/**
 * Values carried by the room role broadcast ("action.user.role.change").
 */
public class AgoraBroadInfo {

    /**
     * Assigned from UserRoleForm, so both always hold the same value.
     */
    public static final int STATE_LEAVE_ROOM = UserRoleForm.STATE_LEAVE_ROOM;
}
