/*
 * Wraps Android logging. When BaseUrl.APP_BUILE_TYPE is true, Show and ShowParams print nothing;
 * ShowE always logs at error level under the EvvitiaApp tag.
 */
package com.evvitia.android.app.common.utils;

import android.util.Log;

import com.evvitia.android.app.config.BaseUrl;

/**
 * 日志输出(正式包不输出普通日志)
 */
public class LogAppUtil {

    private static final String TAG = "EvvitiaApp";

    public static void Show(String msg) {
        Show(TAG, msg);
    }

    public static void Show(String tag, String msg) {
        if (!BaseUrl.APP_BUILE_TYPE) {
            // String.valueOf turns a null message into the text "null" instead of failing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void ShowE(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    /**
     * 网络请求参数与返回值
     */
    public static void ShowParams(String tag, String msg) {
        if (!BaseUrl.APP_BUILE_TYPE) {
            // The caller's tag is prefixed to the text, and the line is logged under the fixed
            // TAG.
            Log.i(TAG, tag + String.valueOf(msg));
        }
    }
}
