/*
 * Receives write results with their status, and data indicated by the device.
 */
package com.ralsadex.libsoftap.ble;

public interface BleOperatorCallback {

    void onWriteCallback(int status, byte[] data);

    void onReadData(byte[] data);
}
