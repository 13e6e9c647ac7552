/*
 * Contract for starting, restarting, stopping and releasing a callback-based BLE search.
 */
package com.ralsadex.libsoftap.ble.search;

public interface IBleSearch {
    void startSearch();


    void startSearch(BleScanCallback callback, BleSearchConfig config);

    void stopSearch(BleScanCallback callback);

    void release();


}
