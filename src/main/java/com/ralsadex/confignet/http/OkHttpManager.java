/*
 * Sends JSON requests through one lazily built OkHttp client held by a process-wide singleton.
 * post, postBody and get prefix a relative path with the base URL, enqueue the call and route both
 * outcomes to a LoadCallback. handleResponse reads the body as a JSON envelope, treats code "200"
 * or "0" as success and parses the whole body into the callback's type with Gson. Every failure
 * and response path first asks the config-net manager whether configuration was stopped, and drops
 * the result if so. setBaseUrl must be called before any request.
 */
package com.ralsadex.confignet.http;

import com.google.gson.Gson;
import com.ralsadex.confignet.callback.ITokenListener;
import com.ralsadex.confignet.manager.TCLConfigNetManager;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class OkHttpManager {

    /**
     * Code passed to onFailure when a request can't be built, distinct from the -1 used for
     * network and parse errors.
     */
    public static final String BUILD_FAIL = "-5";//构建请求错误
    private static final int MAX_REQUEST = 16;
    private static final int MAX_PERHOST_REQUEST = 16;
    private static final int DEFAULT_READ_TIMEOUT = 20;
    private static final int DEFAULT_WRITE_TIMEOUT = 20;
    private static final int DEFAULT_CONNECT_TIMEOUT = 20;
    private OkHttpClient mOkHttpClient;
    private static Gson sGson = new Gson();
    /**
     * Passed to RetryInterceptor: one retry after a 1000 ms pause, so each call gets at most two
     * attempts.
     */
    private static final int RETRY_COUNT = 1;
    private static final int RETRY_INTERVAL = 1000;
    private String urlPrefix;
    private ITokenListener tokenListener;

    private static final OkHttpManager INSTANCE = new OkHttpManager();

    public static OkHttpManager getInstance() {
        return INSTANCE;
    }

    private OkHttpManager() {

    }

    public void setBaseUrl(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    /**
     * Built on first use and then reused. Application interceptors run in the order they are
     * added, so the header interceptor is outermost and logging sees the signed request. Retries
     * below them resend the same headers, timestamp and nonce.
     */
    public OkHttpClient getOkHttpClient() {
        if (mOkHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder().connectTimeout(DEFAULT_CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .readTimeout(DEFAULT_READ_TIMEOUT, TimeUnit.SECONDS)
                    .writeTimeout(DEFAULT_WRITE_TIMEOUT, TimeUnit.SECONDS)
                    .protocols(Collections.unmodifiableList(Arrays.asList(Protocol.HTTP_1_1, Protocol.HTTP_2)));

            builder.addInterceptor(new TclIotInterceptor());
            builder.addInterceptor(new HttpLoggingInterceptor(new HttpLog()).setLevel(HttpLoggingInterceptor.Level.BASIC));
            builder.addInterceptor(new RetryInterceptor(RETRY_COUNT, RETRY_INTERVAL));
            mOkHttpClient = builder.build();

            //这里分别设置单个主机的最大请求和最大请求为16
            mOkHttpClient.dispatcher().setMaxRequestsPerHost(MAX_PERHOST_REQUEST);
            mOkHttpClient.dispatcher().setMaxRequests(MAX_REQUEST);
        }

        return mOkHttpClient;
    }

    /**
     * Params are serialised as a flat JSON object. An error while building the request, such as a
     * malformed URL from an unset base URL, is reported as BUILD_FAIL unless configuration was
     * stopped.
     */
    public <T> void post(String relativeUrl, Map<String, String> params, LoadCallback<JsonObjData<T>> callback) {

        try {
            Request request = new Request.Builder()
                    .url(urlPrefix + relativeUrl)
                    .post(getRequestBody(params))
                    .build();
            postRealRequest(request, callback);
        } catch (Exception e) {
            e.printStackTrace();
            boolean stop = TCLConfigNetManager.getInstance().isStopConfig();
            TLogUtils.iTag("softap", "post Exception ConfigNet isStop=" + stop);
            if (stop) {
                return;
            }
            if (callback != null) {
                callback.onFailure(BUILD_FAIL, e.getMessage());
            }
        }
    }

    /**
     * Unlike post, there is no try here, so a failure while building the request propagates to the
     * caller instead of reaching the callback.
     */
    public <T> void postBody(String relativeUrl, RequestBody body, LoadCallback<JsonObjData<T>> callback) {
        Request request = new Request.Builder()
                .url(urlPrefix + relativeUrl)
                .post(body)
                .build();
        postRealRequest(request, callback);
    }

    private <T> void postRealRequest(Request request, LoadCallback<JsonObjData<T>> callback) {
        Call call = getOkHttpClient().newCall(request);
        call.enqueue(new Callback() {
            // Runs on an OkHttp dispatcher thread, as onResponse does, so callbacks arrive off the
            // main thread.
            @Override
            public void onFailure(Call call, IOException e) {
                boolean stop = TCLConfigNetManager.getInstance().isStopConfig();
                TLogUtils.iTag("softap", "post onFailure ConfigNet isStop=" + stop);
                if (stop) {
                    return;
                }
                if (callback != null) {
                    callback.onFailure("-1", e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                handleResponse(callback, response);
            }
        });
    }


    public <T> void get(String relativeUrl, LoadCallback<JsonObjData<T>> callback) {
        try {
            Request request = new Request.Builder()
                    .url(urlPrefix + relativeUrl)
                    .get()
                    .build();
            Call call = getOkHttpClient().newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    boolean stop = TCLConfigNetManager.getInstance().isStopConfig();
                    TLogUtils.iTag("softap", "get onFailure ConfigNet isStop=" + stop);
                    if (stop) {
                        return;
                    }
                    if (callback != null) {
                        callback.onFailure("-1", e.getMessage());
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    handleResponse(callback, response);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            boolean stop = TCLConfigNetManager.getInstance().isStopConfig();
            TLogUtils.iTag("softap", "get Exception ConfigNet isStop=" + stop);
            if (stop) {
                return;
            }
            if (callback != null) {
                callback.onFailure(BUILD_FAIL, e.getMessage());
            }
        }
    }


    /**
     * A missing body or a stopped configuration ends here without any callback. Any exception,
     * including one thrown from the caller's onSuccess, becomes onFailure("-1", message). For a
     * failure code the callback runs before the token listener; e.g. code "10021" gives onFailure
     * and then invalidAccessToken.
     */
    private <T> void handleResponse(LoadCallback<JsonObjData<T>> callback, Response response) {
        if (callback == null) {
            return;
        }
        ResponseBody body = response.body();
        if (body == null) {
            return;
        }

        boolean stop = TCLConfigNetManager.getInstance().isStopConfig();
        TLogUtils.iTag("softap", "handleResponse ConfigNet isStop=" + stop);
        if (stop) {
            return;
        }

        try {
            String json = body.string();
            JSONObject commentJson = new JSONObject(json);
            String code = commentJson.optString("code", "");
            String msg = commentJson.optString("message", "");
            // The envelope is read twice: org.json reads only the code and message, then Gson
            // parses the full text into the typed result.
            if ("200".equals(code) || "0".equals(code)) {
                callback.onSuccess(sGson.fromJson(json, callback.getType()));
            } else {
                callback.onFailure(code, msg);
                if (isTokenInvalid(code)) {
                    if (tokenListener != null) {
                        tokenListener.invalidAccessToken();
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure("-1", e.getMessage());
        }
    }

    /**
     * Gson turns the map into a JSON object such as {"ssid":"x"}. With no charset in the media
     * type, OkHttp encodes the string as UTF-8.
     */
    public static RequestBody getRequestBody(Map<String, String> map) {
        return RequestBody.create(MediaType.parse("application/json"), sGson.toJson(map));
    }

    public static RequestBody getRequestBodyFromObject(JSONObject obj) {
        return RequestBody.create(MediaType.parse("application/json"), obj.toString());
    }

    public void setTokenListener(ITokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    /**
     * These are the two codes that make handleResponse notify the token listener.
     */
    public boolean isTokenInvalid(String code) {
        return "10021".equals(code) || "10022".equals(code);
    }

    /**
     * Cancelling makes in-flight enqueued calls fail with an IOException. That failure reaches
     * callbacks only if configuration is not marked stopped, and an exception thrown here is only
     * printed.
     */
    public void cancel() {
        TLogUtils.iTag("softap", "mOkHttpClient  cancelAll");
        try {
            this.mOkHttpClient.dispatcher().cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
