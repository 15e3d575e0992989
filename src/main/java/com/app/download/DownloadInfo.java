/*
 * Holds the state of one download as plain mutable fields that other code fills in and reads. The
 * class derives nothing from them, and a new instance starts as running with both sizes at zero.
 */
package com.app.download;

/**
 * One file being downloaded (an app update, a resource pack): what it is, where it goes and how
 * far it has got. status: 16 finished, 32 failed, else running.
 */
public class DownloadInfo {

    /**
     * The status every new instance starts with.
     */
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_SUCCESS = 16;
    public static final int STATUS_FAILED = 32;

    private int id;
    private String name;
    private String url;
    private String savePath;
    private String iconUrl;
    private int iconRes = -1;
    private int status = STATUS_RUNNING;
    /**
     * Both sizes start at 0, so a caller deriving progress (512 of 2048 bytes gives 25%) has to
     * handle a total that is still 0.
     */
    private long totalSize;
    private long downloadedSize;
    /** bytes per second */
    private long speed;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Any int is accepted; nothing checks it against the three constants.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }
}
