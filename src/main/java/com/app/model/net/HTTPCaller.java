/*
 * Turns a url, headers and form pairs into OkHttp calls and sends the outcome one of three ways:
 * to a raw handler, through Gson to a typed DataCallback, or into a file for downloads. Every path
 * goes through the private enqueue, which records the call under its tag in a shared map before it
 * starts and drops it when it ends, so autoCancel can find it. Typed calls wrap the DataCallback
 * in an HttpResponseHandler, parse the body and post the result to the main thread. setHttpConfig
 * swaps the client, and calls already started keep the client they were made with.
 */
package com.app.model.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.app.controller.DataCallback;
import com.app.model.RuntimeData;
import com.app.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import io.github.lizhangqu.coreprogress.ProgressUIListener;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the app's HTTP requests with OkHttp. A typed call parses the JSON reply into the given
 * protocol class and hands it to the DataCallback on the main thread: the parsed object for a 2xx
 * reply (null when the body is not JSON of that class), null for any other status or a failed
 * connection; the status (-1 without a reply) and the body bytes come with it.
 * <p>
 * Each call is kept under a tag (its url unless one is given) until it ends; autoCancel(tag)
 * cancels the calls running under a tag, and a cancelled call calls nothing back. A call made with
 * autoCancel true first cancels the calls still running under its tag. Requests without explicit
 * headers carry RuntimeData's headers.
 */
public class HTTPCaller {

    /**
     * Shared caller that Instance() creates on first use. Callers made by newInstance are kept
     * apart from it and from each other.
     */
    private static HTTPCaller instance;

    /**
     * setHttpConfig replaces it as a whole, so it is not final and the timeouts can change after
     * construction.
     */
    private OkHttpClient client;
    private final Gson gson = new Gson();
    /**
     * Maps each tag to the calls started under it and not yet ended. Callbacks run on OkHttp's
     * threads, so every read and write synchronizes on this map.
     */
    private final Map<String, List<Call>> calls = new HashMap<>();

    /**
     * Synchronized so two threads asking at once cannot build two shared callers.
     */
    public static synchronized HTTPCaller Instance() {
        if (instance == null) {
            instance = new HTTPCaller();
        }
        return instance;
    }

    /**
     * A caller with its own client and calls, e.g. for long polls with other timeouts.
     */
    public static HTTPCaller newInstance() {
        // Its calls map is its own, so autoCancel on the shared caller never reaches calls made
        // here.
        return new HTTPCaller();
    }

    private HTTPCaller() {
        // Starts with HttpConfig's defaults: 10 s connect, 10 s read and 30 s write.
        setHttpConfig(new HttpConfig());
    }

    public HTTPCaller setHttpConfig(HttpConfig config) {
        // Builds a new client from the three timeouts, all in seconds. Returning this lets a
        // caller chain it after newInstance().
        client = new OkHttpClient.Builder()
                .connectTimeout(config.getConnectTimeout(), TimeUnit.SECONDS)
                .readTimeout(config.getReadTimeout(), TimeUnit.SECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.SECONDS)
                .build();
        return this;
    }

    // ---- typed calls

    public <T> void get(Class<T> clazz, String url, DataCallback<T> callback) {
        get(clazz, url, callback, false);
    }

    /**
     * The tag is the url, so autoCancel true cancels earlier calls to the same url.
     * RuntimeData.getHeaders rebuilds the headers on each call once a config is set.
     */
    public <T> void get(Class<T> clazz, String url, DataCallback<T> callback, boolean autoCancel) {
        Request request = newRequest(url, RuntimeData.getInstance().getHeaders()).get().build();
        enqueue(clazz, url, request, callback, autoCancel);
    }

    /**
     * A null or empty tag falls back to the url. The given headers replace RuntimeData's, and null
     * sends none.
     */
    public <T> void get(Class<T> clazz, String tag, String url, Header[] headers, DataCallback<T> callback) {
        Request request = newRequest(url, headers).get().build();
        enqueue(clazz, tagOf(tag, url), request, callback, false);
    }

    public <T> void post(Class<T> clazz, String url, List<NameValuePair> pairs, DataCallback<T> callback) {
        post(clazz, url, pairs, callback, false);
    }

