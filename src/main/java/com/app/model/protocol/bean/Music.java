/*
 * Maps one music track to the ORMLite table music, with persisted columns for the track's
 * identity, names, size, paths, type, duration, download state and download time, plus some fields
 * that live only in memory. The column name constants feed the annotations, so the mapping and any
 * query share one spelling. compareTo puts the latest download first, equals matches by id, and
 * getFile_local_url trims a query suffix from the local path on X86 devices.
 */
package com.app.model.protocol.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.app.model.BaseAppContext;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "music")
public class Music implements Comparable<Music> {

    /**
     * Renaming a constant renames its column in the table, because the annotations below take
     * their columnName from these strings.
     */
    public static final String COLUMNNAME_ID = "id";
    public static final String COLUMNNAME_MUSICNAME = "music_name";
    public static final String COLUMNNAME_SINGER = "singer_name";
    public static final String COLUMNNAME_TYPE = "type";
    public static final String COLUMNNAME_USERNAME = "user_name";
    public static final String COLUMNNAME_SIZE = "file_size";
    public static final String COLUMNNAME_USERID = "user_id";
    public static final String COLUMNNAME_LOCAL_URL = "file_local_url";
    public static final String COLUMNNAME_URL = "file_url";

    public static final String COLUMNNAME_DURATION = "duration";
    private long albumId;

    /**
     * Values meant for state; since state is persisted, a stored track keeps its last download
     * state.
     */
    public static int STATE_DOWNLOAD_IDLE = 0;
    public static int STATE_DOWNLOAD_PROGRESS = 1;
    public static int STATE_DOWNLOAD_PAUSE = 2;
    public static int STATE_DOWNLOAD_COMPLETE = 3;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * Without columnName, ORMLite names this column after the field, state.
     */
    @DatabaseField
    private int state;

    // 音轨时长
    @DatabaseField(columnName = COLUMNNAME_DURATION)
    private long duration;

    /**
     * Primary key of the table; useGetSet makes ORMLite read and write it through getId and setId
     * instead of the field.
     */
    @DatabaseField(columnName = COLUMNNAME_ID, useGetSet = true, id = true)
    private int id;

    // 音乐名称
    @DatabaseField(columnName = COLUMNNAME_MUSICNAME)
    private String name;

    // 歌手
    @DatabaseField(columnName = COLUMNNAME_SINGER)
    private String singer_name;

    // 音乐上传者
    @DatabaseField(columnName = COLUMNNAME_USERNAME)
    private String user_name;

    // 文件大小
    @DatabaseField(columnName = COLUMNNAME_SIZE)
    private String file_size;

    // 文件本地路径
    @DatabaseField(columnName = COLUMNNAME_LOCAL_URL)
    private String file_local_url;

    // 文件网络路径
    @DatabaseField(columnName = COLUMNNAME_URL)
    private String file_url;

    // 音乐类型，见 Type
    @DatabaseField(columnName = COLUMNNAME_TYPE)
    private int type;

    // 音乐上传者ID
    @DatabaseField(columnName = COLUMNNAME_USERID)
    private int user_id;

    /**
     * Stored in a column named down_at; compareTo sorts on it.
     */
    @DatabaseField
    private long down_at;
    // 下载进度
    private long download_position;
    /**
     * Neither this nor download_position is annotated, so both are 0 on every track loaded from
     * the table.
     */
    private long needRefreshProgress = 0;
    /**
     * Constants for type; the field is a plain int, so setType accepts values outside them too.
     */
    public interface Type {
        /**
         * 本地音乐.
         */
        int LOCAL = 0;
        /**
         * 线上音乐.
         */
        int ONLINE = 1;
        /**
         * 用户添加音乐.
         */
        int LOCAL_ADD = 2;
    }
    /**
     * Not stored, so every track starts unselected, including those loaded from the table.
     */
    private boolean isSelect = false;

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public long getDownload_position() {
        return download_position;
    }

    public void setDownload_position(long download_position) {
        this.download_position = download_position;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSinger_name() {
        return singer_name;
    }

    public void setSinger_name(String singer_name) {
        this.singer_name = singer_name;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getFile_local_url() {
        // 在 X86 设备上去掉路径中的查询参数
        if(BaseAppContext.X86 && !TextUtils.isEmpty(file_local_url)){
        	// For example, /music/a.mp3?v=2 has "?" at index 12, so the method returns
        	// /music/a.mp3. The field itself keeps the suffix, and ORMLite, which reads this field
        	// directly rather than through the getter, stores the full path.
        	int idx = file_local_url.indexOf("?");
        	// idx > 0 means a path with no "?" or one starting with "?" is returned whole.
        	if(idx > 0) {
        		return file_local_url.substring(0, idx);
        	}
        }
        return file_local_url;
    }

    public void setFile_local_url(String file_local_url) {
        this.file_local_url = file_local_url;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public int getType() {
        return type;
    }

    public long getDown_at() {
        return down_at;
    }

    public void setDown_at(long down_at) {
        this.down_at = down_at;
    }

    public long getNeedRefreshProgress() {
        return needRefreshProgress;
    }

    public void setNeedRefreshProgress(long needRefreshProgress) {
        this.needRefreshProgress = needRefreshProgress;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns 1 when the other track has the later down_at, so a sort puts later downloads first.
     * It returns 0 when both tracks have the same down_at.
     */
    @Override
    public int compareTo(@NonNull Music music) {
        // For this.down_at 100 and music.down_at 200 the result is 1, so in an ascending sort the
        // track with 200 comes first.
        if (music.down_at > getDown_at()) {
            return 1;
        }
        if (music.down_at == getDown_at()) {
            return 0;
        }
        return -1;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj==null) {
            return false;
        }
        // Equality rests on id alone, so two tracks with id 5 but different paths or states are
        // equal, and List.contains or remove treats them as the same track.
        Music music = (Music) obj;
        return getId() == music.getId();
    }
}
