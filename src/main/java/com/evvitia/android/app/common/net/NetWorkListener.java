package com.evvitia.android.app.common.net;

import org.json.JSONObject;

/**
 * 网络请求回调(界面实现)
 */
public interface NetWorkListener {

    /**
     * 请求成功(code为0)，由界面判断是否还能继续处理
     */
    void onSuccessIntercept(int action, JSONObject json);

    /**
     * 请求失败(服务器返回错误码)
     */
    void onFailed(int action, String code, String msg);

    /**
     * 网络错误
     */
    void onNetError(int action);

    /**
     * 请求结束
     */
    void onFinish(int action);

    /**
     * get请求
     */
    void getURL(int action, String url, String... params);
}
