// Stand-in for the zxing_library scanner module (com.jrzh.android.zxing_library), not served.
package com.jrzh.android.zxing_library;

import android.annotation.SuppressLint;
import android.app.Application;

/**
 * 扫一扫模块初始化：记下Application
 */
public class FastZxingApp {
    @SuppressLint("StaticFieldLeak")
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }
}
