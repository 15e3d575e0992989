// Stand-in for Umeng share 6.x (com.umeng.umsdk:share-core, not served): com.umeng.socialize.bean.SHARE_MEDIA.
package com.umeng.socialize.bean;

/**
 * The SDK enum lists many more platforms.
 */
public enum SHARE_MEDIA {
    FACEBOOK("com.facebook.katana"),
    INSTAGRAM("com.instagram.android"),
    WHATSAPP("com.whatsapp");

    private final String clientPackage;

    SHARE_MEDIA(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    /** The package of the platform's own app, which a share is handed to. */
    public String getClientPackage() {
        return clientPackage;
    }
}
