// Stand-in for android-gif-drawable 1.2.x (pl.droidsonroids.gif, decodes GIFs in native code): pl.droidsonroids.gif.GifDrawable.
// Decodes the GIF with BitmapFactory (first frame) and shows it; the animation state (running,
// loop count) is kept but frames are not advanced.
package pl.droidsonroids.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

import java.io.IOException;

public class GifDrawable extends Drawable implements Animatable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    private Bitmap bitmap;
    private final int width;
    private final int height;
    private int loopCount;
    private boolean running = true;
    private boolean recycled;

    public GifDrawable(byte[] bytes) throws IOException {
        if (bytes == null || bytes.length < 10 || bytes[0] != 'G' || bytes[1] != 'I' || bytes[2] != 'F') {
            throw new IOException("not a GIF image");
        }
        // The logical screen size is in the header, little-endian.
        width = (bytes[6] & 0xff) | (bytes[7] & 0xff) << 8;
        height = (bytes[8] & 0xff) | (bytes[9] & 0xff) << 8;
        bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /** 0 means forever. */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public void recycle() {
        running = false;
        recycled = true;
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public boolean isRecycled() {
        return recycled;
    }

    @Override
    public void start() {
        if (!recycled) {
            running = true;
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public boolean isRunning() {
        return running && !recycled;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
