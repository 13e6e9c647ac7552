// Stand-in for the heaton BLE library (cn.com.heaton.blelibrary), not served: Android's Bluetooth LE API.
package cn.com.heaton.blelibrary.ble.callback;

import cn.com.heaton.blelibrary.ble.model.ScanRecord;

/**
 * 扫描回调(主线程)
 */
public abstract class BleScanCallback<T> {

    /** 扫描到设备，scanRecord为广播原始字节 */
    public abstract void onLeScan(T device, int rssi, byte[] scanRecord);

    public void onStart() {
    }

    public void onStop() {
    }

    public void onScanFailed(int errorCode) {
    }

    /** 广播数据解析结果 */
    public void onParsedData(T device, ScanRecord scanRecord) {
    }
}
