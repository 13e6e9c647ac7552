// Stand-in for the OkGo HTTP library (com.lzy.okgo), not served: real requests on okhttp3.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;

/**
 * 请求回调，除convertResponse外都在主线程调用；onSuccess/onError之后总会调用onFinish
 */
public abstract class Callback<T> {

    /** 子线程中把响应体转换成需要的数据 */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void uploadProgress(Progress progress) {
    }
}
