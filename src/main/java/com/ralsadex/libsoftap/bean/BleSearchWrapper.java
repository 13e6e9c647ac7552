/*
 * Groups one BLE scan result: the Android BluetoothDevice, its signal strength, and the MAC and
 * capability text reported for it. It has no logic beyond getters and setters.
 */
package com.ralsadex.libsoftap.bean;

import android.bluetooth.BluetoothDevice;

public class BleSearchWrapper {
    private BluetoothDevice bluetoothDevice;
    /**
     * This is 0 until setBleRssi is called, so an unset wrapper looks the same as a real 0
     * reading.
     */
    private int bleRssi;
    /**
     * This is stored separately from bluetoothDevice, and nothing here keeps it in step with that
     * device's own address.
     */
    private String reportMac;
    private String deviceCapacity;

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public int getBleRssi() {
        return bleRssi;
    }

    public void setBleRssi(int bleRssi) {
        this.bleRssi = bleRssi;
    }

    public String getReportMac() {
        return reportMac;
    }

    public void setReportMac(String reportMac) {
        this.reportMac = reportMac;
    }

    public String getDeviceCapacity() {
        return deviceCapacity;
    }

    public void setDeviceCapacity(String deviceCapacity) {
        this.deviceCapacity = deviceCapacity;
    }
}
