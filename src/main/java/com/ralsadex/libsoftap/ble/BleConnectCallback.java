/*
 * Listener for one connection's lifecycle: start, failure, success, disconnect, write state,
 * indication and MTU steps, timeout, and service-discovery failure.
 */
package com.ralsadex.libsoftap.ble;

public interface BleConnectCallback {
    void onStartConnect();

    void onConnectFail();

    void onConnectSuccess();

    void onDisconnected();

    void onWriteStateCallback(int code, String data);

    /**
     * 指示启用
     */
    void onIndicateEnabled();

    /**
     * 协商MTU
     */
    void onRequestMtu();

    // 失败
    void onConnectTimeout();

    void onDiscoverServiceFail();
}
