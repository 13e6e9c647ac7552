/*
 * Reads the host app's package name and version name for request headers. It returns an empty
 * string instead of null when the context is null, the package is not found, or no versionName is
 * set.
 */
package com.ralsadex.libsoftap.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 宿主应用信息（请求头使用）
 */
public class AppUtils {

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
