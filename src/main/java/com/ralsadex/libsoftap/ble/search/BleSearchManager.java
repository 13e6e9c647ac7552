/*
 * Singleton that runs repeated BLE scan rounds on the main looper and passes each result, failure
 * and timeout to every registered callback. An external startSearch registers a callback, loads
 * timings from the config and starts a scan through BleScanner, with this object as the listener.
 * A delayed STOP_SEARCH message ends each round. The handler then either queues START_SEARCH after
 * the circle interval, which runs the no-argument startSearch, or ends the circle with a timeout
 * or a release. Synchronized public methods and main-thread handler code share the count, the stop
 * flag and the callback list.
 */
package com.ralsadex.libsoftap.ble.search;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ralsadex.libsoftap.bean.BleSearchWrapper;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BleSearchManager implements IBleSearch, BleScanCallback {


    private static final String TAG = "BleSearchManager";
    /**
     * Registered listeners; copy-on-write, so the fan-out loops iterate over a snapshot while
     * startSearch and stopSearch add or remove entries.
     */
    private final List<BleScanCallback> mBleScanCallbacks;

    /**
     * Callback from the most recent external start; stopSearch and forceStopSearch act only when
     * called with this exact callback.
     */
    private BleScanCallback currentScanCallback;

    private static final int STOP_SEARCH = 1;
    private static final int START_SEARCH = 2;
    private static final int STOP_CIRCLE = 3;
    private BleSearchConfig mBleSearchConfig;
    private long mStopInterval;
    /**
     * Once true, isContinueSearch returns false, so the next STOP_SEARCH ends the circle instead
     * of scheduling another round; only an external start with a non-null callback clears it.
     */
    private volatile boolean isStopCircle = false;

    /**
     * Length of one scan round in milliseconds; every startSearch overwrites the initial value
     * from the config.
     */
    private long mSearchCircle = 40000;
    private long mCircleInterval;
    private int maxSearchCount;
    /**
     * True when the configured maximum is negative, which means rounds repeat without limit.
     */
    private boolean isCircleWithoutCount = true;
    /**
     * Rounds counted since the last external start; both a fresh scan and a continue-search
     * extension add one.
     */
    private int totalSearchCount = 0;


    /**
     * Decides what happens after a round ends; with maxSearchCount 3, the checks after rounds 1
     * and 2 pass (1<3, 2<3), and the check after round 3 fails (3<3), so the circle times out.
     */
    private boolean isContinueSearch() {
        TLogUtils.dTag(TAG, "isStopCircle =" + isStopCircle + ",isCircleWithoutCount=" + isCircleWithoutCount + ",totalSearchCount=" + totalSearchCount + ",maxSearchCount=" + maxSearchCount);
        if (isStopCircle) {
            return false;
        }
        if (isCircleWithoutCount) {
            return true;
        }
        if (totalSearchCount < maxSearchCount) {
            return true;
        }
        return false;
    }

    /**
     * Every delayed step of the circle runs through this main-looper handler, so each transition
     * happens on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case STOP_SEARCH:
                    TLogUtils.iTag(TAG, "stop search.");
                    BleScanner.getInstance().stopScan();
                    if (isContinueSearch()) {
                        TLogUtils.dTag(TAG, "wait " + mCircleInterval / 1000 + " second, start next search circle ");
                        mHandler.sendEmptyMessageDelayed(START_SEARCH, mCircleInterval);
                    } else {
                        //超时后未找到设备
                        TLogUtils.dTag(TAG, "stop search circle. stop search.");
                        // Drops any queued START or STOP messages so that no further round can
                        // begin.
                        mHandler.removeCallbacksAndMessages(null);
                        // With no listeners left there is nobody to tell about the timeout, so
                        // everything is released; otherwise listeners get onSearchTimeout and stay
                        // registered.
                        if (mBleScanCallbacks.isEmpty()) {
                            release();
                        } else {
                            onSearchTimeout();
                        }
                    }

                    break;
                case START_SEARCH:
                    startSearch();
                    break;
                // Deferred stop queued by stopSearch; it ends the scan and pending rounds but
                // leaves the callbacks registered.
                case STOP_CIRCLE:
                    TLogUtils.dTag(TAG, "stop circle");
                    BleScanner.getInstance().stopScan();
                    mHandler.removeCallbacksAndMessages(null);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    private BleSearchManager() {
        mBleScanCallbacks = new CopyOnWriteArrayList<>();
    }

    private static BleSearchManager INSTANCE;

    public static BleSearchManager getInstance() {
        if (INSTANCE == null) {
            synchronized (BleSearchManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BleSearchManager();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public synchronized void startSearch() {
        if (mBleScanCallbacks.isEmpty()) {
            TLogUtils.dTag(TAG, "ble scan callback is empty, return.");
            stopSearch(null);
            return;
        }
        startSearch(null, mBleSearchConfig, true);
    }

    /**
     * A null config falls back to the default from BleSearchHelper, and the timing fields are
     * replaced before any check below, even when the method returns early.
     */
    private void startSearch(BleScanCallback scanCallback, BleSearchConfig bleSearchConfig, boolean isSelfStart) {
        if (bleSearchConfig != null) {
            mBleSearchConfig = bleSearchConfig;
        } else {
            mBleSearchConfig = BleSearchHelper.getDefaultSearchConfig();
        }
        mStopInterval = mBleSearchConfig.getStopInterval();
        mSearchCircle = mBleSearchConfig.getSearchCircle();
        mCircleInterval = mBleSearchConfig.getCircleInterval();
        List<ScanFilter> scanFilters = mBleSearchConfig.getScanFilter();
        ScanSettings scanSettings = mBleSearchConfig.getScanSettings();
        boolean continueSearch = mBleSearchConfig.isContinueSearch();
        // Only external starts reset the count and read the limit; a limit of 0 returns before the
        // callback is registered or a scan begins.
        if (!isSelfStart) {
            totalSearchCount = 0;
            maxSearchCount = mBleSearchConfig.getMaxSearchCount();
            if (maxSearchCount == 0) {
                TLogUtils.dTag(TAG, "search count =0, return.");
                return;
            }
            isCircleWithoutCount = maxSearchCount < 0;
        }

        // A callback is added at most once, but it becomes the current one even when it is already
        // registered.
        if (scanCallback != null) {
            currentScanCallback = scanCallback;
            if (!mBleScanCallbacks.contains(scanCallback)) {
                TLogUtils.dTag(TAG, "add callback:" + scanCallback);
                mBleScanCallbacks.add(scanCallback);
            }
        }
        TLogUtils.dTag(TAG, "mBleCallbackSize =" + mBleScanCallbacks.size());

        // Cancels a deferred stop from stopSearch, so a new start within the stop interval keeps
        // the circle running.
        if (mHandler.hasMessages(STOP_CIRCLE)) {
            mHandler.removeMessages(STOP_CIRCLE);
            TLogUtils.dTag(TAG, "remove latest stop circle");
        }
        // Self-restarts pass a null callback and leave the stop flag alone, so a stop requested
        // mid-circle still takes effect.
        if (scanCallback != null) {
            TLogUtils.dTag(TAG, "reset stop circle flag.");
            isStopCircle = false;
        }

        // No second scan is started. With continueSearch, the pending end of round moves to a full
        // searchCircle from now and counts as a round; without it, the current round keeps its
        // timer.
        if (BleScanner.getInstance().isScanning()) {
            TLogUtils.dTag(TAG, "is searching return");
            if (continueSearch) {
                TLogUtils.dTag(TAG, "continue search. re  search device for " + mSearchCircle / 1000 + " seconds.");
                mHandler.removeMessages(STOP_SEARCH);
                mHandler.sendEmptyMessageDelayed(STOP_SEARCH, mSearchCircle);
                ++totalSearchCount;
            }
            return;
        }
        // The count rises before the scan starts; the first external start with a limit of 2
        // leaves it at 1.
        ++totalSearchCount;
        TLogUtils.iTag(TAG, "start search ：" + totalSearchCount);
        BleScanner.getInstance().startScan(this, scanFilters, scanSettings);
        TLogUtils.dTag(TAG, "search device for " + mSearchCircle / 1000 + " seconds.");
        mHandler.sendEmptyMessageDelayed(STOP_SEARCH, mSearchCircle);
    }

    @Override
    public synchronized void startSearch(BleScanCallback scanCallback, BleSearchConfig bleSearchConfig) {
        startSearch(scanCallback, bleSearchConfig, false);
    }

    @Override
    public synchronized void stopSearch(BleScanCallback scanCallback) {
        mBleScanCallbacks.remove(scanCallback);
        if (scanCallback != currentScanCallback) {
            TLogUtils.dTag(TAG, "stop by another callback, return,currentScanCallback is " + currentScanCallback);
            return;
        }
        TLogUtils.dTag(TAG, "stop search circle after " + mStopInterval / 1000 + " seconds:" + scanCallback);
        isStopCircle = true;
        mHandler.sendEmptyMessageDelayed(STOP_CIRCLE, mStopInterval);
    }


    /**
     * Immediate form of stopSearch: the scan stops and all pending messages are dropped at once,
     * and listeners get no timeout.
     */
    public void forceStopSearch(BleScanCallback scanCallback) {
        if (scanCallback != currentScanCallback) {
            TLogUtils.dTag(TAG, "stop by another callback, return");
            return;
        }
        isStopCircle = true;
        mBleScanCallbacks.remove(scanCallback);
        BleScanner.getInstance().stopScan();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void release() {
        TLogUtils.dTag(TAG, "release");
        mBleScanCallbacks.clear();
        isStopCircle = true;
        BleScanner.getInstance().stopScan();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLeScan(List<BleSearchWrapper> bleSearchWrapper) {
        if (bleSearchWrapper == null) {
            TLogUtils.dTag(TAG, "find null device,return.");
            return;
        }
        for (BleScanCallback callback : mBleScanCallbacks) {
            if (callback != null) {
                callback.onLeScan(bleSearchWrapper);
            }
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        for (BleScanCallback callback : mBleScanCallbacks) {
            if (callback != null) {
                callback.onScanFailed(errorCode);
            }
        }
    }

    @Override
    public void onSearchTimeout() {
        for (BleScanCallback callback : mBleScanCallbacks) {
            if (callback != null) {
                callback.onSearchTimeout();
            }
        }
    }
}
