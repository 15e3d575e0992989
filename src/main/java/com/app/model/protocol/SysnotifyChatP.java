/*
 * Extends the base list response with system notification chats as a list of SysnotifyChatB
 * entries.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.SysnotifyChatB;

import java.util.List;

public class SysnotifyChatP extends BaseListProtocol{

    /**
     * first_message_id : 4
     * last_message_id : 2
     * chats : []
     */

    private List<SysnotifyChatB> chats;

    /**
     * Returns the list as stored; null if the response had no chats.
     */
    public List<SysnotifyChatB> getChats() {
        return chats;
    }

    public void setChats(List<SysnotifyChatB> chats) {
        this.chats = chats;
    }

}
