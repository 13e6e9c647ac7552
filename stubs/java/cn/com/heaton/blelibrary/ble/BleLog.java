// Stand-in for the heaton BLE library (cn.com.heaton.blelibrary), not served: Android's Bluetooth LE API.
package cn.com.heaton.blelibrary.ble;

import android.util.Log;

/**
 * 蓝牙日志，受Ble.options().setLogBleEnable控制
 */
public class BleLog {

    public static void e(String tag, String msg) {
        if (Ble.options().logBleEnable) {
            Log.e(tag, msg);
        }
    }
}
