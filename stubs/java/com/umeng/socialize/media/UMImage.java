// Stand-in for Umeng share 6.x: com.umeng.socialize.media.UMImage (an image, by address, to share).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String imageUrl;

    public UMImage(Context context, String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String toUrl() {
        return imageUrl;
    }
}
