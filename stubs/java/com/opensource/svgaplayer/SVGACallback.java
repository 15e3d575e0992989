// Stand-in for SVGAPlayer-Android 2.x (com.github.yyued:SVGAPlayer-Android, not on the registry): com.opensource.svgaplayer.SVGACallback.
package com.opensource.svgaplayer;

public interface SVGACallback {
    /**
     * Nothing in these stubs calls onPause; the library calls it from pauseAnimation().
     */
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
