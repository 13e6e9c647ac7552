// Stand-in for the OkGo HTTP library (com.lzy.okgo), not served: real requests on okhttp3.
package com.lzy.okgo.request;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 请求基类：请求头、tag、参数，execute()异步执行，结果在主线程回调
 */
public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected Object tag;
    protected final Map<String, String> headers = new LinkedHashMap<>();
    protected final Map<String, List<String>> params = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    /**
     * @param isReplace 为true(默认)时同名参数覆盖，否则追加
     */
    @SuppressWarnings("unchecked")
    public R params(Map<String, String> map, boolean... isReplace) {
        boolean replace = isReplace.length == 0 || isReplace[0];
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                List<String> values = params.get(entry.getKey());
                if (values == null || replace) {
                    values = new ArrayList<>();
                    params.put(entry.getKey(), values);
                }
                values.add(entry.getValue());
            }
        }
        return (R) this;
    }

    /** 子类生成url与请求体 */
    protected abstract okhttp3.Request.Builder generateRequest(Callback<T> callback);

    public void execute(final Callback<T> callback) {
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = generateRequest(callback);
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
            request = builder.tag(tag).build();
        } catch (RuntimeException e) {//地址、请求头或参数不合法
            deliver(callback, new Response<T>(null, -1, e.toString(), e));
            return;
        }
        enqueue(OkGo.getInstance().getOkHttpClient().newCall(request), callback, OkGo.getInstance().getRetryCount());
    }

    private void enqueue(Call call, final Callback<T> callback, final int retry) {
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This stub retries any failure that was not a cancel, whereas OkGo retries only
                // on a SocketTimeoutException.
                if (retry > 0 && !call.isCanceled()) {
                    enqueue(call.clone(), callback, retry - 1);
                    return;
                }
                deliver(callback, new Response<T>(null, -1, e.toString(), e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                Response<T> result;
                try {
                    if (response.isSuccessful()) {
                        result = new Response<>(callback.convertResponse(response), response.code(), response.message(), null);
                    } else {//非2xx按失败处理
                        result = new Response<>(null, response.code(), response.message(),
                                new IOException("HTTP " + response.code() + " " + response.message()));
                    }
                } catch (Throwable t) {
                    result = new Response<>(null, response.code(), t.toString(), t);
                } finally {
                    response.close();
                }
                deliver(callback, result);
            }
        });
    }

    /** 主线程回调结果，之后总是onFinish */
    private void deliver(final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (response.isSuccessful()) {
                        callback.onSuccess(response);
                    } else {
                        callback.onError(response);
                    }
                } finally {
                    callback.onFinish();
                }
            }
        });
    }
}
