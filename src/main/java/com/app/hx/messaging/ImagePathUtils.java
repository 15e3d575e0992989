/*
 * Maps remote image URLs to local file paths under the SDK image directory, keyed by the text
 * after the last slash.
 */
package com.app.hx.messaging;

import com.hyphenate.util.EMLog;
import com.hyphenate.util.ImageUtils;
import com.hyphenate.util.PathUtil;

public class ImagePathUtils extends ImageUtils{

    public static String getImagePath2(String remoteUrl) {
        String imageName = remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1, remoteUrl.length());
        String path = PathUtil.getInstance().getImagePath() + "/" + imageName;
        EMLog.d("msg", "image path:" + path);
        return path;

    }
    public static String getThumbnailPath(String thumbRemoteUrl) {
        String thumbImageName = thumbRemoteUrl.substring(thumbRemoteUrl.lastIndexOf("/") + 1, thumbRemoteUrl.length());
        // Thumbnails share the directory but get a th prefix, so a/b/c.jpg maps to
        // imagePath/thc.jpg and cannot clash with the full image at imagePath/c.jpg.
        String path = PathUtil.getInstance().getImagePath() + "/" + "th" + thumbImageName;
        EMLog.d("msg", "thum image path:" + path);
        return path;
    }
}
