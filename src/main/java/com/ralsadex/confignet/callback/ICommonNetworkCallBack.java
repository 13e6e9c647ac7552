/*
 * Receives a request's result as an Object, or an error code and message.
 */
package com.ralsadex.confignet.callback;

/**
 * function:通用网络请求回调
 */
public interface ICommonNetworkCallBack {
    void onGetData(Object list);
    void onError(String errorCode, String errorMsg);
}
