// Stand-in for glide-transformations 2.0.x (jp.wasabeef:glide-transformations, the Glide 3 line, not
// served; it blurs with RenderScript): jp.wasabeef.glide.transformations.BlurTransformation.
// Blurs in plain Java: a box blur of the given radius, run three times (close to a Gaussian).
package jp.wasabeef.glide.transformations;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class BlurTransformation extends BitmapTransformation {
    private static final int MAX_RADIUS = 25;
    private final int radius;

    public BlurTransformation(Context context) {
        this(context, MAX_RADIUS);
    }

    public BlurTransformation(Context context, int radius) {
        super(context);
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap.Config config = source.getConfig() != null ? source.getConfig() : Bitmap.Config.ARGB_8888;
        Bitmap result = pool.get(width, height, config);
        if (result == null) {
            result = Bitmap.createBitmap(width, height, config);
        }
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // This stub caps the radius only by the bitmap size. RenderScript's blur, which the
        // library uses, accepts no radius above 25.
        int r = Math.max(1, Math.min(radius, Math.max(width, height)));
        int[] buffer = new int[pixels.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, width, height, r, true);
            boxBlur(buffer, pixels, width, height, r, false);
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** One box blur along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            long a = 0, red = 0, green = 0, blue = 0;
            int count = 0;
            for (int i = -r; i <= r; i++) {
                if (i >= 0 && i < length) {
                    int p = src[index(line, i, width, horizontal)];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
            }
            for (int i = 0; i < length; i++) {
                dst[index(line, i, width, horizontal)] = (int) (a / count) << 24 | (int) (red / count) << 16
                        | (int) (green / count) << 8 | (int) (blue / count);
                int out = i - r;
                if (out >= 0) {
                    int p = src[index(line, out, width, horizontal)];
                    a -= p >>> 24;
                    red -= (p >> 16) & 0xff;
                    green -= (p >> 8) & 0xff;
                    blue -= p & 0xff;
                    count--;
                }
                int in = i + r + 1;
                if (in < length) {
                    int p = src[index(line, in, width, horizontal)];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
            }
        }
    }

    private static int index(int line, int i, int width, boolean horizontal) {
        return horizontal ? line * width + i : i * width + line;
    }

    @Override
    public String getId() {
        return "BlurTransformation(radius=" + radius + ")";
    }
}