    public <T> void post(Class<T> clazz, String url, List<NameValuePair> pairs, DataCallback<T> callback,
                         boolean autoCancel) {
        // The pairs go as a url-encoded form, and a null list sends an empty form.
        Request request = newRequest(url, RuntimeData.getInstance().getHeaders()).post(formBody(pairs)).build();
        enqueue(clazz, url, request, callback, autoCancel);
    }

    public <T> void post(Class<T> clazz, String tag, String url, Header[] headers, List<NameValuePair> pairs,
                         DataCallback<T> callback) {
        Request request = newRequest(url, headers).post(formBody(pairs)).build();
        enqueue(clazz, tagOf(tag, url), request, callback, false);
    }

    /**
     * Sends the pairs as multipart form data; a pair marked as file sends the file at its path.
     */
    public <T> void postFile(Class<T> clazz, String url, List<NameValuePair> pairs, DataCallback<T> callback) {
        // Tagged by url and never auto-cancelled, so repeated uploads to one url run side by side.
        Request request = newRequest(url, RuntimeData.getInstance().getHeaders()).post(multipartBody(pairs)).build();
        enqueue(clazz, url, request, callback, false);
    }

    public <T> void delete(Class<T> clazz, String tag, String url, Header[] headers, DataCallback<T> callback) {
        // Sends a DELETE with no body.
        Request request = newRequest(url, headers).delete().build();
        enqueue(clazz, tagOf(tag, url), request, callback, false);
    }

    // ---- raw calls: the handler gets the status, headers and bytes (or the stream)

    public void get(String url, Header[] headers, HttpResponseHandler handler) {
        get(url, url, headers, handler, false);
    }

    public void get(String tag, String url, Header[] headers, HttpResponseHandler handler, boolean autoCancel) {
        // No JSON parsing here. The handler is called from the wrapper in enqueue, on an OkHttp
        // thread rather than the main one.
        Request request = newRequest(url, headers).get().build();
        enqueue(tagOf(tag, url), request, handler, autoCancel);
    }

    /**
     * Cancels the calls running under the tag; they call nothing back.
     */
    public void autoCancel(String tag) {
        List<Call> running;
        synchronized (calls) {
            // The list is taken out of the map under the lock and cancelled outside it. Each
            // cancelled call later reaches unregister, which finds no list under the tag, or a
            // newer list without this call, and changes nothing.
            running = calls.remove(tag);
        }
        if (running != null) {
            for (Call call : running) {
                call.cancel();
            }
        }
    }

    // ---- downloads

    public void downloadFile(String url, String path, ProgressUIListener listener) {
        // Fetches the whole file under the url as tag. download registers with autoCancel true, so
        // an earlier download of the same url is cancelled.
        download(url, path, url, false, listener);
    }

    /**
     * Continues a download: the bytes already in the file are not fetched again. The tag is the
     * one downloadFilePause takes.
     */
    public void downloadFileWithRange(String url, String path, String tag, ProgressUIListener listener) {
        // With range set, download uses the file's current length as the start offset.
        download(url, path, tagOf(tag, url), true, listener);
    }

    public void downloadFilePause(String tag) {
        // A pause is a cancel. The bytes written so far stay in the file, and a later
        // downloadFileWithRange on the same path resumes from its length.
        autoCancel(tag);
    }

    // ---- common fields

    /**
     * Fields every signed request carries: the app language once it is known.
     */
    public List<NameValuePair> getCommonField() {
        // A new list on each call, so callers may add their own fields to it.
        List<NameValuePair> fields = new ArrayList<>();
        String lang = RuntimeData.getInstance().getLang();
        // A null or empty language adds nothing and leaves the list empty.
        if (!TextUtils.isEmpty(lang)) {
            fields.add(new NameValuePair("lang", lang));
        }
        return fields;
    }

