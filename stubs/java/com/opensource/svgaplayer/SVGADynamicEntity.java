// Stand-in for SVGAPlayer-Android 2.x: com.opensource.svgaplayer.SVGADynamicEntity.
// Replacement images and texts for named slots of an animation. An image given by address is
// fetched in the background.
package com.opensource.svgaplayer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextPaint;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class SVGADynamicEntity {
    final Map<String, Bitmap> dynamicImage = new HashMap<>();
    final Map<String, String> dynamicText = new HashMap<>();
    final Map<String, TextPaint> dynamicTextPaint = new HashMap<>();

    public synchronized void setDynamicImage(Bitmap bitmap, String forKey) {
        dynamicImage.put(forKey, bitmap);
    }

    public void setDynamicImage(final String url, final String forKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    InputStream in = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    in.close();
                    if (bitmap != null) {
                        setDynamicImage(bitmap, forKey);
                    }
                } catch (Exception e) {
                    // the slot keeps the animation's own image
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }, "SVGADynamicImage").start();
    }

    /**
     * Texts and paints are stored, but SVGADrawable here never reads them, so they do not show in
     * the animation as they do in SVGAPlayer.
     */
    public synchronized void setDynamicText(String text, TextPaint textPaint, String forKey) {
        dynamicText.put(forKey, text);
        dynamicTextPaint.put(forKey, textPaint);
    }

    public synchronized Bitmap getDynamicImage(String forKey) {
        return dynamicImage.get(forKey);
    }
}
