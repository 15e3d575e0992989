// Stand-in for ProgressUIListener of coreprogress (io.github.lizhangqu.coreprogress), which no
// registry serves: the transfer code reports through onProgressStart/Changed/Finish from any
// thread, and the onUI* callbacks the app overrides run on the main thread.
package io.github.lizhangqu.coreprogress;

import android.os.Handler;
import android.os.Looper;

public abstract class ProgressUIListener {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public final void onProgressStart(final long totalBytes) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIProgressStart(totalBytes);
            }
        });
    }

    public final void onProgressChanged(final long numBytes, final long totalBytes, final float percent,
                                        final float speed) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIProgressChanged(numBytes, totalBytes, percent, speed);
            }
        });
    }

    public final void onProgressFinish() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onUIProgressFinish();
            }
        });
    }

    public void onUIProgressStart(long totalBytes) {
    }

    public abstract void onUIProgressChanged(long numBytes, long totalBytes, float percent, float speed);

    public void onUIProgressFinish() {
    }
}
