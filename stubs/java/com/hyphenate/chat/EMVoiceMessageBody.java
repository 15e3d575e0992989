// Stand-in for the Hyphenate chat SDK 3.x: com.hyphenate.chat.EMVoiceMessageBody.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
    private final int length;

    public EMVoiceMessageBody(File voiceFile, int duration) {
        super(voiceFile);
        this.length = duration;
    }

    /** Length in seconds. */
    public int getLength() {
        return length;
    }

    @Override
    EMFileMessageBody copyForReceiver() {
        EMVoiceMessageBody copy = new EMVoiceMessageBody(new File(localUrl), length);
        copy.downloadStatus = new File(localUrl).isFile() ? EMDownloadStatus.SUCCESSED : EMDownloadStatus.PENDING;
        return copy;
    }

    @Override
    public String toString() {
        return "voice:" + fileName + ",localurl:" + localUrl + ",length:" + length;
    }
}
