/*
 * Reads images downsampled by powers of two, checks whether a file decodes as an image, and writes
 * bitmaps as JPEG. compress chains these steps: it decodes a reduced copy with getScaledBitmap and
 * writes it back over the same path at the given quality.
 */
package com.evvitia.android.app.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class CompressImage {

    /**
     * 按最大宽高缩放并以 quality 质量覆盖保存原文件
     */
    public static void compress(String path, int maxWidth, int maxHeight, int quality) {
        Bitmap bitmap = getScaledBitmap(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return;
        }
        save(path, bitmap, quality);
        bitmap.recycle();
    }

    /**
     * 按显示宽高缩放读取图片
     */
    public static Bitmap getScaledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into options; the second decode uses the sample
        // size chosen from it.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (width > 0 && height > 0) {
            // Doubles the sample while one more halving still stays at or above the target. For
            // 4000x3000 with a 1000x1000 target: 4000/2 ≥ 1000 gives 2, 4000/4 ≥ 1000 gives 4,
            // then 500 and 375 stop it, so the result is 1000x750. A target of 0 or less disables
            // scaling.
            while (options.outWidth / (sample * 2) >= width || options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 是否是可以显示的图片文件
     */
    public static boolean isPictureFile(String path) {
        if (path == null || !new File(path).exists()) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or undecodable file leaves no positive size, so the check fails.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    public static void saveBitmap(String path, Bitmap bitmap) {
        // Always JPEG at quality 100, whatever extension the path has.
        save(path, bitmap, 100);
    }

    private static void save(String path, Bitmap bitmap, int quality) {
        File file = new File(path);
        // Missing parent directories are created; write errors are only printed.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
