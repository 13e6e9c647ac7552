/*
 * Device search contract: set the name pattern, start a timed discovery with a listener, stop it,
 * and read the devices found.
 */
package com.ralsadex.libsoftap.search;

import android.content.Context;

import com.ralsadex.libsoftap.bean.DeviceInfo;

import java.util.List;

public interface ILocalDeviceMgr {

    void setDeviceNameRules(String regular);

    void startDiscovery(Context context, int overtime, IDiscoveryListener listener);

    void stopDiscovery();

    List<DeviceInfo> getLanDevices();
}
