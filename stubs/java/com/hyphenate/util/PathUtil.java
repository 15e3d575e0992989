// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.util.PathUtil (the local image folder).
package com.hyphenate.util;

import com.hyphenate.chat.EMClient;

import java.io.File;

public class PathUtil {
    private static PathUtil instance;

    public static synchronized PathUtil getInstance() {
        if (instance == null) {
            instance = new PathUtil();
        }
        return instance;
    }

    public File getImagePath() {
        File dir = new File(EMClient.getInstance().getStorageRoot(), "image");
        dir.mkdirs();
        return dir;
    }
}
