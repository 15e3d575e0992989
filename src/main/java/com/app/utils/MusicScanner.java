/*
 * Reads the device's music from the media store into Music beans, sorted by title, and formats
 * play times as minutes and seconds. formatTime stands alone, while scanLocalMusic makes one
 * query, copies each row into a new bean and closes the cursor even when a row fails to read. When
 * the query gives no cursor, the list comes back empty.
 */
package com.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.app.model.protocol.bean.Music;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The songs on the device (the media store) and the play times shown for them.
 */
public class MusicScanner {

    /**
     * Milliseconds as mm:ss.
     */
    public static String formatTime(long millis) {
        // Times below one second round to 0 and negative times become 0, and minutes are not
        // capped at 59: 125,000 ms gives "02:05", and 3,725,000 ms gives 3725 s and "62:05".
        long seconds = Math.max(0, millis / 1000);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static List<Music> scanLocalMusic(Context context) {
        List<Music> list = new ArrayList<Music>();
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.SIZE,
                MediaStore.Audio.Media.ALBUM_ID};
        // Only rows flagged as music are kept, so other audio is left out, and rows come back in
        // ascending title order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null,
                MediaStore.Audio.Media.TITLE + " ASC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                Music music = new Music();
                // Indexes 0 to 6 follow the order of the projection array, so the two must change
                // together; the size goes into the bean as a decimal string.
                music.setId(cursor.getInt(0));
                music.setName(cursor.getString(1));
                music.setSinger_name(cursor.getString(2));
                music.setFile_local_url(cursor.getString(3));
                music.setDuration(cursor.getLong(4));
                music.setFile_size(String.valueOf(cursor.getLong(5)));
                music.setAlbumId(cursor.getLong(6));
                list.add(music);
            }
        } finally {
            // Closing in finally frees the cursor also when a getter throws partway through the
            // rows.
            cursor.close();
        }
        return list;
    }
}
