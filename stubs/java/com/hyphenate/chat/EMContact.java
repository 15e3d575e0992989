// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMContact (non-final, the app extends it).
package com.hyphenate.chat;

public class EMContact {
    protected String username;
    protected String nick;

    public EMContact() {
    }

    public EMContact(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }
}
