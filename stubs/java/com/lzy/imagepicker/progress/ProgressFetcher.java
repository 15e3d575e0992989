// Stand-in for ProgressFetcher of the image picker library (com.lzy.imagepicker; the factory that
// makes it is in src/main/java): fetches the image of a Glide URL and reports the bytes read to
// the listener through ProgressInputStream.
package com.lzy.imagepicker.progress;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Map;

public class ProgressFetcher implements DataFetcher<InputStream> {

    private final GlideUrl url;
    private final ProgressListener listener;
    private HttpURLConnection connection;
    private InputStream stream;
    private volatile boolean cancelled;

    public ProgressFetcher(GlideUrl url, ProgressListener listener) {
        this.url = url;
        this.listener = listener;
    }

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        connection = (HttpURLConnection) url.toURL().openConnection();
        for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        if (cancelled) {
            return null;
        }
        int code = connection.getResponseCode();
        if (code / 100 != 2) {
            throw new IOException("Request failed " + code + ": " + connection.getResponseMessage());
        }
        stream = ProgressInputStream.wrap(connection.getInputStream(), connection.getContentLength(), listener);
        return stream;
    }

    @Override
    public void cleanup() {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException ignored) {
                // closing only
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    @Override
    public String getId() {
        return url.getCacheKey();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }
}
