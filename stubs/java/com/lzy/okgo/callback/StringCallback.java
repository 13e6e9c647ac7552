// Stand-in for the OkGo HTTP library (com.lzy.okgo), not served: real requests on okhttp3.
package com.lzy.okgo.callback;

import okhttp3.ResponseBody;

/**
 * 响应体按字符串返回
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        ResponseBody body = response.body();
        return body == null ? null : body.string();
    }
}
