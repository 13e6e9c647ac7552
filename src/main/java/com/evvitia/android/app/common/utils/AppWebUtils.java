/*
 * Clears WebView data: it removes all cookies, clears the WebView cache, then recursively deletes
 * old files under the app's app_webview directory. Every exception is caught and printed, so a
 * failure never reaches the caller.
 */
package com.evvitia.android.app.common.utils;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import java.io.File;

/**
 * WebView 类 工具
 */
public class AppWebUtils {
    /**
     * 清除 webview 缓存
     */
    public static void clearCache(Context context) {
        try {

            //清除 Cookie
            if (Build.VERSION.SDK_INT >= 21) {
                // From API 21 the removal runs asynchronously with no callback; older levels need
                // a CookieSyncManager created first and a sync afterwards.
                CookieManager.getInstance().removeAllCookies(null);
            } else {
                CookieSyncManager.createInstance(context);
                CookieManager.getInstance().removeAllCookie();
                CookieSyncManager.getInstance().sync();

            }
            //清除webView中Cache，包括内存和磁盘上的
            WebView tmp = new WebView(context);
            // A throwaway WebView is created because clearCache is an instance method; passing
            // true also removes disk files.
            tmp.clearCache(true);

            //清除 app_webview 目录下的缓存文件
            File webviewCache = new File(context.getCacheDir().getParent() + "/app_webview");
            // The current time is the cutoff, so every entry last modified before this call is
            // deleted.
            clearCacheFolder(webviewCache, System.currentTimeMillis());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the number of entries deleted. Subdirectories are emptied before their own deletion
     * is tried, because a non-empty directory cannot be deleted.
     */
    private static int clearCacheFolder(final File dir, final long numDays) {
        int deletedFiles = 0;
        if (dir != null && dir.isDirectory()) {
            try {
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    if (child.lastModified() < numDays) {
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return deletedFiles;
    }
}
