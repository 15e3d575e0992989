/*
 * View callback that PictureDownloadPresenter calls once a picture has been saved.
 */
package com.app.lib.hxchat.callback;

import com.app.view.BaseView;

public interface DownloadView extends BaseView{
    void downloadFinish();
}
