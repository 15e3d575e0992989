// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMOptions (the settings the app sets and reads).
package com.hyphenate.chat;

public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean requireAck = true;
    private boolean requireDeliveryAck = false;
    private boolean autoLogin = true;
    private boolean autodownloadThumbnail = true;

    public void setAcceptInvitationAlways(boolean value) {
        this.acceptInvitationAlways = value;
    }

    public void setRequireAck(boolean value) {
        this.requireAck = value;
    }

    public void setRequireDeliveryAck(boolean value) {
        this.requireDeliveryAck = value;
    }

    public void setAutoLogin(boolean value) {
        this.autoLogin = value;
    }

    public boolean getAutodownloadThumbnail() {
        return autodownloadThumbnail;
    }
}
