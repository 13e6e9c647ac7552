/*
 * Forwards warning, debug and info messages to one static callback set through setLogInfo; until
 * it is set, or after it is set to null, messages are dropped.
 */
package com.ralsadex.libsoftap.util;

import com.ralsadex.libsoftap.api.ILogInfoCallBack;

public class TLogUtils {
    private static ILogInfoCallBack logInfoCallback;

    public static void wTag(String tag, String content) {
        // Reading the field once means the null check and the call use the same callback even if
        // setLogInfo runs in between.
        ILogInfoCallBack callback = logInfoCallback;
        if (callback != null) {
            callback.logW(tag, content);
        }
    }

    public static void dTag(String tag, String content) {
        ILogInfoCallBack callback = logInfoCallback;
        if (callback != null) {
            callback.logD(tag, content);
        }
    }

    public static void iTag(String tag, String content) {
        ILogInfoCallBack callback = logInfoCallback;
        if (callback != null) {
            callback.logI(tag, content);
        }
    }

    public static void setLogInfo(ILogInfoCallBack logInfo) {
        logInfoCallback = logInfo;
    }
}
