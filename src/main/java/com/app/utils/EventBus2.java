/*
 * Keeps a static list of download listeners and fans out four kinds of song-download events. Each
 * notify method wraps one listener method in a Call. post copies the list under the class lock and
 * runs the call for every listener on the main thread.
 */
package com.app.utils;

import android.os.Handler;
import android.os.Looper;

import com.app.listener.DownloadListener;
import com.app.model.protocol.bean.Music;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the music screens that registered how the song downloads go (MusicDao reports them).
 * The screens are told on the main thread.
 */
public class EventBus2 {

    /**
     * Guarded by the class lock. The synchronized static register and unregister methods and
     * post's synchronized block all lock EventBus2.class.
     */
    private static final List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private interface Call {
        void on(DownloadListener listener);
    }

    public static synchronized void register(DownloadListener listener) {
        // Duplicates are ignored, so a screen that registers twice is still told once per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removing a listener that is not in the list does nothing.
     */
    public static synchronized void unregister(Object listener) {
        listeners.remove(listener);
    }

    private static void post(final Call call) {
        final List<DownloadListener> targets;
        synchronized (EventBus2.class) {
            // Takes a snapshot so that listeners registering or unregistering during a call don't
            // disturb the loop, and so the lock isn't held while they run. A listener removed
            // after the snapshot still gets that one event.
            targets = new ArrayList<DownloadListener>(listeners);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : targets) {
                    call.on(listener);
                }
            }
        };
        // On the main thread, listeners run before post returns; from any other thread, they run
        // later in the order posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            run.run();
        } else {
            mainHandler.post(run);
        }
    }

    public static void notifyDownloadStarted(final Music music) {
        post(new Call() {
            @Override
            public void on(DownloadListener listener) {
                listener.startDownload(music);
            }
        });
    }

    public static void notifyDownloadProgress(final Music music) {
        post(new Call() {
            @Override
            public void on(DownloadListener listener) {
                listener.downloadProgress(music);
            }
        });
    }

    public static void notifyDownloadPaused(final Music music) {
        post(new Call() {
            @Override
            public void on(DownloadListener listener) {
                listener.pauseDownload(music);
            }
        });
    }

    public static void notifyDownloadFinished(final Music music) {
        post(new Call() {
            @Override
            public void on(DownloadListener listener) {
                listener.downloadComplete(music);
            }
        });
    }
}
