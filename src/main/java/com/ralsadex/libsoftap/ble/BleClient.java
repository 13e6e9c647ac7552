/*
 * Process-wide singleton around the Android Bluetooth adapter. init stores the context, manager
 * and adapter, and it must run before the methods that use them. Status listeners sit in a
 * copy-on-write list fed by one broadcast receiver for adapter state changes; the receiver is
 * registered when the first listener arrives and removed when the last one leaves. startScan
 * records the callback, filter and time limit in fields shared with scanLeDevice and
 * stopScanInternal. The scan starts on a single background thread, while its time limit runs on a
 * main-thread handler, and memory-trim events release the search components.
 */
package com.ralsadex.libsoftap.ble;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.ralsadex.libsoftap.ble.search.BleScanner;
import com.ralsadex.libsoftap.ble.search.BleSearchManager;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BleClient {
    private static final String TAG = "BleClient";
    public static final int CODE_BLE_CLOSE = 1000;
    /**
     * Error code handed to the caller's ScanCallback.onScanFailed when the scan time limit runs
     * out, so a timeout arrives through the same path as a platform scan failure.
     */
    public static final int SCAN_TIMEOUT = 10010;
    private final List<BleStatusCallback> statusCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile BleClient INSTANCE = null;
    private BluetoothManager mBluetoothManager;
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * True from the moment a scan is requested until stopScanInternal runs; while it is set,
     * startScan refuses new scans.
     */
    private boolean mScanning;
    private Context mContext;
    private static final long DEF_SCAN_TIME = 10_000;
    /**
     * Scan time limit in milliseconds; -1 means no limit, so no timeout is posted.
     */
    private long mScanTime;
    private ScanCallback mLeScanCallback;
    /**
     * Tracks whether mStatusReceiver is registered, so it is registered only while this is false
     * and unregistered only while it is true.
     */
    private volatile boolean isListenBleStatus = false;
    private ScanFilter mScanFilter;
    /**
     * A single thread, so scan starts run one at a time and off the caller's thread.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    /**
     * Main-looper handler that carries the scan timeout; stopScanInternal clears every pending
     * message on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private BleClient() {
    }

    public static BleClient getInstance() {
        if (INSTANCE == null) {
            synchronized (BleClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BleClient();
                }
            }
        }
        return INSTANCE;
    }

    // 初始化
    public void init(Context context) {
        // Only the first call with a non-null context takes effect; later calls keep the original
        // context, manager and adapter.
        if (mContext != null || context == null) {
            return;
        }
        mContext = context;
        mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // The adapter is null on a device without Bluetooth, which is why blueToothEnabled and
        // openBlueTooth check for it.
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        mContext.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onTrimMemory(int level) {
                TLogUtils.dTag(TAG, "onTrimMemory =" + level);
                // MODERATE and COMPLETE release both the search manager and the scanner, UI_HIDDEN
                // releases only the search manager, and any other level is just logged.
                switch (level) {
                    case TRIM_MEMORY_MODERATE:
                    case TRIM_MEMORY_COMPLETE:
                        TLogUtils.dTag(TAG, "low memory, stop scan.");
                        BleSearchManager.getInstance().release();
                        BleScanner.getInstance().release();
                        break;
                    case TRIM_MEMORY_UI_HIDDEN:
                        TLogUtils.dTag(TAG, "UI_HIDE, stop scan.");
                        BleSearchManager.getInstance().release();
                        break;
                }
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                TLogUtils.dTag(TAG, "onConfigurationChanged");
            }

            @Override
            public void onLowMemory() {
                TLogUtils.dTag(TAG, "onLowMemory");
            }
        });

    }

    public void registerBleStatusCallback(BleStatusCallback callback) {
        if (callback == null) {
            return;
        }
        // Registering the same callback twice keeps one entry, so it is notified once per state
        // change.
        if (!statusCallbacks.contains(callback)) {
            statusCallbacks.add(callback);
        }
        // mContext comes from init, so init must have run before the first registration.
        if (!isListenBleStatus) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            mContext.registerReceiver(mStatusReceiver, filter);
            isListenBleStatus = true;
        }

    }

    public void unregisterBleStatusCallback(BleStatusCallback callback) {
        statusCallbacks.remove(callback);
        // The receiver stays registered until the last callback is removed; if unregistering
        // throws, the flag stays true.
        if (isListenBleStatus && statusCallbacks.isEmpty()) {
            try {
                mContext.unregisterReceiver(mStatusReceiver);
                isListenBleStatus = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final BroadcastReceiver mStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (statusCallbacks.isEmpty()) {
                return;
            }
            // Defaults to 0 when the extra is missing. Only STATE_ON and STATE_OFF are forwarded,
            // so transitional states such as STATE_TURNING_ON reach no callback.
            int action = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
            for (BleStatusCallback statusCallback : statusCallbacks) {
                switch (action) {
                    case BluetoothAdapter.STATE_ON:
                        if (statusCallback != null) {
                            statusCallback.onStatusChange(true);
                        }
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        if (statusCallback != null) {
                            statusCallback.onStatusChange(false);
                        }
                        break;
                }
            }
        }
    };

    @Deprecated
    public void release() {
        stopScan();
    }

    public boolean blueToothEnabled() {
        if (mBluetoothAdapter == null) {
            return false;
        } else {
            // Requires both isEnabled and STATE_ON, so an adapter that is still turning on or off
            // counts as disabled.
            return mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON;
        }
    }

    public boolean blueToothPermissionGrant() {
        return ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH) == PackageManager.PERMISSION_GRANTED;
    }

    // 开启蓝牙
    public void openBlueTooth(Activity activity, int requestCode) {
        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The user's answer comes back in the activity's onActivityResult with this requestCode.
        activity.startActivityForResult(enableBtIntent, requestCode);
    }

    // 开启蓝牙
    public void openBlueTooth() {
        // Turns Bluetooth on without asking the user, and only when an adapter exists and is not
        // already fully on.
        if (mBluetoothAdapter != null && !blueToothEnabled()) {
            mBluetoothAdapter.enable();
        }
    }

    public BluetoothDevice findDevice(String mac) {
        // getRemoteDevice rejects a string that is not a valid Bluetooth address;
        // mBluetoothAdapter must already be set by init.
        return mBluetoothAdapter.getRemoteDevice(mac);
    }

    private synchronized void scanLeDevice(final boolean enable) {
        if (enable) {
            // With the default limit of 10_000 ms, the timeout fires ten seconds after the start,
            // stops the scan and reports SCAN_TIMEOUT (10010) to the same callback. The -1 passed
            // by startScanFree skips this step.
            if (mScanTime != -1) {
                mHandler.postDelayed(() -> {
                    stopScanInternal();
                    mLeScanCallback.onScanFailed(SCAN_TIMEOUT);
                }, mScanTime);
            }
            TLogUtils.dTag(TAG, "start scanLeDevice: ");
            // Set before the executor actually starts the scan, so a second startScan is refused
            // even while the start is still queued.
            mScanning = true;
            mExecutorService.execute(() -> {
                if (mBluetoothAdapter != null) {
                    BluetoothLeScanner scanner = mBluetoothAdapter.getBluetoothLeScanner();
                    if (scanner != null) {
                        // Scans in low-latency mode with a one-element filter list built from
                        // mScanFilter.
                        scanner.startScan(Collections.singletonList(mScanFilter), new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), mLeScanCallback);
                    }
                }
            });
        } else {
            stopScanInternal();
        }
    }

    private void stopScanInternal() {
        TLogUtils.dTag(TAG, "stopScanInternal: ");
        mScanning = false;
        BluetoothLeScanner bluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner != null) {
            bluetoothLeScanner.stopScan(mLeScanCallback);
        }
        // Removing every callback with a null token also cancels the pending timeout, so a manual
        // stop never produces a later SCAN_TIMEOUT.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Deprecated
    public void startScan(ScanCallback leScanCallback, ScanFilter scanFilter, long scanTime) {
        // Silently ignored if Bluetooth is off or a scan is already running; the earlier callback,
        // filter and time then stay in place.
        if (!blueToothEnabled()) {
            return;
        }
        if (mScanning) {
            TLogUtils.dTag(TAG, "is Scanning, return");
            return;
        }
        mLeScanCallback = leScanCallback;
        mScanTime = scanTime;
        mScanFilter = scanFilter;
        scanLeDevice(true);
    }

    @Deprecated
    public void startScan(ScanFilter scanFilter, ScanCallback leScanCallback) {
        startScan(leScanCallback, scanFilter, DEF_SCAN_TIME);
    }

    public void startScanFree(ScanCallback leScanCallback) {
        // An empty ScanFilter matches every advertisement, and -1 disables the time limit, so this
        // scan runs until stopScan.
        startScan(leScanCallback, new ScanFilter.Builder().build(), -1);
    }

    @Deprecated
    public void stopScan() {
        // Does nothing when no scan is marked as running.
        if (mScanning) {
            scanLeDevice(false);
        }
    }

    public boolean isConnected(BluetoothDevice bleDevice) {
        return getConnectState(bleDevice) == BluetoothProfile.STATE_CONNECTED;
    }

    public int getConnectState(BluetoothDevice bleDevice) {
        // A null device is reported as STATE_DISCONNECTED instead of being queried.
        return bleDevice != null ? mBluetoothManager.getConnectionState(bleDevice, BluetoothProfile.GATT) : BluetoothProfile.STATE_DISCONNECTED;
    }


    public BluetoothAdapter getBluetoothAdapter() {
        return mBluetoothAdapter;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Called with true when the adapter reaches STATE_ON and with false at STATE_OFF.
     */
    public interface BleStatusCallback {

        void onStatusChange(boolean open);
    }
}
