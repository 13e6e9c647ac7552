/*
 * Process-wide singleton wrapping the platform BLE scanner. startScan stores one callback and
 * registers a single shared ScanCallback. Each result is turned into a BleSearchWrapper carrying
 * the device, RSSI, parsed capability and reported MAC. stopScan unregisters the callback, and
 * release also drops it so late results are ignored. startScan and stopScan are synchronized on
 * the instance, and isScanning is volatile so other threads see the current state.
 */
package com.ralsadex.libsoftap.ble.search;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;

import com.ralsadex.libsoftap.bean.BleSearchWrapper;
import com.ralsadex.libsoftap.bean.ParsedAd;
import com.ralsadex.libsoftap.ble.BleClient;
import com.ralsadex.libsoftap.util.BleAdUtils;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 系统 BluetoothLeScanner 的封装，扫描结果带上广播中解析出的能力值和 mac
 */
public class BleScanner {

    private static final String TAG = "BleScanner";
    private static volatile BleScanner INSTANCE;
    private volatile boolean isScanning = false;
    private volatile BleScanCallback mCallback;

    private BleScanner() {
    }

    public static BleScanner getInstance() {
        if (INSTANCE == null) {
            synchronized (BleScanner.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BleScanner();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * One ScanCallback per singleton, so stopScan unregisters exactly what startScan registered.
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // A single result is wrapped in a one-element list so both delivery modes share
            // dispatch.
            dispatch(Collections.singletonList(result));
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            dispatch(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            TLogUtils.wTag(TAG, "onScanFailed: " + errorCode);
            // ALREADY_STARTED means a scan is still running, so the flag stays set. Every other
            // failure marks the scanner idle.
            if (errorCode != ScanCallback.SCAN_FAILED_ALREADY_STARTED) {
                isScanning = false;
            }
            // Read once into a local so a concurrent release cannot null the callback between the
            // check and the call.
            BleScanCallback callback = mCallback;
            if (callback != null) {
                callback.onScanFailed(errorCode);
            }
        }
    };

    public synchronized void startScan(BleScanCallback callback, List<ScanFilter> filters, ScanSettings settings) {
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null) {
            TLogUtils.wTag(TAG, "bluetooth is off, can't scan.");
            // Bluetooth is off or there is no adapter: the method fails at once with
            // CODE_BLE_CLOSE and does not replace the stored callback.
            callback.onScanFailed(BleClient.CODE_BLE_CLOSE);
            return;
        }
        mCallback = callback;
        try {
            // The flag is set only after a successful start. If startScan throws, the flag keeps
            // its prior value and the caller gets CODE_BLE_CLOSE.
            scanner.startScan(filters, settings, mScanCallback);
            isScanning = true;
        } catch (Exception e) {
            TLogUtils.wTag(TAG, "startScan fail: " + e.getMessage());
            callback.onScanFailed(BleClient.CODE_BLE_CLOSE);
        }
    }

    public synchronized void stopScan() {
        // Skips the platform call when no scan is known to be running, so repeated stops do
        // nothing.
        if (!isScanning) {
            return;
        }
        // Cleared before stopping, so it reads false even when the adapter is off or stopScan
        // throws.
        isScanning = false;
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            try {
                scanner.stopScan(mScanCallback);
            } catch (Exception e) {
                TLogUtils.wTag(TAG, "stopScan fail: " + e.getMessage());
            }
        }
    }

    public boolean isScanning() {
        return isScanning;
    }

    public void release() {
        stopScan();
        mCallback = null;
    }

    private BluetoothLeScanner getScanner() {
        BluetoothAdapter adapter = BleClient.getInstance().getBluetoothAdapter();
        // Returns null both for a missing adapter and for a disabled one; callers treat either as
        // Bluetooth off.
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        return adapter.getBluetoothLeScanner();
    }

    private void dispatch(List<ScanResult> results) {
        BleScanCallback callback = mCallback;
        if (callback == null || results == null) {
            return;
        }
        List<BleSearchWrapper> wrappers = new ArrayList<>(results.size());
        for (ScanResult result : results) {
            BleSearchWrapper wrapper = new BleSearchWrapper();
            wrapper.setBluetoothDevice(result.getDevice());
            wrapper.setBleRssi(result.getRssi());
            ScanRecord record = result.getScanRecord();
            // Advertising data is optional here: without raw bytes, the wrapper still carries the
            // device and RSSI.
            if (record != null && record.getBytes() != null) {
                try {
                    ParsedAd ad = BleAdUtils.parseData(record.getBytes());
                    wrapper.setDeviceCapacity(ad.getDeviceCapacity());
                    byte[] data = ad.getManufacturerData();
                    //厂商数据末尾6字节为设备上报的 mac
                    if (data != null && data.length >= 6) {
                        // Shorter manufacturer data leaves the reported MAC unset. With 10 bytes,
                        // indices 4 to 9 are hex-encoded.
                        wrapper.setReportMac(BleAdUtils.bytesToHex(Arrays.copyOfRange(data, data.length - 6, data.length)));
                    }
                } catch (RuntimeException e) {
                    // A parse error only skips capability and MAC for this result; the wrapper is
                    // still added to the list.
                    TLogUtils.wTag(TAG, "parse ad fail: " + e.getMessage());
                }
            }
            wrappers.add(wrapper);
        }
        callback.onLeScan(wrappers);
    }
}
