/*
 * Callbacks for a loaded album list and for deleting the photo at a list position.
 */
package com.talvovan.voice.view;

import com.app.view.BaseView;
import com.app.model.protocol.AlbumBList;

public interface AlbumPhotoView extends BaseView{
    void dataSuccess(AlbumBList albumBList);
    void deletePhotoSuccess(int position);
}
