// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMMucSharedFile (a file shared in a group).
package com.hyphenate.chat;

public class EMMucSharedFile {
    private String fileId;
    private String fileName;
    private String fileOwner;
    private long fileSize;

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileOwner() {
        return fileOwner;
    }

    public long getFileSize() {
        return fileSize;
    }
}
