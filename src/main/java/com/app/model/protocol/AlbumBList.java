/*
 * Holds a list of AlbumB items on top of BaseListProtocol; the field is package-private rather
 * than private.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.AlbumB;

import java.util.List;

public class AlbumBList extends BaseListProtocol {

    List<AlbumB> albums;

    public List<AlbumB> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumB> albums) {
        this.albums = albums;
    }

}
