/*
 * Resolves the server base URL from system properties and a release-or-test choice, then derives
 * the socket address and the default OSS address from it.
 */
package com.evvitia.android.app.config;

import com.evvitia.android.app.BuildConfig;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.manager.MyApplication;

/**
 * 服务器地址配置
 * 地址是设置项：系统属性 evvitia.server(正式服)、evvitia.server.test(测试服)，默认本机
 */
public class BaseUrl {

    /**
     * 打包类型 true:正式包  false:测试包(登录页可切换测试服/正式服，保存在 "APP_BUILE_TYPE")
     */
    public static boolean APP_BUILE_TYPE = !BuildConfig.DEBUG;

    /**
     * 产品说明书地址(版本接口返回)
     */
    public static String PRODUCT_URL = "";

    /**
     * Used only when the release property is not set.
     */
    private static final String DEFAULT_SERVER = "http://127.0.0.1:8686";

    /**
     * 服务器地址(以 / 结尾)
     */
    public static String getSeverHost() {
        // The release host comes from its property or the local default, and the test host falls
        // back to the release host, so with neither property set both are the same.
        String release = System.getProperty("evvitia.server", DEFAULT_SERVER);
        String host = System.getProperty("evvitia.server.test", release);
        // The release host wins when the build flag is set, or when the application exists and the
        // saved preference is true; otherwise the test host is used.
        if (APP_BUILE_TYPE || (MyApplication.application != null && SharedPreferencesUtil.getBooleanData("APP_BUILE_TYPE"))) {
            host = release;
        }
        return host.endsWith("/") ? host : host + "/";
    }

    /**
     * 阿里云OSS上传地址：设置项 evvitia.oss，默认服务器地址
     */
    public static String getOssEndpoint() {
        // An explicit OSS property overrides the server host; only the fallback gets the trailing
        // slash.
        return System.getProperty("evvitia.oss", getSeverHost());
    }

    /**
     * 长连接地址(ws://)
     */
    public static String getSocketHost() {
        return getSeverHost().replaceFirst("^http", "ws");
    }
}
