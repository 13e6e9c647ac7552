/*
 * Immutable timing and count settings for one CircleDriver circle, all durations in milliseconds,
 * set once through the constructor.
 */
package com.ralsadex.libsoftap.ble.search;

public class CircleDriverConfig {
    private final long circleInterval;
    /**
     * In CircleDriver, a negative value means unlimited rounds and 0 still runs one round.
     */
    private final int maxSearchCount;
    private final long stopInterval;
    private final long searchCircle;
    private final boolean isContinueSearch;

    public CircleDriverConfig(long circleInterval, long stopInterval, long searchCircle,
                              boolean isContinueSearch, int maxSearchCount) {
        this.circleInterval = circleInterval;
        this.stopInterval = stopInterval;
        this.searchCircle = searchCircle;
        this.isContinueSearch = isContinueSearch;
        this.maxSearchCount = maxSearchCount;
    }


    public long getCircleInterval() {
        return circleInterval;
    }

    public long getStopInterval() {
        return stopInterval;
    }

    public long getSearchCircle() {
        return searchCircle;
    }

    public boolean isContinueSearch() {
        return isContinueSearch;
    }

    public int getMaxSearchCount() {
        return maxSearchCount;
    }
}
