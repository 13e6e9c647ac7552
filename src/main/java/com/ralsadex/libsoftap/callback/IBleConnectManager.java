/*
 * Lets a caller read and replace a shared BleConnectMirror and clear or reset its connection
 * state; ConfigHandler calls resetFlag at the start of each run.
 */
package com.ralsadex.libsoftap.callback;

import com.ralsadex.libsoftap.ble.BleConnectMirror;

/**
 * Description: 传递BleConnectMirror
 */
public interface IBleConnectManager {

    /**
     * 获取BleConnectMirror
     *
     * @return
     */
    BleConnectMirror getBleConnectManager();

    /**
     * 设置BleConnectMirror
     *
     * @param bleConnectManager
     */
    void setBleConnectManager(BleConnectMirror bleConnectManager);

    void clearConnection();

    void resetFlag();
}
