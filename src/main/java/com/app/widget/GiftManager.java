/*
 * Downloads a zipped bundle of SVGA gift animations, unpacks it into a gift directory, and plays
 * gifts in an SVGAImageView, trying the unpacked file first and falling back to a network URL. One
 * shared instance holds the download flag, the resource code waiting to be saved, and a cached
 * built-in bitmap. Each parsed animation is turned into a drawable on a new worker thread, with
 * optional image and text replacements. The drawable is then passed to the main thread through a
 * Handler: message 450 starts playback with the drawable left in the view's tag, and message 451
 * binds URL images. When local parsing fails, the code plays from the network and re-extracts the
 * zip; when network parsing fails, it re-extracts only if the gift directory is missing.
 */
package com.app.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.http.HttpResponseCache;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.app.baseProduct.R;
import com.app.controller.ControllerProvider;
import com.app.model.RuntimeData;
import com.app.model.protocol.GiftResourcesP;
import com.app.presenter.ImageLoadPresenter;
import com.app.util.FileUtil;
import com.app.util.LogUtil;
import com.app.util.PreferenceUtil;
import com.app.utils.AppUtils;
import com.app.utils.BitmapUtil;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import io.github.lizhangqu.coreprogress.ProgressUIListener;

public class GiftManager {

    /**
     * Shared instance, created on the first getIntance call.
     */
    private static GiftManager intance;
    /**
     * Marker value for image replacements in bitmap mode: an entry whose value equals this string
     * gets the built-in drawable instead of an image loaded through imagePresenter.
     */
    public static String ALLSEAT = "ALLSEAT";
    /**
     * Decoded built-in image, reused across plays. It is decoded again whenever it is null or has
     * been recycled, and release recycles it.
     */
    private Bitmap allSeatBitmap = null;
    /**
     * Set when a download starts and cleared only in onUIProgressFinish. While it is true,
     * downLoadGift returns early and showLocalGift leaves the zip in place.
     */
    private boolean isDownLoading = false;
    /**
     * Resource code of the download in flight. It is written to preferences only after the zip has
     * been unpacked.
     */
    private long pendingResourceCode;
    /**
     * Used on worker threads to turn replacement values into bitmaps; a null result leaves that
     * slot unreplaced.
     */
    private ImageLoadPresenter imagePresenter = new ImageLoadPresenter(-1);
    /**
     * Bound to the main looper, so every view change and every message-451 image binding runs on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 450:
                    SVGAImageView view = (SVGAImageView) msg.obj;
                    // The worker thread stores the drawable in the view's tag just before it sends
                    // message 450. A null tag leaves the view untouched.
                    SVGADrawable drawable = (SVGADrawable) view.getTag();
                    if (drawable != null) {
                        view.setVisibility(View.VISIBLE);
                        view.setImageDrawable(drawable);
                        view.startAnimation();
                    }
                    break;
                // In showGift and showGiftWithWhiteText, URL-based image swaps are made on the main
                // thread through this message, not on the worker thread.
                case 451:
                    DynamicImageBinding data = (DynamicImageBinding) msg.obj;
                    // The entry's value is the image source and its key is the slot name in the
                    // animation. The entry is read when this message runs, not when it was posted.
                    data.entity.setDynamicImage((String) data.entry.getValue(), (String) data.entry.getKey());
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Target of the download and the source of every unzip call.
     */
    private String zipPath = FileUtil.getZipDir() + File.separator + "anime";
    /**
     * Directory the zip is extracted into. It ends with a separator, so file names can be appended
     * to it directly.
     */
    private String giftPath = FileUtil.getGiftDir() + File.separator;

    private ProgressUIListener progressUIListener = new ProgressUIListener() {
        @Override
        public void onUIProgressChanged(long bytesRead, long contentLength, float progress, float speed) {
            // Progress is a fraction, so 0.42 is logged as 42.0%.
            LogUtil.debug("XX", "SVGA下载ZIP:" + progress * 100f + "%");
        }

        @Override
        public void onUIProgressFinish() {
            // The old gifts are cleared before extraction so files dropped from the new bundle do
            // not remain. The stored code is advanced only after the unzip call returns.
            FileUtil.clearDir(giftPath);
            isDownLoading = false;
            LogUtil.debug("XX", "SVGA下载ZIP完成:" + zipPath);
            AppUtils.unzip(zipPath, giftPath);
            PreferenceUtil.getInstance().putLong("RESOURCE_CODE", pendingResourceCode);
        }


    };

