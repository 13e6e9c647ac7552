/*
 * Sets up the TCL network-setup SDK for the China region, pointing it at a cloud address that can
 * be overridden by a system property and otherwise defaults to the app's own server host.
 */
package com.evvitia.android.app.equipment.utils.tcl;

import android.app.Activity;

import com.evvitia.android.app.config.BaseUrl;
import com.ralsadex.confignet.manager.TCLConfigNetManager;
import com.ralsadex.libsoftap.manager.ITCLMiniConfigNetManager;

/**
 * TCL 配网 SDK
 */
public class TClUtils {
    /**
     * TCL 配网云服务地址（设置项 tcl.confignet.url），默认为本应用服务器
     */
    private static String getConfigNetUrl() {
        // The default comes from BaseUrl's server host with one trailing slash removed, so a host
        // ending in "/" is passed without it; a set property is used exactly as given.
        return System.getProperty("tcl.confignet.url", BaseUrl.getSeverHost().replaceAll("/$", ""));
    }

    /**
     * 初始化配网 SDK（国内）
     */
    public static void initConfigNetSdk(Activity activity) {
        // The application context is passed rather than the activity, so the SDK does not keep a
        // reference to the screen that called it.
        TCLConfigNetManager.getInstance().init(activity.getApplicationContext(), getConfigNetUrl(),
                ITCLMiniConfigNetManager.ConfigNetSupportArea.CHINA, "TCL");
    }
}
