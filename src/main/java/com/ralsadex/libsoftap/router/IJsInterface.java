package com.ralsadex.libsoftap.router;

/**
 * Callbacks for actions posted by the H5 page; values arrive as raw strings.
 */
public interface IJsInterface {

    /**
     * 重连路由器
     * @param ssid
     * @param password
     * @param timeout
     */
    void onReConnectRouter(String ssid,String password,String timeout);

    /**
     * H5结果回调
     */
    void onH5BindResult(String deviceId, String state);
}
