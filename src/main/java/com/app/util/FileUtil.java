/*
 * Builds every folder path from getRootPath, which asks RuntimeData for the context and creates
 * the root on each call; dir adds one named subfolder and creates it when absent, so getters such
 * as getGiftDir return an existing folder like root/gift. The remaining methods test, create,
 * empty and delete paths, with deletion recursing through folders.
 */
package com.app.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.app.model.RuntimeData;

import java.io.File;

/**
 * The app's storage folders, under one root in the app's external files folder (the internal
 * files folder when there is no external storage), and plain file operations.
 */
public class FileUtil {

    public static String getRootPath() {
        Context context = RuntimeData.getInstance().getContext();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        // mkdirs runs on every call and its result is ignored; the path is returned either way.
        root.mkdirs();
        return root.getAbsolutePath();
    }

    private static String dir(String name) {
        File dir = new File(getRootPath(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    public static String getCachePath() {
        return dir("cache");
    }

    public static String getCacheDir() {
        return getCachePath();
    }

    public static String getGiftDir() {
        return dir("gift");
    }

    public static String getZipDir() {
        return dir("zip");
    }

    public static String getMusicDir() {
        return dir("music");
    }

    public static String getSaveDir() {
        return dir("save");
    }

    public static String getLogDirectory() {
        return dir("log");
    }

    /**
     * The shared storage root (ending with a separator) when it is mounted and has at least
     * minFreeBytes free, else the app's own root.
     */
    public static String getStorageDir(long minFreeBytes) {
        // Shared storage is chosen only when mounted, present and with enough free space;
        // otherwise, including when StatFs rejects the path with IllegalArgumentException, the app
        // root is used, so minFreeBytes 0 picks shared storage whenever it is mounted, present and
        // readable by StatFs.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File external = Environment.getExternalStorageDirectory();
            if (external != null && external.exists()) {
                try {
                    StatFs stat = new StatFs(external.getPath());
                    if (stat.getAvailableBytes() >= minFreeBytes) {
                        return external.getAbsolutePath() + File.separator;
                    }
                } catch (IllegalArgumentException e) {
                    LogUtil.warn("FileUtil", e.toString());
                }
            }
        }
        return getRootPath() + File.separator;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * isDir: the path must be a folder holding at least one file.
     */
    public static boolean exists(String path, boolean isDir) {
        if (!isDir) {
            // A folder at the path gives false here, since the path must be a regular file.
            return exists(path) && new File(path).isFile();
        }
        if (path == null) {
            return false;
        }
        File dir = new File(path);
        // list is null for a non-folder or a read error, which counts as absent.
        String[] children = dir.list();
        return dir.isDirectory() && children != null && children.length > 0;
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    public static void createDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * Empties the folder; the folder itself stays.
     */
    public static void clearDir(String path) {
        File dir = new File(path);
        File[] children = dir.listFiles();
        // A path that is no folder or can't be listed leaves the method without change.
        if (children == null) {
            return;
        }
        for (File child : children) {
            delete(child);
        }
    }

    public static void deleteFile(String path) {
        // A null path is ignored.
        if (path != null) {
            delete(new File(path));
        }
    }

    private static void delete(File file) {
        // Children are deleted first because File.delete fails on a folder that still holds
        // entries; failed deletes are not reported.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