    /**
     * The common fields as a query string without the leading "?", e.g. "lang=en".
     */
    public String getCommonFieldString() {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : getCommonField()) {
            // An ampersand goes only between pairs, so an empty field list gives an empty string.
            if (sb.length() > 0) {
                sb.append('&');
            }
            // Names and values are form-encoded. With lang "pt BR" the result is "lang=pt+BR".
            sb.append(encode(pair.getName())).append('=').append(encode(pair.getValue()));
        }
        return sb.toString();
    }

    // ---- internals

    private static String tagOf(String tag, String url) {
        // A null or empty tag means the url itself is the tag.
        return TextUtils.isEmpty(tag) ? url : tag;
    }

    private static String encode(String s) {
        try {
            // A null value encodes as an empty string instead of failing.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    private static Request.Builder newRequest(String url, Header[] headers) {
        // Request.Builder.url throws IllegalArgumentException for a url it cannot parse, before
        // any call is registered.
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            for (Header header : headers) {
                // Headers with a missing name or value are skipped. header() replaces an earlier
                // value of the same name, so the last duplicate wins.
                if (header != null && header.getName() != null && header.getValue() != null) {
                    builder.header(header.getName(), header.getValue());
                }
            }
        }
        return builder;
    }

    private static RequestBody formBody(List<NameValuePair> pairs) {
        FormBody.Builder builder = new FormBody.Builder();
        if (pairs != null) {
            for (NameValuePair pair : pairs) {
                // A null value is sent as an empty field rather than dropped.
                builder.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
            }
        }
        return builder.build();
    }

    private static RequestBody multipartBody(List<NameValuePair> pairs) {
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // Counts only the parts actually added, because missing files are left out and a list of
        // nothing but missing files must still yield a body.
        int parts = 0;
        if (pairs != null) {
            for (NameValuePair pair : pairs) {
                String value = pair.getValue() == null ? "" : pair.getValue();
                if (pair.isFile()) {
                    File file = new File(value);
                    // A path that is not an existing regular file is logged and skipped, and the
                    // upload goes ahead without that part.
                    if (!file.isFile()) {
                        LogUtil.e("HTTPCaller", "file not found, part left out: " + value);
                        continue;
                    }
                    // The part's filename is the file's own name, and its content is sent as
                    // generic binary.
                    builder.addFormDataPart(pair.getName(), file.getName(),
                            RequestBody.create(MediaType.parse("application/octet-stream"), file));
                } else {
                    builder.addFormDataPart(pair.getName(), value);
                }
                parts++;
            }
        }
        // A multipart body needs at least one part.
        return parts > 0 ? builder.build() : new FormBody.Builder().build();
    }

    private void register(String tag, Call call, boolean autoCancel) {
        // Cancelling before adding means the new call is never among those cancelled.
        if (autoCancel) {
            autoCancel(tag);
        }
        // A tag's list is created with its first call and may hold several calls when autoCancel
        // is false.
        synchronized (calls) {
            List<Call> running = calls.get(tag);
            if (running == null) {
                running = new ArrayList<>();
                calls.put(tag, running);
            }
            running.add(call);
        }
    }

    private void unregister(String tag, Call call) {
        synchronized (calls) {
            List<Call> running = calls.get(tag);
            if (running != null) {
                // Removing an emptied list keeps the map from keeping one entry for every url ever
                // requested.
                running.remove(call);
                if (running.isEmpty()) {
                    calls.remove(tag);
                }
            }
        }
    }

    private void enqueue(final String tag, Request request, final Callback handler, boolean autoCancel) {
        Call call = client.newCall(request);
        // Registered before enqueue, so a cancel issued right after this method returns already
        // finds the call.
        register(tag, call, autoCancel);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // The call leaves the map first. A cancelled call's failure is then swallowed, and
                // any other failure goes to the handler.
                unregister(tag, call);
                if (!call.isCanceled()) {
                    handler.onFailure(call, e);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // A reply that arrives for a cancelled call is closed unread, which frees its
                    // connection.
                    if (call.isCanceled()) {
                        response.close();
                        return;
                    }
                    handler.onResponse(call, response);
                } finally {
                    // In finally, so the call leaves the map even when the handler throws.
                    unregister(tag, call);
                }
            }
        });
    }

    private <T> void enqueue(final Class<T> clazz, String tag, Request request, final DataCallback<T> callback,
                             boolean autoCancel) {
        // The url as OkHttp parsed it, used only in log lines.
        final String url = request.url().toString();
        enqueue(tag, request, new HttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] result) {
                // The status and the raw bytes go along with the parsed object, so a callback can
                // still read a body that did not parse.
                deliver(callback, statusCode, parse(clazz, url, result), result);
            }

            @Override
            public void onFailure(int statusCode, byte[] result) {
                LogUtil.e("HTTPCaller", url + " failed: " + statusCode);
                // Nothing is parsed on failure, but the status and any body bytes still reach the
                // callback.
                deliver(callback, statusCode, null, result);
            }
        }, autoCancel);
    }

    private <T> T parse(Class<T> clazz, String url, byte[] body) {
        // An empty or missing body gives null without calling Gson.
        if (body == null || body.length == 0) {
            return null;
        }
        String json = new String(body, StandardCharsets.UTF_8);
        LogUtil.d("HTTPCaller", url + " -> " + json);
        try {
            // Gson's JsonSyntaxException is a JsonParseException, so malformed JSON lands in the
            // catch. The JSON text null also yields null.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            LogUtil.e("HTTPCaller", url + " reply is not " + clazz.getSimpleName() + ": " + e);
            return null;
        }
    }

    private <T> void deliver(final DataCallback<T> callback, final int statusCode, final T data,
                             final byte[] body) {
        // With no callback the reply is dropped after parsing.
        if (callback == null) {
            return;
        }
        // Posted to the main thread so the callback can touch views.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.dataCallback(statusCode, data, body);
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // Makes a new Handler on the main looper each time. The runnable runs after whatever the
        // main thread is already doing.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private void download(String url, String path, String tag, final boolean range,
                          final ProgressUIListener listener) {
        final File file = new File(path);
        // Only a ranged download of an existing file resumes. Otherwise existing is 0 and no Range
        // header is sent.
        final long existing = range && file.isFile() ? file.length() : 0;
        // Downloads carry no headers, not even RuntimeData's.
        Request.Builder builder = newRequest(url, null).get();
        if (existing > 0) {
            builder.header("Range", "bytes=" + existing + "-");
        }
        // Passing true cancels any download still running under the same tag before this one
        // starts.
        enqueue(tag, builder.build(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Only logged here, and the listener hears nothing of it.
                LogUtil.e("HTTPCaller", "download failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful() || body == null) {
                        LogUtil.e("HTTPCaller", "download failed: " + response.code());
                        return;
                    }
                    // Appends only when the server answers the range with 206. A 200 means the
                    // whole file came back, so it is written from the start. For example, 1000
                    // bytes on disk and a 206 with Content-Length 500 give done 1000 and total
                    // 1500.
                    boolean append = existing > 0 && response.code() == 206;
                    long done = append ? existing : 0;
                    long length = body.contentLength();
                    // contentLength is -1 when the length is unknown, and total then stays -1.
                    long total = length < 0 ? -1 : done + length;
                    if (listener != null) {
                        // The listener runs on the OkHttp thread reading the reply, not on the
                        // main thread.
                        listener.onProgressStart(total);
                    }
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        // Creates missing parent directories so FileOutputStream can open the
                        // path.
                        dir.mkdirs();
                    }
                    long start = System.currentTimeMillis();
                    // Speed counts only this session's bytes, so bytes from an earlier session do
                    // not inflate it.
                    long startBytes = done;
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            out.write(buffer, 0, n);
                            done += n;
                            if (listener != null) {
                                // At least 1 ms, so the first chunk cannot divide by zero.
                                long millis = Math.max(1, System.currentTimeMillis() - start);
                                float speed = (done - startBytes) * 1000f / millis;
                                // A fraction from 0 to 1, not a percentage, and 0 while the total
                                // is unknown. With 1200 of 1500 bytes it is 0.8.
                                float percent = total > 0 ? done * 1f / total : 0f;
                                listener.onProgressChanged(done, total, percent, speed);
                            }
                        }
                    } finally {
                        // Closed even when reading fails, as on a pause, so the bytes written so
                        // far stay in the file.
                        out.close();
                    }
                    if (listener != null) {
                        // Called only when the stream ended normally.
                        listener.onProgressFinish();
                    }
                } finally {
                    // Closing the response also closes the body's stream.
                    response.close();
                }
            }
        }, true);
    }
}
