package com.app.model.protocol;

import com.app.model.protocol.bean.NotifiesItemB;
import java.util.List;

/**
 * Reply of GET /api/notifies: the notify groups waiting for this user.
 */
public class NotifiesP extends BaseProtocol {

    /**
     * The field name matches the reply key message_groups. Renaming it, or its getter and setter,
     * would stop it from being filled.
     */
    private List<NotifiesItemB> message_groups;

    public List<NotifiesItemB> getMessage_groups() {
        return message_groups;
    }

    public void setMessage_groups(List<NotifiesItemB> message_groups) {
        this.message_groups = message_groups;
    }
}
