// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMImageMessageBody.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
    private boolean sendOriginalImage;

    public EMImageMessageBody(File imageFile) {
        super(imageFile);
    }

    public void setSendOriginalImage(boolean sendOriginalImage) {
        this.sendOriginalImage = sendOriginalImage;
    }

    /** No scaled thumbnail is made here, so the thumbnail is the image itself. */
    public String getThumbnailUrl() {
        return remoteUrl;
    }

    public String thumbnailLocalPath() {
        return localUrl;
    }

    @Override
    EMFileMessageBody copyForReceiver() {
        EMImageMessageBody copy = new EMImageMessageBody(new File(localUrl));
        copy.sendOriginalImage = sendOriginalImage;
        copy.downloadStatus = new File(localUrl).isFile() ? EMDownloadStatus.SUCCESSED : EMDownloadStatus.PENDING;
        return copy;
    }

    @Override
    public String toString() {
        return "image:" + fileName + ",localurl:" + localUrl + ",remoteurl:" + remoteUrl;
    }
}