    /**
     * Installs a process-wide HTTP response cache of 128 MiB in the cache directory. A failure is
     * only logged, and the manager keeps working without the cache.
     */
    public GiftManager() {
        try {
            File httpCacheDir = new File(FileUtil.getCacheDir() + File.separator);
            long httpCacheSize = 128 * 1024 * 1024; // 128 MiB
            HttpResponseCache.install(httpCacheDir, httpCacheSize);
        } catch (IOException e) {
            LogUtil.error("XX", "SVGA缓存:" + e.toString());
        }
    }

    public static GiftManager getIntance() {
        if (intance == null) {
            intance = new GiftManager();
        }
        return intance;
    }


    /**
     * Starts a download when the server's code is newer than the stored one or the gift directory
     * is missing. For example, stored 5 and server 6 downloads; stored 6 and server 6, with the
     * directory present, does nothing.
     */
    public void downLoadGift(GiftResourcesP presenter) {

        long code = PreferenceUtil.getInstance().getLong("RESOURCE_CODE");
        if (presenter.getResource_code() > code || !FileUtil.exists(giftPath, true)) {
            // An empty URL skips the download even when an update is due.
            if (!TextUtils.isEmpty(presenter.getResource_file_url())) {
                // A second call while a download is running returns here, so only one transfer
                // writes to zipPath at a time.
                if (isDownLoading) {
                    return;
                }
                isDownLoading = true;
                LogUtil.info("XX", "下载SVGA文件,版本号:" + presenter.getResource_code());
                // The new code is stored only when the download finishes, so an interrupted
                // download of the same code is tried again later.
                pendingResourceCode = presenter.getResource_code();
                // The transfer writes to zipPath and drives progressUIListener, whose finish
                // callback unpacks the zip and saves pendingResourceCode.
                ControllerProvider.getDataHelper().uploadFile(presenter.getResource_file_url(), zipPath, null, progressUIListener);
            }
        }
    }


    /**
     * Re-extracts the zip only when the gift directory is absent. It is called after network
     * playback fails.
     */
    public void verifyFile() {
        if (!FileUtil.exists(giftPath, true)) {
            AppUtils.unzip(zipPath, giftPath);
        }
    }

    /**
     * Extracts over the gift directory whenever the zip exists, even if the directory is already
     * there. It is called after a local parse fails.
     */
    public void unZipFile() {
        boolean isExist = FileUtil.exists(zipPath, false);
        if (isExist) {
            AppUtils.unzip(zipPath, giftPath);
        }
    }


