package com.app.model.protocol;

/**
 * Reply of POST (multipart) /api/albums.
 */
public class AlbumP extends BaseProtocol {
}
