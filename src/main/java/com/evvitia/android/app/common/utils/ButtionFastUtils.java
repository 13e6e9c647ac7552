/*
 * Limits clicks across the whole app: canNext returns true at most once per 800 ms, shared by
 * every button.
 */
package com.evvitia.android.app.common.utils;

/**
 * 防止按钮快速重复点击
 */
public class ButtionFastUtils {

    private static final long MIN_INTERVAL = 800;
    private static long lastClickTime;

    /**
     * 距上次点击超过间隔才可以继续
     */
    public static synchronized boolean canNext() {
        long now = System.currentTimeMillis();
        // Example: clicks at 0, 500 and 900 ms pass, fail and pass; a rejected click does not move
        // lastClickTime.
        if (now - lastClickTime < MIN_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
