/*
 * Immutable settings for repeated BLE search rounds, built through Builder. The defaults are 40 s
 * per round, 20 s between rounds, a 4 s delayed stop, no extension, and one round. Scan settings
 * are always low-latency, and no scan filters are supplied.
 */
package com.ralsadex.libsoftap.ble.search;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;

/**
 * 蓝牙循环搜索配置
 */
public class BleSearchConfig {
    //单次搜索时长
    private final long searchCircle;
    //两次搜索的间隔
    private final long circleInterval;
    //请求停止后延迟停止的时长
    private final long stopInterval;
    //正在搜索时再次请求是否延长本次搜索
    private final boolean continueSearch;
    //最大搜索次数，小于0不限次数
    private final int maxSearchCount;
    /**
     * Fixed to SCAN_MODE_LOW_LATENCY for every config; Builder has no setter for it.
     */
    private final ScanSettings scanSettings;

    private BleSearchConfig(Builder builder) {
        searchCircle = builder.searchCircle;
        circleInterval = builder.circleInterval;
        stopInterval = builder.stopInterval;
        continueSearch = builder.continueSearch;
        maxSearchCount = builder.maxSearchCount;
        scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
    }

    public long getSearchCircle() {
        return searchCircle;
    }

    public long getCircleInterval() {
        return circleInterval;
    }

    public long getStopInterval() {
        return stopInterval;
    }

    public boolean isContinueSearch() {
        return continueSearch;
    }

    public int getMaxSearchCount() {
        return maxSearchCount;
    }

    //不设过滤条件，按设备名在回调中筛选
    public List<ScanFilter> getScanFilter() {
        // Null is accepted by the platform scanner and means no filtering.
        return null;
    }

    public ScanSettings getScanSettings() {
        return scanSettings;
    }

    public static class Builder {
        /**
         * Durations are milliseconds: 40 * 1000 is the 40-second round the default helper
         * describes.
         */
        private long searchCircle = 40 * 1000;
        private long circleInterval = 20 * 1000;
        private long stopInterval = 4 * 1000;
        private boolean continueSearch = false;
        /**
         * With the default of 1, only a single round runs unless this is overridden.
         */
        private int maxSearchCount = 1;

        public Builder setSearchCircle(long searchCircle) {
            this.searchCircle = searchCircle;
            return this;
        }

        public Builder setCircleInterval(long circleInterval) {
            this.circleInterval = circleInterval;
            return this;
        }

        public Builder setStopInterval(long stopInterval) {
            this.stopInterval = stopInterval;
            return this;
        }

        public Builder setContinueSearch(boolean continueSearch) {
            this.continueSearch = continueSearch;
            return this;
        }

        public Builder setMaxSearchCount(int maxSearchCount) {
            this.maxSearchCount = maxSearchCount;
            return this;
        }

        public BleSearchConfig build() {
            // Values are copied into final fields, so later Builder changes don't affect configs
            // already built.
            return new BleSearchConfig(this);
        }
    }
}
