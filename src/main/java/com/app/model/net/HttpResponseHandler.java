/*
 * Adapts OkHttp's Callback to status-based hooks: an IOException or any status above 299 reaches
 * onFailure(int, byte[]), and other responses reach onSuccess with copied headers and the full
 * body, or onStream with the open body when the handler is built with isStream true. Subclasses
 * must supply onSuccess; the other hooks are empty by default.
 */
package com.app.model.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.Response;

import java.io.IOException;
import java.io.InputStream;

public abstract class HttpResponseHandler implements Callback {


    private boolean isStream = false;

    public HttpResponseHandler() {

    }

    public HttpResponseHandler(boolean isStream) {
        this.isStream = isStream;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Transport failures report status -1; the message is encoded with the platform default
        // charset, and a null exception or message gives an empty array.
        if (e == null) {
            onFailure(-1, new byte[]{});
        } else if (e.getMessage() != null) {
            onFailure(-1, e.getMessage().getBytes());
        } else {
            onFailure(-1, new byte[]{});
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        int code = response.code();
        if (isStream) {
            if (code > 299) {
                // The body is closed here because onFailure gets null instead of the error body.
                response.body().close();
                onFailure(response.code(), null);
            } else {
                // The stream is not closed here, so onStream must close it.
                onStream(code, response.body().byteStream());
            }
        } else {
            // Read in full before the status check, so a failing status still passes its error
            // body to onFailure.
            byte[] result = response.body().bytes();
            if (code > 299) {
                onFailure(response.code(), result);
            } else {
                Headers headers = response.headers();
                Header[] hds = new Header[headers.size()];
                for (int i = 0; i < headers.size(); i++) {
                    hds[i] = new Header(headers.name(i), headers.value(i));
                }
                onSuccess(code, hds, result);
            }
        }
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] result);

    public void onFailure(int statusCode, byte[] result) {
    }

    public void onProgress(int byteCount, int totalSize) {
    }

    public void onStream(int statusCode, InputStream inputStream) {
    }
}
