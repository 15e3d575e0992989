/*
 * Loads a paged list of album photos and deletes single photos for an AlbumPhotoView. Each server
 * reply passes through checkCallbackData before the view is told. refreshAlbums builds the shared
 * albumCallback and asks for a null page. loadMoreAlbums reuses that callback and sends the last
 * error-free page object, so refreshAlbums must run first. Each album reply and each delete reply
 * ends with requestDataFinish, whatever the outcome.
 */
package com.talvovan.voice.presenter;

import android.text.TextUtils;

import com.app.controller.ControllerProvider;
import com.app.controller.DataCallback;
import com.app.controller.ServerApi;
import com.app.view.BaseView;
import com.app.model.protocol.AlbumBList;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.ProtocolPresenter;
import com.talvovan.voice.R;
import com.talvovan.voice.view.AlbumPhotoView;

public class AlbumPresenter extends ProtocolPresenter {

    private AlbumPhotoView view;
    DataCallback<AlbumBList> albumCallback;
    /**
     * The last page object that came back with no error. loadMoreAlbums hands it back to
     * fetchAlbumPhotos as the cursor, and its isLastPaged stops further loading.
     */
    private AlbumBList albums;
    private ServerApi controller;
    /**
     * Set true by refreshAlbums and false by loadMoreAlbums; isLoading returns it.
     */
    private boolean loading;

    public AlbumPresenter(BaseView view){
        super(view);
        this.view = (AlbumPhotoView) view;
        albums = new AlbumBList();
        controller = ControllerProvider.getDataHelper();
    }

    private void requestAlbums(){
        view.startRequestData();
        // Each refresh replaces this field with a new callback, and loadMoreAlbums passes whatever
        // the field currently holds.
        albumCallback = new DataCallback<AlbumBList>() {
            public void handleAlbums(AlbumBList p){
                if (checkCallbackData(p, false)) {
                    if (p.isErrorNone()) {
                        albums = p;
                        view.dataSuccess(p);
                    } else if (!TextUtils.isEmpty(p.getError_reason())) {
                        view.requestDataFail(p.getError_reason());
                    }
                }
                view.requestDataFinish();
            }

            @Override
            public void dataCallback(AlbumBList data) {
                handleAlbums((AlbumBList) data);
            }
        };
    }

    public boolean isLoading(){
        return loading;
    }

    public void refreshAlbums(){
        loading = true;
        // Clears the entries on the held page object before the first-page request is sent with a
        // null page.
        albums.setAlbums(null);
        requestAlbums();
        controller.fetchAlbumPhotos((AlbumBList) null, albumCallback);
    }


    public void loadMoreAlbums(){
        loading = false;
        // When the held page reports that it is the last one, no request is sent; the view is
        // finished and shown the txt_data string instead.
        if(albums.isLastPaged()){
            view.requestDataFinish();
            view.showToast(R.string.txt_data);
        }else{
            controller.fetchAlbumPhotos(albums, albumCallback);
        }
    }

    public void deletePhoto(int position, int photoId){

        view.startRequestData();
        controller.deleteAlbumPhoto(photoId, new DataCallback() {
            @Override
            public void dataCallback(Object data) {
                handleResult((GeneralResultP) data);
            }

            public void handleResult(GeneralResultP p){
                if(checkCallbackData(p,false)){
                    // Only an error-free reply calls deletePhotoSuccess with the list position;
                    // photoId is used only for the request.
                    if(p.isErrorNone()) view.deletePhotoSuccess(position);
                }
                view.requestDataFinish();
            }
        });

    }

}
