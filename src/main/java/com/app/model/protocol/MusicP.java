/*
 * Holds the music list of either endpoint in one field and extends BaseListProtocol; the setter
 * keeps the given list as is.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Music;
import java.util.List;

/**
 * Reply of GET /api/musics, GET /api/users/musics.
 */
public class MusicP extends BaseListProtocol {

    private List<Music> musics;

    public List<Music> getMusics() {
        return musics;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }
}
