// Stand-in for SVGAPlayer-Android 2.x (com.github.yyued:SVGAPlayer-Android, not on the registry): com.opensource.svgaplayer.SVGAImageView.
// An ImageView that "plays" the SVGADrawable it shows: it steps through the animation's frames at
// its frame rate, the given number of loops (0 = forever), calling the callback on each step,
// repeat and at the end.
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {
    private int loops;
    private boolean clearsAfterStop = true;
    private SVGACallback callback;
    private boolean animating;
    private int loopsDone;
    private final Handler ticker = new Handler(Looper.getMainLooper());
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            step();
        }
    };

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public void setClearsAfterStop(boolean clearsAfterStop) {
        this.clearsAfterStop = clearsAfterStop;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    private SVGADrawable svgaDrawable() {
        Drawable drawable = getDrawable();
        return drawable instanceof SVGADrawable ? (SVGADrawable) drawable : null;
    }

    public void startAnimation() {
        SVGADrawable drawable = svgaDrawable();
        if (drawable == null) {
            return;
        }
        ticker.removeCallbacks(tick);
        drawable.setCleared(false);
        drawable.setCurrentFrame(0);
        loopsDone = 0;
        animating = true;
        // Frames advance by Handler posts on the main looper, unlike SVGAPlayer, which drives
        // playback with a ValueAnimator over the whole run.
        ticker.postDelayed(tick, frameInterval(drawable));
    }

    private static long frameInterval(SVGADrawable drawable) {
        return Math.max(1, 1000 / drawable.getVideoItem().getFPS());
    }

    private void step() {
        SVGADrawable drawable = svgaDrawable();
        if (!animating || drawable == null) {
            animating = false;
            return;
        }
        int frames = Math.max(1, drawable.getVideoItem().getFrames());
        int frame = drawable.getCurrentFrame() + 1;
        if (frame < frames) {
            drawable.setCurrentFrame(frame);
            if (callback != null) {
                callback.onStep(frame, (frame + 1) / (double) frames);
            }
            ticker.postDelayed(tick, frameInterval(drawable));
            return;
        }
        loopsDone++;
        if (loops > 0 && loopsDone >= loops) {
            animating = false;
            if (clearsAfterStop) {
                drawable.setCleared(true);
            }
            if (callback != null) {
                callback.onFinished();
            }
            return;
        }
        drawable.setCurrentFrame(0);
        if (callback != null) {
            callback.onRepeat();
        }
        ticker.postDelayed(tick, frameInterval(drawable));
    }

    public void stopAnimation() {
        stopAnimation(clearsAfterStop);
    }

    public void stopAnimation(boolean clear) {
        ticker.removeCallbacks(tick);
        animating = false;
        SVGADrawable drawable = svgaDrawable();
        if (drawable != null) {
            drawable.setCleared(clear);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation(clearsAfterStop);
    }
}
