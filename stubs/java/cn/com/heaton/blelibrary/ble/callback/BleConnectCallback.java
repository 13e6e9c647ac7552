// Stand-in for the heaton BLE library (cn.com.heaton.blelibrary), not served: Android's Bluetooth LE API.
package cn.com.heaton.blelibrary.ble.callback;

import android.bluetooth.BluetoothGatt;

/**
 * 连接回调(主线程)
 */
public abstract class BleConnectCallback<T> {

    /** 连接状态变化(连接中/已连接/断开)，状态见BleDevice.getConnectionState() */
    public abstract void onConnectionChanged(T device);

    /** 连接失败或超时 */
    public void onConnectFailed(T device, int errorCode) {
    }

    /** 服务发现完成，可以读写 */
    public void onReady(T device) {
    }

    /** 连接进行中被disconnectAll取消 */
    public void onConnectCancel(T device) {
    }

    public void onServicesDiscovered(T device, BluetoothGatt gatt) {
    }
}
