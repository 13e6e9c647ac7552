/*
 * Adds client, device and signing headers to every outgoing request before passing it on. The
 * signature is the MD5 of timestamp, nonce and access token joined together, with a fresh
 * timestamp and UUID nonce each time intercept runs. Country, language and, for overseas builds,
 * app version come from the manager's extra info, with fixed fallbacks.
 */
package com.ralsadex.confignet.http;

import android.os.Build;
import android.text.TextUtils;

import com.ralsadex.confignet.bean.ExtraInfo;
import com.ralsadex.confignet.manager.TCLConfigNetManager;
import com.ralsadex.libsoftap.util.AppUtils;
import com.ralsadex.libsoftap.util.LoginUtil;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TclIotInterceptor implements Interceptor {

    private TCLConfigNetManager configNetManager = TCLConfigNetManager.getInstance();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        Request.Builder builder = originalRequest.newBuilder();
        builder.addHeader("platform", "android");
        builder.addHeader("User-Agent", "com.ralsadex.configNetSDK");
        builder.addHeader("appPackageName", AppUtils.getPackageName(configNetManager.getContext()));
        builder.addHeader("systemVersion", Build.VERSION.RELEASE);
        builder.addHeader("brand", Build.MODEL);
        // Overseas requests report the IoT version from extra info, while others report the host
        // app's version name.
        if (configNetManager.isOverseas()) {
            builder.addHeader("appVersion", getIotSdkVersion());
        } else {
            builder.addHeader("appVersion",
                    AppUtils.getVersionName(configNetManager.getContext()));
        }
        builder.addHeader("sdkVersion", "1.1.4");

        String timestamp = "" + System.currentTimeMillis();
        String nonce = UUID.randomUUID().toString();
        String accessToken = configNetManager.getAccessToken();
        // The signed text is built before the empty check below, so it includes the token as
        // returned even when no accessToken header is sent.
        String finalStr = timestamp+nonce+accessToken;

        builder.addHeader("countryCode", getCountryCode());
        builder.addHeader("Accept-Language", getLanguage());
        builder.addHeader("timestamp", timestamp);
        builder.addHeader("nonce", nonce);
        builder.addHeader("sign", LoginUtil.md5(finalStr));
        // The token header is sent only when the manager holds a non-empty token.
        if (!TextUtils.isEmpty(accessToken)) {
            builder.addHeader("accessToken", accessToken);
        }
        Response response = chain.proceed(builder.build());
        return response;
    }

    /**
     * Falls back to "IN" when extra info is absent or its country code is empty. getLanguage and
     * getIotSdkVersion follow the same pattern, with "en" and a fixed version string.
     */
    private String getCountryCode() {
        ExtraInfo extraInfo = configNetManager.getExtraInfo();
        if (extraInfo != null && !TextUtils.isEmpty(extraInfo.getCountryCode())) {
            return extraInfo.getCountryCode();
        } else {
            return "IN";
        }
    }

    private String getLanguage() {
        ExtraInfo extraInfo = configNetManager.getExtraInfo();
        if (extraInfo != null && !TextUtils.isEmpty(extraInfo.getLanguage())) {
            return extraInfo.getLanguage();
        } else {
            return "en";
        }
    }

    private String getIotSdkVersion() {
        ExtraInfo extraInfo = configNetManager.getExtraInfo();
        if (extraInfo != null && !TextUtils.isEmpty(extraInfo.getIotVersion())) {
            return extraInfo.getIotVersion();
        } else {
            return "1.1.4";
        }
    }
}
