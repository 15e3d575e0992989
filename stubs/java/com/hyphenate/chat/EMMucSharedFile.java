// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMMucSharedFile (a file shared in a group).
package com.hyphenate.chat;

public class EMMucSharedFile {
    private String fileName;

    public String getFileName() {
        return fileName;
    }
}
