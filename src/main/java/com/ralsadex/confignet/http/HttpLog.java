/*
 * Sends each line from the OkHttp logging interceptor to the app log under the HttpLogInfo tag.
 */
package com.ralsadex.confignet.http;

import com.ralsadex.libsoftap.util.TLogUtils;

import okhttp3.logging.HttpLoggingInterceptor;

public class HttpLog implements HttpLoggingInterceptor.Logger {

    @Override
    public void log(String url) {
        TLogUtils.dTag("HttpLogInfo", url);
    }
}
