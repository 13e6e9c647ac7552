/*
 * Receives the outcome of a home Wi-Fi connection attempt from HomeWifiConnector.
 */
package com.ralsadex.libsoftap.ap;

public interface IConnectCallback {

    void onSuccess();

    void onTimeout();

    void onFail();
}
