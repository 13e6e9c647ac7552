package com.ralsadex.libsoftap.callback;

import com.ralsadex.libsoftap.api.ConfigResult;
import com.ralsadex.libsoftap.router.RouterWebView;

import java.util.Map;

/**
 * Description: 配网接口回调
 */
public interface ConfigNetCallback {

    /**
     * 配网状体状态回调
     */
    void onConfigStatusChanged(int code);

    /**
     * 配网进度回调
     *
     * @param paramMap
     * @param statuses
     */
    void onProcessDispatch(Map<String, Object> paramMap, int... statuses);

    /**
     * 配网结果回调
     *
     * @param configResult
     */
    void onConfigFinish(ConfigResult configResult);

    /**
     * 跳转路由器配网界面回调
     *
     * @param routerWebView
     */
    void onJumpWebView(RouterWebView routerWebView);
}
