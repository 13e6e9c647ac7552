/*
 * Listener for wrapped BLE scan results, the end of a search period, and scan failure codes.
 */
package com.ralsadex.libsoftap.ble.search;

import com.ralsadex.libsoftap.bean.BleSearchWrapper;

import java.util.List;

public interface BleScanCallback {

    void onLeScan(List<BleSearchWrapper> bleSearchWrappers);

    void onSearchTimeout();

    void onScanFailed(int errorCode);
}
