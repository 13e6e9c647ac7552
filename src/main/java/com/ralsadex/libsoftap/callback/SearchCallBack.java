package com.ralsadex.libsoftap.callback;

import com.ralsadex.libsoftap.bean.TCLDeviceInfo;

import java.util.List;

/**
 * Search listener; devices arrive through onFindDevice with a SearchStatus telling whether the
 * search is still running or has ended.
 */
public interface SearchCallBack {


    /**
     * 搜索设备结果返回
     *
     * @param type
     * @param devices 设备列表
     */
    void onFindDevice(SearchStatus type, List<TCLDeviceInfo> devices);

    void onProgressChange(int msg);

    /**
     * WIFI 状态监听
     *
     * @param wifiStatus
     */
    void onWifiStatusChange(WifiStatus wifiStatus);

    /**
     * 蓝牙 状态监听
     *
     * @param bluetoothStatus
     */
    void onBluetoothStatusChange(BluetoothStatus bluetoothStatus);

    enum WifiStatus {
        On,     //打开状态
        Off    //关闭状态
    }

    /**
     * Unauthorized is kept apart from Off so a missing permission can be told from a disabled
     * adapter.
     */
    enum BluetoothStatus {
        On,     //打开状态
        Off,    //关闭状态
        Unauthorized    //未授权状态
    }

    enum SearchStatus {
        Find,     //搜索到设备
        Finish    //搜索结束
    }

}