    /**
     * Returns null instead of throwing when the file cannot be opened; callers treat null as "gift
     * not unpacked".
     */
    private InputStream readSaveFile(String path) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(path);
        } catch (FileNotFoundException e) {
            LogUtil.error("XX", "readSaveFile:" + e.toString());
        }
        return fis;
    }

    /**
     * Plays without replacements or sound.
     */
    public void showLocalGift(SVGAImageView v, String name, String url) {
        showLocalGift(v, name, url, null, null, null);
    }

    /**
     * Image replacements in this overload are always treated as bitmap sources (isImgBitMap true).
     */
    public void showLocalGift(SVGAImageView v, String name, String url, HashMap<String, String> imgs, HashMap<String, String> texts, String sound) {
        showLocalGift(v, name, url, imgs, texts, true, sound);
    }

    /**
     * Reads giftPath plus fileName. A missing file or a parse error both lead to playing netUrl
     * with the same replacements and sound.
     */
    public void showLocalGift(final SVGAImageView view, final String fileName, final String netUrl, final HashMap<String, String> imageContent, final HashMap<String, String> textContent, final boolean isImgBitMap, String sound) {
        if (view == null) return;
        SVGAParser parser = new SVGAParser(RuntimeData.getInstance().getContext());
        LogUtil.info("XX", "播放SVGA礼物:" + giftPath + fileName);
        InputStream fis = readSaveFile(giftPath + fileName);
        if (fis == null) {
            showNetGift(view, netUrl, imageContent, textContent, isImgBitMap, sound);
            // The zip is deleted only when no download is writing to it; afterwards unZipFile
            // finds nothing to extract until a new download arrives.
            if(!isDownLoading){
                FileUtil.deleteFile(zipPath);
            }
        } else {
            parser.parse(fis, fileName, new SVGAParser.ParseCompletion() {
                //解析
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    showGift(view, imageContent, textContent, isImgBitMap, videoItem, sound);
                }

                @Override
                public void onError() {
                    LogUtil.error("XX", "本地礼物播放失败!" + zipPath);
                    // After falling back to the network, the zip is extracted again so later local
                    // plays read freshly unpacked files.
                    showNetGift(view, netUrl, imageContent, textContent, isImgBitMap, sound);
                    unZipFile();
                }
            }, true);
        }
    }

    /**
     * Plays an animation bundled in the app assets using the white-text styling. Parse errors are
     * ignored, and a failure to open the asset is only printed.
     */
    public void showLocalGiftFromAssets(final SVGAImageView view, final String fileName, final HashMap<String, String> imageContent, final HashMap<String, String> textContent, final boolean isImgBitMap) {
        if (AppUtils.isNull(view)) return;
        SVGAParser parser = new SVGAParser(RuntimeData.getInstance().getContext());
        LogUtil.info("XX", "播放SVGA礼物:" + giftPath + fileName);
        try {
            InputStream fis = RuntimeData.getInstance().getContext().getAssets().open(fileName);
            if (!AppUtils.isNull(fis)) {
                parser.parse(fis, fileName, new SVGAParser.ParseCompletion() {
                    //解析
                    @Override
                    public void onComplete(SVGAVideoEntity videoItem) {
                        showGiftWithWhiteText(view, imageContent, textContent, isImgBitMap, videoItem);
                    }

                    @Override
                    public void onError() {

                    }
                }, true);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the drawable on a new thread. With both maps null it plays the plain animation.
     * Otherwise a dynamic entity is attached to the drawable and filled before message 450 is
     * sent. Any 451 messages are posted from this same thread before 450, so the main looper binds
     * those images before playback starts.
     */
    private void showGiftWithWhiteText(final SVGAImageView view, final HashMap<String, String> imageContent, final HashMap<String, String> textContent, final boolean isImgBitMap, final SVGAVideoEntity videoItem) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SVGADrawable drawable;
                // A non-null but empty map still goes through the dynamic path, just with nothing
                // replaced.
                if (imageContent == null && textContent == null) {//普通方式播放
                    drawable = new SVGADrawable(videoItem);
                } else {
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    drawable = new SVGADrawable(videoItem, dynamicEntity);
                    if (imageContent != null) {//替换图片
                        // In bitmap mode the images are fetched on this worker thread; otherwise
                        // each URL entry is handed to the main thread.
                        if (isImgBitMap) {//替换成图片
                            for (Map.Entry<String, String> entry : imageContent.entrySet()) {
                                if (entry.getValue() != null) {
                                    if (entry.getKey() != null) {
                                        LogUtil.info("XX", "SVGA替换bitmap图片:" + entry.getKey() + "-" + entry.getValue());
                                        if (entry.getValue() != null && entry.getValue().equals(ALLSEAT)) {//全部座位使用内置图片
                                            if (allSeatBitmap == null || allSeatBitmap.isRecycled()) {
                                                allSeatBitmap = BitmapFactory.decodeResource((RuntimeData.getInstance().getContext().getResources()), R.drawable.allseat);
                                            }
                                            dynamicEntity.setDynamicImage(BitmapUtil.convert(allSeatBitmap), entry.getKey());
                                        } else {
                                            Bitmap seatBitmap = imagePresenter.getBitmap(entry.getValue());
                                            if (seatBitmap != null) {
                                                dynamicEntity.setDynamicImage(BitmapUtil.convert(seatBitmap), entry.getKey());
                                            } else {
                                                LogUtil.warn("XX", "SVGA替换bitmap图片:" + entry.getValue() + "下载失败!");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            for (Map.Entry<String, String> entry : imageContent.entrySet()) {
                                if (entry.getValue() != null) {
                                    if (entry.getKey() != null) {
                                        handler.obtainMessage(451, new DynamicImageBinding(dynamicEntity, entry)).sendToTarget();
                                        LogUtil.info("XX", "SVGA替换图片:" + entry.getKey() + "-" + entry.getValue());
                                    }
                                }
                            }
                        }
                    }
                    // Text is drawn at size 26, bold, opaque white, with a one-pixel black shadow.
                    if (textContent != null && textContent.size() > 0) {//替换文字
                        TextPaint nickNamePaint = new TextPaint();
                        nickNamePaint.setTextSize(26);
                        nickNamePaint.setFakeBoldText(true);
                        nickNamePaint.setARGB(255, 255, 255, 255);
                        nickNamePaint.setShadowLayer(1, 0, 1, Color.BLACK);
                        for (Map.Entry<String, String> entry : textContent.entrySet()) {
                            if (entry.getValue() != null) {
                                if (entry.getKey() != null) {
                                    // Values longer than three UTF-16 chars are cut to three plus
                                    // an ellipsis: "Alexander" becomes "Ale…", while "Bob" is kept
                                    // as is.
                                    if (entry.getValue().length() > 3) {
                                        dynamicEntity.setDynamicText(entry.getValue().substring(0, 3) + "…", nickNamePaint, entry.getKey());
                                    } else {
                                        dynamicEntity.setDynamicText(entry.getValue(), nickNamePaint, entry.getKey());
                                    }
                                    LogUtil.info("XX", "SVGA替换文字:" + entry.getKey() + "-" + entry.getValue());
                                }
                            }
                        }
                    }
                }
                // The tag carries the drawable to the handler, which reads it back in case 450.
                view.setTag(drawable);
                handler.obtainMessage(450, view).sendToTarget();
            }
        }).start();


    }

    /**
     * Same pipeline as showGiftWithWhiteText, but with different text styling: size 32, a random
     * color for each play, no truncation, and a separate style for the sender_receiver slot. It
     * also plays the sound once playback has been queued.
     */
    private void showGift(final SVGAImageView view, final HashMap<String, String> imageContent, final HashMap<String, String> textContent, final boolean isImgBitMap, final SVGAVideoEntity videoItem, final String sound) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                SVGADrawable drawable;
                if (imageContent == null && textContent == null) {//普通方式播放
                    drawable = new SVGADrawable(videoItem);
                } else {
                    SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                    drawable = new SVGADrawable(videoItem, dynamicEntity);
                    if (imageContent != null) {//替换图片
                        if (isImgBitMap) {//替换成图片
                            for (Map.Entry<String, String> entry : imageContent.entrySet()) {
                                if (entry.getValue() != null) {
                                    if (entry.getKey() != null) {
                                        LogUtil.info("XX", "SVGA替换bitmap图片:" + entry.getKey() + "-" + entry.getValue());
                                        if (entry.getValue() != null && entry.getValue().equals(ALLSEAT)) {//全部座位使用内置图片
                                            if (allSeatBitmap == null || allSeatBitmap.isRecycled()) {
                                                allSeatBitmap = BitmapFactory.decodeResource((RuntimeData.getInstance().getContext().getResources()), R.drawable.allseat);
                                            }
                                            dynamicEntity.setDynamicImage(BitmapUtil.convert(allSeatBitmap), entry.getKey());
                                        } else {
                                            Bitmap seatBitmap = imagePresenter.getBitmap(entry.getValue());
                                            if (seatBitmap != null) {
                                                dynamicEntity.setDynamicImage(BitmapUtil.convert(seatBitmap), entry.getKey());
                                            } else {
                                                LogUtil.warn("XX", "SVGA替换bitmap图片:" + entry.getValue() + "下载失败!");
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            for (Map.Entry<String, String> entry : imageContent.entrySet()) {
                                if (entry.getValue() != null) {
                                    if (entry.getKey() != null) {
                                        // URL images are bound on the main thread through
                                        // message 451.
                                        handler.obtainMessage(451, new DynamicImageBinding(dynamicEntity, entry)).sendToTarget();
                                        LogUtil.info("XX", "SVGA替换图片:" + entry.getKey() + "-" + entry.getValue());
                                    }
                                }
                            }
                        }
                    }
                    if (textContent != null && textContent.size() > 0) {//替换文字
                        TextPaint nickNamePaint = new TextPaint();
                        nickNamePaint.setTextSize(32);
                        nickNamePaint.setFakeBoldText(true);
                        Random random = new Random();
                        // nextInt(6) yields 0 to 5, so each of the six colors is equally likely; 5
                        // falls through to default.
                        int i = random.nextInt(6);
                        LogUtil.info("XX", "SVGA随机数:" + i);
                        switch (i) {
                            case 0:
                                nickNamePaint.setARGB(255, 196, 145, 248);
                                break;
                            case 1:
                                nickNamePaint.setARGB(255, 239, 95, 81);
                                break;
                            case 2:
                                nickNamePaint.setARGB(255, 81, 138, 247);
                                break;
                            case 3:
                                nickNamePaint.setARGB(255, 234, 51, 36);
                                break;
                            case 4:
                                nickNamePaint.setARGB(255, 94, 150, 245);
                                break;
                            default:
                                nickNamePaint.setARGB(255, 142, 209, 109);
                                break;
                        }
                        nickNamePaint.setShadowLayer(1, 0, 1, Color.BLACK);


                        for (Map.Entry<String, String> entry : textContent.entrySet()) {
                            if (entry.getValue() != null) {
                                if (entry.getKey() != null) {
                                    // Only this key gets the larger size-40 white paint with a
                                    // colored shadow; every other key shares the random-color
                                    // paint.
                                    if (entry.getKey().equals("sender_receiver")) {
                                        TextPaint nickNamePaint1 = new TextPaint();
                                        nickNamePaint1.setTextSize(40);
                                        nickNamePaint1.setFakeBoldText(true);
                                        nickNamePaint1.setARGB(255, 255, 255, 255);
                                        nickNamePaint1.setShadowLayer(1, 0, 1, 0xFFFF00FF);
                                        dynamicEntity.setDynamicText(entry.getValue(), nickNamePaint1, entry.getKey());
                                    } else {
                                        dynamicEntity.setDynamicText(entry.getValue(), nickNamePaint, entry.getKey());
                                    }
                                    LogUtil.info("XX", "SVGA替换文字:" + entry.getKey() + "-" + entry.getValue());
                                }
                            }
                        }
                    }
                }
                view.setTag(drawable);
                handler.obtainMessage(450, view).sendToTarget();
                // The sound is triggered from the worker thread right after message 450 is posted;
                // a null or empty name plays nothing.
                if(!TextUtils.isEmpty(sound)){
                    ControllerProvider.getCoreController().playSoundEffect(sound);
                }
            }
        }).start();


    }


    /**
     * Null view or URL returns at once. A malformed URL is logged and returns without any further
     * fallback.
     */
    public void showNetGift(final SVGAImageView view, String netUrl, final HashMap<String, String> imageContent, final HashMap<String, String> textContent, final boolean isImgBitMap, final String sound) {
        if (view == null || netUrl == null) return;
        SVGAParser parser = new SVGAParser(RuntimeData.getInstance().getContext());
        LogUtil.info("XX", "播放网络SVGA礼物:" + netUrl);
        URL url = null;
        try {
            url = new URL(netUrl);
        } catch (MalformedURLException e) {
            LogUtil.error("XX", "网络礼物播放失败!" + zipPath);
            return;
        }
        // On success it plays through showGift. On error it calls verifyFile, which only unpacks
        // when the gift directory is missing.
        parser.parse(url, new SVGAParser.ParseCompletion() {
            @Override
            public void onComplete(SVGAVideoEntity videoItem) {
                LogUtil.debug("XX", "播放网络SVGA礼物parse");
                showGift(view, imageContent, textContent, isImgBitMap, videoItem,sound);
            }

            @Override
            public void onError() {
                LogUtil.debug("XX", "播放网络SVGA礼物error");
                LogUtil.error("XX", "礼物播放失败!" + zipPath);
                verifyFile();
            }
        });
    }

    /**
     * After this, the next bitmap-mode ALLSEAT replacement decodes the built-in image again.
     */
    public void release() {
        if (allSeatBitmap != null) {
            allSeatBitmap.recycle();
            allSeatBitmap = null;
        }
    }

    /**
     * Pairs a dynamic entity with one replacement entry so that message 451 can apply the image on
     * the main thread.
     */
    private class DynamicImageBinding {
        private SVGADynamicEntity entity;
        private Map.Entry<String, String> entry;

        public DynamicImageBinding(SVGADynamicEntity entity, Map.Entry<String, String> entry) {
            this.entity = entity;
            this.entry = entry;
        }
    }
}
