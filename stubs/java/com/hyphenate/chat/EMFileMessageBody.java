// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMFileMessageBody.
// Attachments stay on this machine: the "remote" address of a file is its absolute local path.
package com.hyphenate.chat;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {

    public enum EMDownloadStatus {
        DOWNLOADING, SUCCESSED, FAILED, PENDING
    }

    protected String fileName;
    protected String localUrl;
    protected String remoteUrl;
    protected EMDownloadStatus downloadStatus = EMDownloadStatus.PENDING;

    protected EMFileMessageBody(File file) {
        this.localUrl = file.getAbsolutePath();
        this.fileName = file.getName();
        this.remoteUrl = localUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public EMDownloadStatus downloadStatus() {
        return downloadStatus;
    }

    void setDownloadStatus(EMDownloadStatus status) {
        this.downloadStatus = status;
    }

    /** The copy a receiver gets: same file, not yet fetched unless the file is already there. */
    abstract EMFileMessageBody copyForReceiver();
}
