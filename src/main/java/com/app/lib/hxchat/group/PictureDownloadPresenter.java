/*
 * Downloads an image by URL, saves it as a JPEG at quality 100 under the app root's picture
 * folder, and then tells the DownloadView the download has finished. downloadPicture loads the
 * bitmap through ImageLoadPresenter, and its callback writes the bitmap to the path that
 * getPictureFile derives from the URL.
 */
package com.app.lib.hxchat.group;

import android.graphics.Bitmap;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.lib.hxchat.callback.DownloadView;
import com.app.presenter.ImageLoadPresenter;
import com.app.presenter.ProtocolPresenter;
import com.app.util.DisplayUtil;
import com.app.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PictureDownloadPresenter extends ProtocolPresenter {
    private ServerApi controller;
    private DownloadView view;

    public PictureDownloadPresenter(DownloadView view) {
        super(view);
        this.view = view;
        if (controller == null) {
            controller = ControllerProvider.getDataHelper();
        }
    }

    /**
     * 图片下载
     *
     * @param imageUrl
     *            imageUrl
     */
    public void downloadPicture(final String imageUrl) {
        ImageLoadPresenter imageLoadUtil = new ImageLoadPresenter(-1);
        imageLoadUtil.loadBitmap(imageUrl, new DataCallback<Bitmap>() {
            @Override
            public void dataCallback(Bitmap b) {
                saveBitmap(b);
            }

            public void saveBitmap(Bitmap b) {
                super.dataCallback(b);
                try {
                    // The FileOutputStream replaces any earlier file for the same URL, because
                    // getPictureFile maps each URL to one path.
                    FileOutputStream outputStream = new FileOutputStream(getPictureFile(imageUrl));
                    // downloadFinish runs whether compress returns true or false; only an
                    // exception skips it.
                    if (b.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                        outputStream.flush();
                        outputStream.close();
                    }

                    view.downloadFinish();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取pictureFile
     *
     * @param picUrl
     *            pictureUrl
     * @return PictureFile
     */
    public File getPictureFile(String picUrl) {
        // The path is the root path, then "/picture/", then toFileName(url), then ".jpg", so equal
        // URLs share one file.
        String path = FileUtil.getRootPath() + "/picture/" + DisplayUtil
                .toFileName(picUrl) + ".jpg";
        File file = new File(path);
        if (!file.exists()) {
            // mkdir creates only the last directory level, so the root path has to exist already.
            file.getParentFile().mkdir();
        }
        return file;
    }

}
