/*
 * Reads the pixel colors of a rectangle of a bitmap on the calling thread. It posts them as one
 * ArrayList<Integer> message to the Handler given at construction. The message is sent even for a
 * null bitmap, with an empty list, so the receiver always gets a reply.
 */
package com.evvitia.android.app.scene.utils;

import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;

/**
 * 图片取色：取图片指定区域内的像素颜色，结果通过 Handler 回调 (what = 1, obj = ArrayList<Integer>)
 */
public class ColorCaptureUtil {

    private Handler mHandler;

    public ColorCaptureUtil(Handler handler) {
        mHandler = handler;
    }

    /**
     * 取 [x1, x2) x [y1, y2) 区域内的像素颜色，区域超出图片时取边界内的部分
     */
    public void getBitmapColors(Bitmap bitmap, int x1, int y1, int x2, int y2) {
        ArrayList<Integer> colors = new ArrayList<>();
        if (bitmap != null) {
            // The edges are clamped into the bitmap. For example, on a 100x50 bitmap with x1=90,
            // y1=-5, x2=120, y2=10, left=90 and top=0.
            int left = Math.max(0, Math.min(x1, bitmap.getWidth() - 1));
            int top = Math.max(0, Math.min(y1, bitmap.getHeight() - 1));
            // right and bottom are at least one past left and top, so the region is never empty.
            // In the example, right=min(120,100)=100 and bottom=10, giving 10x10=100 colors. If x2
            // is less than or equal to x1, one column is still read.
            int right = Math.max(left + 1, Math.min(x2, bitmap.getWidth()));
            int bottom = Math.max(top + 1, Math.min(y2, bitmap.getHeight()));
            // Colors are collected row by row, left to right, so index = (y - top) * (right -
            // left) + (x - left).
            for (int y = top; y < bottom; y++) {
                for (int x = left; x < right; x++) {
                    colors.add(bitmap.getPixel(x, y));
                }
            }
        }
        mHandler.obtainMessage(1, colors).sendToTarget();
    }
}
