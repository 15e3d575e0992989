/*
 * Downloads the url into memory on a background thread and builds a GifDrawable from the bytes.
 * onPostExecute then passes either the drawable or the recorded error text to the callback on the
 * main thread. error is written in the background and read afterwards, which AsyncTask's ordering
 * of doInBackground before onPostExecute allows.
 */
package com.app.utils;

import android.os.AsyncTask;

import com.app.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Fetches a GIF (emoji, game animation) in the background and hands it on, ready to play, on the
 * main thread. execute(...) starts it; its argument is not used.
 */
public class GifLoadTask extends AsyncTask<String, Void, GifDrawable> {

    /**
     * onError receives "HTTP " plus the status code for a non-200 reply, or the exception's text.
     */
    public interface Callback {
        void onLoaded(GifDrawable gifDrawable);

        void onError(String errorMsg);
    }

    /** The same callback under the name the room screens use. */
    public interface GifLoadListener extends Callback {
    }

    private final String url;
    private final Callback callback;
    private String error;

    public GifLoadTask(String url, Callback callback) {
        this.url = url;
        this.callback = callback;
    }

    @Override
    protected GifDrawable doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any status other than 200 fails; for example, a 404 gives "HTTP 404".
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                error = "HTTP " + connection.getResponseCode();
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Buffers the whole body in memory before decoding; the loop ends when read reports
            // the end of the stream.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new GifDrawable(out.toByteArray());
        } catch (IOException | RuntimeException e) {
            error = e.toString();
            LogUtil.error("GifLoadTask", url + ": " + error);
            return null;
        } finally {
            // Runs on success and on failure alike, releasing the connection.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(GifDrawable gifDrawable) {
        // With no callback, the result is simply dropped.
        if (callback == null) {
            return;
        }
        if (gifDrawable != null) {
            callback.onLoaded(gifDrawable);
        } else {
            callback.onError(error);
        }
    }
}
