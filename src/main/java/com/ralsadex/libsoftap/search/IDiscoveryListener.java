/*
 * Callbacks a discovery run uses to report Wi-Fi and Bluetooth state, newly found unconfigured
 * devices, a connected device, and the search timeout.
 */
package com.ralsadex.libsoftap.search;

import com.ralsadex.libsoftap.bean.DeviceInfo;
import com.ralsadex.libsoftap.callback.SearchCallBack;

import java.util.List;

public interface IDiscoveryListener {

    void onWifiStatus(SearchCallBack.WifiStatus status);

    void onBluetoothStatus(SearchCallBack.BluetoothStatus status);

    void onUnConnectedDeviceFound(List<DeviceInfo> devices);

    void onConnectDeviceFound(DeviceInfo deviceInfo);

    void onSearchTimeOut();

}
