/*
 * Opens the system details page for this app, where its permissions can be changed. Instances come
 * from the static factory PermissionPageUtils.
 */
package com.evvitia.android.app.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到本应用的权限设置页
 */
public class PermissionPageManager {

    private final Context mContext;

    private PermissionPageManager(Context context) {
        mContext = context;
    }

    public static PermissionPageManager PermissionPageUtils(Context context) {
        return new PermissionPageManager(context);
    }

    /**
     * 打开应用详情页(权限管理)
     */
    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:<name>" URI points the settings screen at this app.
        intent.setData(Uri.fromParts("package", mContext.getPackageName(), null));
        // Needed because starting an activity from a non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
