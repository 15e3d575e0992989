// Stand-in for the Hyphenate chat SDK 3.x (io.hyphenate:hyphenate-chat, native, not runnable here): com.hyphenate.EMCallBack.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
