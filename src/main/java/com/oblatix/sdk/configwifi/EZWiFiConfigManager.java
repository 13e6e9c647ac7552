package com.oblatix.sdk.configwifi;

import android.util.Log;

/**
 * 设备配网（Wi-Fi 配置）管理
 */
public class EZWiFiConfigManager {
    private static final String TAG = "EZWiFiConfigManager";

    private static boolean sShowLog = false;

    /**
     * 是否输出配网日志
     */
    public static void showLog(boolean showLog) {
        sShowLog = showLog;
        Log.i(TAG, "showLog: " + sShowLog);
    }
}
