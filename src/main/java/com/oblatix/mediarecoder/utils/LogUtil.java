package com.oblatix.mediarecoder.utils;

import android.util.Log;

/**
 * SDK日志：可关闭打印，可回调给上层
 */
public class LogUtil {
    private static volatile boolean sLogPrintEnable = false;
    private static volatile LogCallback sLogCallback;

    public interface LogCallback {
        void onRcvLog(String logMsg);
    }

    public static void setLogPrintEnable(boolean enable) {
        sLogPrintEnable = enable;
    }

    public static void setLogCallback(LogCallback callback) {
        sLogCallback = callback;
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void w(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    private static void log(int priority, String tag, String msg) {
        if (sLogPrintEnable) {
            Log.println(priority, tag, msg);
        }
        LogCallback callback = sLogCallback;
        if (callback != null) {
            callback.onRcvLog(tag + ": " + msg);
        }
    }
}
