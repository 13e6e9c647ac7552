/*
 * Builds request parameter maps from alternating varargs, and cancels every call queued or running
 * on OkGo's shared OkHttp client.
 */
package com.evvitia.android.app.common.net;

import com.lzy.okgo.OkGo;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求参数工具
 */
public class HttpUtils {

    /**
     * 键值对参数转成Map: "key1", value1, "key2", value2 ...
     */
    public static Map<String, String> getParams(String... keyValuePairs) {
        Map<String, String> params = new HashMap<String, String>();
        if (keyValuePairs == null) {
            return params;
        }
        // Example: "a","1","b" gives {a=1}. A trailing key without a value is dropped, and a
        // repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            params.put(keyValuePairs[i], keyValuePairs[i + 1]);
        }
        return params;
    }

    /**
     * 取消所有的网络请求
     */
    public static void clearAllNetRequest() {
        OkGo.getInstance().getOkHttpClient().dispatcher().cancelAll();
    }
}
