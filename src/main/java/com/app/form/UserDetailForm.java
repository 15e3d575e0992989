package com.app.form;

import com.app.model.form.Form;
import com.app.model.protocol.bean.AlbumB;

import java.util.List;

/**
 * Parameter of the user detail screens and the country pickers: the user id and where the
 * screen was opened from (a room, the friend list, an SMS registration, a member list).
 */
public class UserDetailForm extends Form {

    /**
     * Public and also behind getId/setId; both reach the same field.
     */
    public int id;
    public boolean isFromRoom = false;
    public boolean isSMSRegister = false;
    public boolean isfrid = false;
    public boolean isNumber = false;
    /**
     * Null unless the caller sets it.
     */
    private List<AlbumB> albums;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<AlbumB> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumB> albums) {
        this.albums = albums;
    }
}
