/*
 * Sends HTTP requests through OkGo and turns each reply into calls on a NetBack. getUrl and both
 * postUrl variants use the stored token for the Authorization header and pass replies to
 * handleBack. handleBack parses the JSON body and routes it by its code field to success, to error
 * or to the login screen. postThree sends no header and skips handleBack. OkGo's onFinish callback
 * forwards netBack.onFinish after the success or error call, and request parameters come from
 * HttpUtils.getParams built from the varargs strings.
 */
package com.evvitia.android.app.common.utils;

import android.text.TextUtils;

import com.evvitia.android.app.common.listener.NetBack;
import com.evvitia.android.app.common.net.HttpUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiUrlUtil {
    public static String TAG = "ApiUrlUtil.";

    public static void getUrl(final String url, final NetBack netBack, String... str) {
        String token = SharedPreferencesUtil.getToken();
        // The varargs are turned into a map by HttpUtils.getParams, and the same map is both sent
        // and later logged.
        final Map stringMaps = HttpUtils.getParams(str);
        // The map is sent as query parameters of a GET, and the header is set even when there is
        // no token, as an empty string.
        GetRequest post = OkGo.get(url)
                .headers("Authorization", TextUtils.isEmpty(token) ? "" : token)
                .params(stringMaps, true);

        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Labeled "post" in the log even though this request is a GET.
                handleBack("post", netBack, response, url, stringMaps.toString());
            }

            @Override
            public void onError(Response<String> response) {
                LogAppUtil.ShowParams(TAG + "请求接口地址post:_", url + "\n" + stringMaps.toString());
                // The fallback message "FF001PURL" is kept only when there is no response object;
                // otherwise the body replaces it, and that body can be null.
                String msg = "FF001";
                msg += "PURL";
                if (response != null) {
                    msg = response.body();
                }
                netBack.onError(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                netBack.onFinish();
            }
        });
    }

    public static void postUrl(final String url, final NetBack netBack, String... str) {
        String token = SharedPreferencesUtil.getToken();

        final Map stringMaps = HttpUtils.getParams(str);

        PostRequest post;
        // The Authorization header is added only when a token is stored; in both cases the map
        // becomes the JSON request body and the request is tagged with its URL.
        if (TextUtils.isEmpty(token)) {
            post = OkGo.post(url).tag(url)
                    .upJson(new JSONObject(stringMaps));
        } else {
            post = OkGo.post(url)
                    .tag(url)
                    .upJson(new JSONObject(stringMaps))
                    .headers("Authorization", token);
        }
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                handleBack("post", netBack, response, url, stringMaps.toString());
            }

            @Override
            public void onError(Response<String> response) {
                LogAppUtil.ShowParams(TAG + "请求接口地址post:_", url + "\n" + stringMaps.toString());
                String msg = "FF001";
                msg += "PURL";
                if (response != null) {
                    msg = response.body();
                }
                netBack.onError(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                netBack.onFinish();
            }
        });
    }



    public static void postThree(final String url, final NetBack netBack, String... str) {
        String token = SharedPreferencesUtil.getToken();
        final Map stringMaps = HttpUtils.getParams(str);
        // Sends the map as form parameters with no Authorization header, and replies are not
        // passed through handleBack.
        PostRequest post = OkGo.post(url).tag(url).params(stringMaps, true);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // A 200 reply whose body is any JSON object goes to onSuccess whatever its code
                // field says; a non-200 reply here triggers no success or error call, only
                // onFinish.
                if (response.code() == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        netBack.onSuccess(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not a JSON object is reported with a fixed message
                        // instead of passing on the parse error.
                        netBack.onError("数据异常");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                LogAppUtil.ShowParams(TAG + "请求接口地址post:_", url + "\n" + stringMaps.toString());
                String msg = "FF001";
                msg += "PURL";
                if (response != null) {
                    msg = response.body();
                }
                netBack.onError(msg);
            }
            @Override
            public void onFinish() {
                super.onFinish();
                netBack.onFinish();
            }
        });
    }

    /**
     * Works like the map-based postUrl but sends the caller's JSONObject unchanged as the body and
     * logs it with toString.
     */
    public static void postUrl(final String url, final NetBack netBack, JSONObject json) {
        String token = SharedPreferencesUtil.getToken();
        PostRequest post;
        if (TextUtils.isEmpty(token)) {
            post = OkGo.post(url).tag(url)
                    .upJson(json);
        } else {
            post = OkGo.post(url).tag(url)
                    .upJson(json)
                    .headers("Authorization", SharedPreferencesUtil.getToken());
        }

        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                handleBack("post", netBack, response, url, json.toString());
            }

            @Override
            public void onError(Response<String> response) {
                LogAppUtil.ShowParams(TAG + "请求接口地址post:_", url + "\n" + json.toString());
                String msg = "FF001";
                msg += "PURL";
                if (response != null) {
                    msg = response.body();
                }
                netBack.onError(msg);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                netBack.onFinish();
            }
        });
    }

    /**
     * Synchronized on the class, so replies from concurrent requests are logged and routed one at
     * a time. A missing body becomes "", which makes the JSON parse throw and ends in
     * onError("SD001"), and a non-200 status gives onError("SI001").
     */
    private synchronized static void handleBack(final String httpType, NetBack netBack,
                                                Response<String> response, String url, String paras) {
        String body = null;
        if (response != null) {
            body = response.body();
        }
        if (body == null) {
            body = new String();
        }
        LogAppUtil.ShowParams("请求接口地址:" + httpType + "_", url + "\n请求参数：" + paras + "\n返回：" + body);
        try {
            if (response.code() == 200) {

                final JSONObject jsonObject = new JSONObject(body);
                // optString returns "" for a missing code and the text form of a number, so
                // {"code":0} gives "0" and counts as success.
                String code = jsonObject.optString("code");
                //登录失效，重新登录
                if (TextUtils.equals(code, "10000") || TextUtils.equals(code, "10002") ||
                        TextUtils.equals(code, "10003")  || TextUtils.equals(code, "10020")) {
                    // For these codes the login screen is opened over the current activity, and
                    // neither onSuccess nor onError is called, only onFinish later.
                    AppUtils.showLogin(AtyManager.getInstance().currentActivity());
                } else if (TextUtils.equals(code, "0")) {
                    netBack.onSuccess(jsonObject);
                } else {
                    LogAppUtil.Show(jsonObject.toString());
                    // Both onError overloads are called in turn; for {"code":"5","msg":"x"} the
                    // NetBack gets onError("x") and then onError("5", "x").
                    netBack.onError(jsonObject.optString("msg"));
                    netBack.onError(code, jsonObject.optString("msg"));
                }
            } else {
                netBack.onError("SI001");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogAppUtil.Show(TAG + ".handleBack()_EXC", e.toString());
            netBack.onError("SD001");
        }
    }
}
