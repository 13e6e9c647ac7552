/*
 * Holds the device id returned as bind result data, with a toString that shows it.
 */
package com.ralsadex.libsoftap.bean;

/**
 * 绑定结果（云端 bind / get_bind_info 接口返回的 data）
 */
public class BindResult {

    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "BindResult{" +
                "deviceId='" + deviceId + '\'' +
                '}';
    }
}
