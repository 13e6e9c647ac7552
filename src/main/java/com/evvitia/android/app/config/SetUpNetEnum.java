package com.evvitia.android.app.config;

/**
 * 设备接入方式(设备的 setUpNet 字段)
 */
public enum SetUpNetEnum {
    MengBaiHeSdk("MengBaiHeSdk"),//萌百合
    MpeBluetooth("MpeBluetooth"),//蓝牙直连
    MpeBluetoothConnection("MpeBluetoothConnection"),//蓝牙长连接
    YiLaiCloudConnection("YiLaiCloudConnection"),//易来云
    BackAudioSdk("BackAudioSdk"),//背景音乐
    HaoEnParent("HaoEnParent"),//网关
    TCLSdk("TCLSdk"),//TCL
    YsDoorSdk("YsDoorSdk"),//萤石门锁
    YsMonitorSdk("YsMonitorSdk");//萤石摄像头

    /**
     * Matching against the setUpNet field uses this string, not name(). A renamed constant keeps
     * matching only while this string stays the same.
     */
    private final String value;

    SetUpNetEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
