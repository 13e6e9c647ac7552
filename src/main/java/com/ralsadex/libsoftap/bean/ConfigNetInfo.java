/*
 * Input for a provisioning run: router SSID, password, Wi-Fi channel and a device-name regex.
 * There are no setters, so all four values are fixed at construction.
 */
package com.ralsadex.libsoftap.bean;

/**
 * 配网入参：路由器信息与设备名称筛选规则
 */
public class ConfigNetInfo {

    //路由器 ssid
    private String ssid;
    //路由器密码
    private String pwd;
    //wifi信道，0 表示不指定
    private int channel;
    //设备名称（热点名/蓝牙名）筛选正则
    private String deviceNameRules;

    public ConfigNetInfo(String ssid, String pwd, int channel, String deviceNameRules) {
        this.ssid = ssid;
        this.pwd = pwd;
        this.channel = channel;
        this.deviceNameRules = deviceNameRules;
    }

    public String getSsid() {
        return ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public int getChannel() {
        return channel;
    }

    public String getDeviceNameRules() {
        return deviceNameRules;
    }

    @Override
    public String toString() {
        return "ConfigNetInfo{" +
                "ssid='" + ssid + '\'' +
                ", pwd='" + (pwd == null ? null : "***") + '\'' +
                ", channel=" + channel +
                ", deviceNameRules='" + deviceNameRules + '\'' +
                '}';
    }
}
