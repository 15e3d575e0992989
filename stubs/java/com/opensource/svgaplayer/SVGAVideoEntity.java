// Stand-in for SVGAPlayer-Android 2.x: com.opensource.svgaplayer.SVGAVideoEntity.
// What the parser read from an .svga file: view box, frame rate, frame count and its images
// (keyed as in the file). The vector sprites are not kept: the player here shows the images only.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class SVGAVideoEntity {
    private final double videoWidth;
    private final double videoHeight;
    private final int fps;
    private final int frames;
    private final Map<String, Bitmap> images;

    SVGAVideoEntity(double videoWidth, double videoHeight, int fps, int frames, Map<String, Bitmap> images) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.fps = fps > 0 ? fps : 20;
        this.frames = frames;
        this.images = new LinkedHashMap<>(images);
    }

    public double getVideoWidth() {
        return videoWidth;
    }

    public double getVideoHeight() {
        return videoHeight;
    }

    public int getFPS() {
        return fps;
    }

    public int getFrames() {
        return frames;
    }

    public Map<String, Bitmap> getImages() {
        return Collections.unmodifiableMap(images);
    }
}
