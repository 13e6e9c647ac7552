// Stand-in for the heaton BLE library (cn.com.heaton.blelibrary), not served: Android's Bluetooth LE API.
package cn.com.heaton.blelibrary.ble.model;

/**
 * 广播数据：原始字节和广播中的设备名
 */
public class ScanRecord {
    private final byte[] bytes;
    private final String deviceName;

    public ScanRecord(android.bluetooth.le.ScanRecord record) {
        this.bytes = record.getBytes();
        this.deviceName = record.getDeviceName();
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getDeviceName() {
        return deviceName;
    }
}
