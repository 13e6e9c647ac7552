/*
 * Supplies a fresh BLE search configuration built entirely from Builder defaults.
 */
package com.ralsadex.libsoftap.ble.search;

public class BleSearchHelper {

    /**
     * 默认搜索配置：搜索一轮 40 秒
     */
    public static BleSearchConfig getDefaultSearchConfig() {
        return new BleSearchConfig.Builder().build();
    }
}
