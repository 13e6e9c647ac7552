/*
 * Holds objects shared among collaborators of a device connection flow as public fields that any
 * holder can read or replace. These are the dispatcher, context, network and its callback, GATT
 * handle, BLE manager, bind result and device identifiers.
 */
package com.ralsadex.libsoftap.bean;

import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.ralsadex.libsoftap.callback.IBleConnectManager;
import com.ralsadex.libsoftap.core.ResultDispatcher;

/**
 * 中转别人持有的中间对象
 */
public class MiddleWare {
    public ResultDispatcher dispatcher;
    public Context context;
    public Network network;
    public ConnectivityManager.NetworkCallback connectDeviceWifiCallback;
    public BluetoothGatt gatt;
    public IBleConnectManager bleConnectManager;
    public BindResult bindResult;
    public String deviceId;
    public String devMac;
    public String bindCode;

    //这个标志位主要是标记设备是否已经手动连上了
    public boolean isDeviceConnectByHand = false;

    /**
     * Clears only context, dispatcher, network, the Wi-Fi callback and gatt; bleConnectManager,
     * bindResult, the identifier strings and the connected flag keep their values.
     */
    public void release() {
        context = null;
        dispatcher = null;
        network = null;
        connectDeviceWifiCallback = null;
        gatt = null;
    }
}
