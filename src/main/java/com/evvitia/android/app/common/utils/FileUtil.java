/*
 * Resolves the app's file locations: the control-panel root in internal storage, and new photo and
 * video paths in the app's media folders. It also saves a Bitmap as a JPEG and deletes a file tree
 * recursively. Every folder getter creates its directory before returning, so callers can write to
 * it at once.
 */
package com.evvitia.android.app.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件目录：设备控制面板(H5)、图片、录像
 */
public class FileUtil {

    /**
     * 控制面板的根目录(以 / 结尾)，每个面板在 <根目录>/<面板目录>/index.html
     */
    public static String getMianbanFolder(Context context) {
        // Created on every call, so the folder comes back after deleteMianBan removes it.
        File folder = new File(context.getFilesDir(), "mianban");
        folder.mkdirs();
        // The trailing slash lets callers append a panel folder name directly.
        return folder.getAbsolutePath() + "/";
    }

    /**
     * 控制面板是否已下载
     */
    public static boolean haveMianBanFolder(String indexPath) {
        // Expects the full path of a panel's page; null counts as not downloaded.
        return indexPath != null && new File(indexPath).exists();
    }

    /**
     * 删除全部控制面板(清除缓存)
     */
    public static void deleteMianBan(Context context) {
        deleteFile(new File(getMianbanFolder(context)));
    }

    /**
     * 新图片文件路径
     */
    public static String getNoFilePath(Context context) {
        // Named by millisecond timestamp, e.g. IMG_<millis>.jpg in the pictures folder.
        return new File(getMediaFolder(context, Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * 新录像文件路径
     */
    public static String getNoFilePathMp4(Context context) {
        return new File(getMediaFolder(context, Environment.DIRECTORY_MOVIES), "VID_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /**
     * 保存图片(jpg)
     */
    public static File saveMyBitmap(Bitmap bitmap, String path) {
        // The File is returned even when compressing or writing fails; such errors are only
        // printed.
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // 100 is the top of JPEG's 0–100 quality range.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    private static File getMediaFolder(Context context, String type) {
        // getExternalFilesDir returns null when shared storage is unavailable; a folder of the
        // same name in internal storage is used then.
        File folder = context.getExternalFilesDir(type);
        if (folder == null) {
            folder = new File(context.getFilesDir(), type);
        }
        folder.mkdirs();
        return folder;
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // listFiles returns null for a plain file, which ends the recursion. Children are removed
        // first so the directory is empty when it is deleted.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        file.delete();
    }
}
