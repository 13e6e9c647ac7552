package com.ralsadex.libsoftap.api;

import com.ralsadex.libsoftap.router.RouterWebView;

/**
 * 配网状态监听
 */
public interface ConfigStateListener {

    /**
     * 配网完成
     *
     * @param result success() 为 true: 配网成功并绑定成功，false: 配网或者绑定失败。
     */
    void onConfigFinish(ConfigResult result);


    /**
     * 配网状态变化
     */
    void onConfigStatusChanged(int status, String msg);

    /**
     * 跳转web网页
     */
    void onJumpWebView(RouterWebView result);
}
