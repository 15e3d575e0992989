/*
 * Fetches a GIF into a local cache file, decodes it with Movie and plays it on a transparent
 * TextureView. setUrl leads to download, which either finds the file named by the hash of its url
 * argument or fetches it on an OkHttp background thread. Both paths end in loadMovie, which
 * decodes the file and starts frameRunnable through the handler. frameRunnable draws one frame and
 * reposts itself about every 66 ms until a surface-destroyed callback removes it, and
 * onSurfaceTextureAvailable restarts it when a movie is already loaded.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.ViewGroup;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.app.download.HashUtil;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.app.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class GifSurfaceView extends TextureView implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener {
    private static final String TAG = "XX";
    private String path;
    private Movie movie;
    private Handler handler;
    /**
     * Fallback loop length in ms, used when Movie reports a duration of zero or less.
     */
    private static final int DEFAULT_DURATION = 500;
    private Runnable frameRunnable;
    private float zoom = 1.0f;

    public GifSurfaceView(Context context) {
        super(context);
        init();
    }

    public GifSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GifSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Bound to the looper of the thread that builds the view, so frameRunnable runs there even
        // when loadMovie is called from the download thread.
        handler = new Handler();
        frameRunnable = new Runnable() {
            @Override
            public void run() {
                // lockCanvas returns null while no surface is available; the runnable then skips
                // drawing but still reposts itself.
                Canvas canvas = lockCanvas();
                if (canvas != null) {

                    int duration = movie.duration();
                    if (movie.duration() <= 0) {
                        LogUtil.error(TAG, "movie.duration()为0!");
                        duration = DEFAULT_DURATION;
                    }

                    // The view is not opaque, so the previous frame is cleared to transparent
                    // rather than painted over.
                    canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    canvas.save();
                    // Scales so the movie's height fills the view; this replaces any value given
                    // to setZoom.
                    zoom = (float) GifSurfaceView.this.getHeight() / movie.height();
                    canvas.scale(zoom, zoom);
                    // The x offset centres the movie horizontally in scaled units: a 300x200 view
                    // and a 100x50 movie give zoom 4 and x = (75 - 100) * 0.5 = -12.5, so the
                    // overflow is cut evenly from both sides.
                    movie.draw(canvas, (GifSurfaceView.this.getWidth() / zoom - movie.width()) * 0.5f, (GifSurfaceView.this.getHeight() / zoom - movie.height()) * 0.5f);
                    // Playback position is wall-clock time modulo the loop length, e.g. a clock of
                    // 10050 ms with a 1200 ms loop picks 450; since draw comes first, each frame
                    // shows the time set on the previous tick.
                    movie.setTime((int) (System.currentTimeMillis() % duration));
                    canvas.restore();
                    ViewGroup viewGroup = (ViewGroup) GifSurfaceView.this.getParent();
                    unlockCanvasAndPost(canvas);
                }
                // 1000 / 15 is integer division, 66 ms, about 15 frames a second.
                handler.postDelayed(frameRunnable, 1000 / 15);
            }
        };
        setSurfaceTextureListener(this);
        setOpaque(false);
    }

    @Override public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Stops the frame loop; returning true lets the view release the SurfaceTexture.
        handler.removeCallbacks(frameRunnable);
        return true;
    }

    @Override public void surfaceDestroyed(SurfaceHolder holder) {
        handler.removeCallbacks(frameRunnable);
    }

    @Override public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override public void surfaceCreated(SurfaceHolder holder) {

    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Removes any queued run before posting so only one frame loop is pending; if the movie is not
     * decoded yet, loadMovie starts the loop instead.
     */
    @Override public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (movie != null) {
            handler.removeCallbacks(frameRunnable);
            handler.post(frameRunnable);
        }

    }

    @Override public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    /**
     * download receives the value PathUtils.resolveUrl returns, plus the save directory from
     * FileUtil.
     */
    public void setUrl(String url) {
        String saveName = PathUtils.resolveUrl(url);
        String savePath = FileUtil.getSaveDir();
        download(saveName, savePath);
    }

    private void loadMovie() {
        if (!TextUtils.isEmpty(path)) {
            try {
                File f = new File(path);
                // A file Movie cannot decode gives null and leaves any earlier movie in place.
                Movie decoded = Movie.decodeStream(new FileInputStream(f));
                if (decoded == null) {
                    return;
                }
                movie = decoded;
                int width = movie.width();
                int height = movie.height();
                // Uses zoom as it stands: 1.0 unless setZoom or a drawn frame has already changed
                // it.
                setMeasuredDimension((int) (width * zoom), (int) (height * zoom));
                LogUtil.info(TAG, "gif时长:" + movie.duration() + "宽高:" + width + "," + height);
                // Starting the loop through post moves it onto the handler's thread, since this
                // method can run on the OkHttp callback thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handler.removeCallbacks(frameRunnable);
                        handler.post(frameRunnable);
                    }
                });
            } catch (IOException e) {
                // Catches a missing file from FileInputStream; the error is only logged.
                LogUtil.error(TAG, e.toString());
            }
        }
    }

    public void download(String url, String saveDir) {
        OkHttpClient okHttpClient = new OkHttpClient.Builder().build();
        // The cache file name is the hash of the url argument, so the same argument finds the same
        // file on a later call.
        final String savePath = HashUtil.hash(url);
        File cacheFile = new File(saveDir, savePath);
        // A cached file is decoded at once on the calling thread, with no network request.
        if (cacheFile.exists()) {
            path = cacheFile.getAbsolutePath();
            loadMovie();
            return;
        }
        final Request request = new Request.Builder().url(url).build();
        final Call call = okHttpClient.newCall(request);
        // Both callbacks run on an OkHttp background thread, not on the handler's thread.
        call.enqueue(new Callback() {
            @Override public void onFailure(Call call, IOException e) {
                LogUtil.error(TAG, e.toString());
            }

            @Override public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                long current = 0;
                try {
                    LogUtil.verbose(TAG, "total------>" + response.body().contentLength());
                    // A non-2xx response is closed and the method returns before any file is
                    // created.
                    if (!response.isSuccessful()) {
                        LogUtil.error(TAG, "http " + response.code());
                        response.close();
                        return;
                    }
                    is = response.body().byteStream();
                    fos = new FileOutputStream(cacheFile);
                    // Copies the body in 2048-byte chunks; the running byte count is used only for
                    // logging.
                    while ((len = is.read(buf)) != -1) {
                        current += len;
                        fos.write(buf, 0, len);
                        LogUtil.verbose(TAG, "current------>" + current);
                    }
                    fos.flush();
                    // path is set only after the whole body is written and flushed.
                    path = cacheFile.getAbsolutePath();
                    loadMovie();
                    LogUtil.info(TAG, "gif路径:" + path);
                } catch (IOException e) {
                    LogUtil.error(TAG, e.toString());
                    // Deletes the partial file so a later call does not take it for a finished
                    // cache hit.
                    cacheFile.delete();
                } finally {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        LogUtil.error(TAG, e.toString());
                    }
                }
            }
        });
    }
}
