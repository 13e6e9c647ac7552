/*
 * Plain holder for values taken from one advertisement: a local name, raw manufacturer bytes, a
 * flags byte and a capacity string.
 */
package com.ralsadex.libsoftap.bean;

import java.util.Arrays;

public class ParsedAd {
    // 设备名称
    private String localName;
    // 字节数组
    private byte[] manufacturerData;

    /**
     * Stays 0 until setFlags is called.
     */
    private byte flags;

    //设备能力值
    private String deviceCapacity;

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    /**
     * Returns the stored array itself, and setManufacturerData keeps the caller's array, so edits
     * on either side show through.
     */
    public byte[] getManufacturerData() {
        return manufacturerData;
    }

    public void setManufacturerData(byte[] manufacturerData) {
        this.manufacturerData = manufacturerData;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public String getDeviceCapacity() {
        return deviceCapacity;
    }

    public void setDeviceCapacity(String deviceCapacity) {
        this.deviceCapacity = deviceCapacity;
    }

    @Override
    public String toString() {
        // Arrays.toString prints bytes as signed decimals such as [-1, 2], and prints null when no
        // array is set.
        return "ParsedAd{" +
                "flags=" + flags +
                ", localName='" + localName + '\'' +
                ", manufacturerData=" + Arrays.toString(manufacturerData) +
                ", deviceCapacity='" + deviceCapacity + '\'' +
                '}';
    }
}
