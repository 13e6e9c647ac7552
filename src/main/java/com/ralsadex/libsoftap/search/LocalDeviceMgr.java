/*
 * Singleton that looks for unconfigured devices through repeated Wi-Fi scans and a BLE search at
 * the same time, and reports them to one IDiscoveryListener. startDiscovery first tears down any
 * earlier run and checks location permissions. It then starts a background thread that rescans
 * Wi-Fi every 10 seconds, and a BLE search that follows Bluetooth being switched on and off. Both
 * paths turn names that match the regex from setDeviceNameRules into DeviceInfo objects and pass
 * them to notifyChanged. notifyChanged records them in mDevices, merges them into mUnConfigDevices
 * and hands the merged list to the listener. A timeout or an explicit stopDiscovery stops all
 * scanning, empties both collections and drops the listener and context.
 */
package com.ralsadex.libsoftap.search;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.ralsadex.libsoftap.bean.BleSearchWrapper;
import com.ralsadex.libsoftap.bean.DeviceInfo;
import com.ralsadex.libsoftap.ble.BleClient;
import com.ralsadex.libsoftap.ble.search.BleScanCallback;
import com.ralsadex.libsoftap.ble.search.BleSearchConfig;
import com.ralsadex.libsoftap.ble.search.BleSearchManager;
import com.ralsadex.libsoftap.callback.SearchCallBack;
import com.ralsadex.libsoftap.udp.LocalUdpSearcher;
import com.ralsadex.libsoftap.util.ArraysUtils;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalDeviceMgr implements ILocalDeviceMgr {

    private static final String TAG = "LocalDeviceMgr";
    /**
     * Delay in milliseconds between Wi-Fi scan rounds, so a new round starts every 10 seconds
     * while discovery runs.
     */
    private static final int FIND_INTERVAL = 10 * 1000;
    private static final String SSID_MATCH_TAG = "t*ap";
    private static final String NEW_SSID_MATCH_TAG = "tcl_";
    private WifiManager mWifiManager;
    private boolean isWifiEnable;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private IDiscoveryListener mDiscoveryListener;
    /**
     * startDiscovery and stopDiscovery set and clear it under the object lock; volatile makes the
     * latest value visible to the other threads.
     */
    private volatile Context mContext;
    /**
     * Both location permissions must be granted before any scan starts, and checkPermission stops
     * at the first one that is missing.
     */
    private final String[] necessaryPermissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    private static final String THREAD_NAME = "discovery";
    /**
     * Regular expression matched against the whole Wi-Fi SSID or BLE name, so it has to be set
     * before scan results arrive.
     */
    private String deviceNameRules;

    /**
     * Holds every device reported during the current run; getLanDevices returns a copy and
     * stopDiscovery empties it. Whether duplicates collapse depends on DeviceInfo's equals and
     * hashCode.
     */
    private final Set<DeviceInfo> mDevices = Collections.synchronizedSet(new HashSet<>());

    /**
     * Holds the list last handed to the listener; notifyChanged replaces its contents with each
     * merged result.
     */
    private final List<DeviceInfo> mUnConfigDevices = Collections.synchronizedList(new ArrayList<>());

    private LocalDeviceMgr() {
    }

    /**
     * Class initialization runs once, so the single instance is built on the first call to get().
     */
    private static class InstanceHolder {
        static final ILocalDeviceMgr INSTANCE = new LocalDeviceMgr();
    }

    public static ILocalDeviceMgr get() {
        return LocalDeviceMgr.InstanceHolder.INSTANCE;
    }

    @Override
    public void setDeviceNameRules(String regular) {
        deviceNameRules = regular;
    }

    /**
     * Calls stopDiscovery first so that a second start tears down the previous thread, callbacks
     * and lists; the lock is reentrant, so the nested synchronized call does not block. overtime
     * is in seconds: 30 posts the timeout after 30 * 1000 = 30000 ms, and 0 or less means no
     * timeout.
     */
    @Override
    public synchronized void startDiscovery(Context context, int overtime,IDiscoveryListener listener) {
        stopDiscovery();
        TLogUtils.dTag(TAG, "startDiscovery");
        this.mContext = context;
        this.mDiscoveryListener = listener;
        if (!checkPermission()) {
            TLogUtils.dTag(TAG, "no permission");
            // A missing permission is reported only as a Bluetooth Unauthorized status; no Wi-Fi
            // status is sent and nothing is scanned.
            listener.onBluetoothStatus(SearchCallBack.BluetoothStatus.Unauthorized);
            return;
        }
        // initWifiScan has to run before the timeout is posted, because it creates mHandler.
        initWifiScan();
        initBleScan();
        if (overtime > 0) {
            mHandler.postDelayed(stopSearchRunnable, overtime * 1000);
        }
    }

    /**
     * Runs on the discovery thread when the timeout fires, and notifies the listener before
     * stopDiscovery clears mDiscoveryListener.
     */
    private Runnable stopSearchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mDiscoveryListener != null) {
                mDiscoveryListener.onSearchTimeOut();
            }
            stopDiscovery();
        }
    };

    /**
     * Follows Bluetooth being switched on or off during a run: on restarts the BLE search, off
     * stops it, and each change is reported to the listener.
     */
    private final BleClient.BleStatusCallback mBleStatusCallback = new BleClient.BleStatusCallback() {
        @Override
        public void onStatusChange(boolean status) {
            if (status) {
                startBleSearch();
                if (mDiscoveryListener != null) {
                    mDiscoveryListener.onBluetoothStatus(SearchCallBack.BluetoothStatus.On);
                }
            } else {
                BleSearchManager.getInstance().stopSearch(mBleScanCallback);
                if (mDiscoveryListener != null) {
                    mDiscoveryListener.onBluetoothStatus(SearchCallBack.BluetoothStatus.Off);
                }
            }
        }
    };

    /**
     * Registers the status callback first so that later on/off changes are caught, then searches
     * straight away only if Bluetooth is already enabled.
     */
    private synchronized void initBleScan() {
        if (mContext == null) {
            TLogUtils.dTag(TAG, "context is null, return");
            return;
        }
        BleClient.getInstance().registerBleStatusCallback(mBleStatusCallback);
        if (BleClient.getInstance().blueToothEnabled()) {
            startBleSearch();
            if (mDiscoveryListener != null) {
                mDiscoveryListener.onBluetoothStatus(SearchCallBack.BluetoothStatus.On);
            }
        } else {
            if (mDiscoveryListener != null) {
                mDiscoveryListener.onBluetoothStatus(SearchCallBack.BluetoothStatus.Off);
            }
        }
    }

    private void startBleSearch() {
        BleSearchConfig config = new BleSearchConfig
                .Builder()
                .setSearchCircle(40 * 1000)
                .setCircleInterval(20 * 1000)
                .setStopInterval(4 * 1000)
                .setContinueSearch(false)
                .setMaxSearchCount(-1)
                .build();
        BleSearchManager.getInstance().startSearch(mBleScanCallback, config);
    }

    /**
     * Turns each scanned BLE device whose name matches the rules into a DeviceInfo with configType
     * 2, carrying both its device MAC and its report MAC.
     */
    private final BleScanCallback mBleScanCallback = new BleScanCallback() {
        @Override
        public void onLeScan(List<BleSearchWrapper> bluetoothDevices) {
            for (BleSearchWrapper device : bluetoothDevices) {
                BluetoothDevice bluetoothDevice = device.getBluetoothDevice();
                String bleName = bluetoothDevice.getName();
                if (isTclBleDevice(bleName)) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setSsid(bleName);
                    deviceInfo.setDevMac(bluetoothDevice.getAddress());
                    deviceInfo.setReportMac(device.getReportMac());
                    deviceInfo.setConfigType(2);
                    deviceInfo.setRssi(device.getBleRssi());
                    deviceInfo.setDeviceCapacity(device.getDeviceCapacity());
                    // contains relies on DeviceInfo's equals. A device not already in the reported
                    // list goes to notifyChanged on its own, so each new one triggers a separate
                    // merge and listener call.
                    if (!mUnConfigDevices.contains(deviceInfo)) {
                        TLogUtils.iTag(TAG, ">>> find ble dev: " + bleName);
                        List<DeviceInfo> deviceInfos = new CopyOnWriteArrayList<>();
                        deviceInfos.add(deviceInfo);
                        notifyChanged(deviceInfos);
                    }
                }
            }
        }

        @Override
        public void onSearchTimeout() {

        }

        @Override
        public void onScanFailed(int errorCode) {

        }
    };

    /**
     * Creates a fresh handler thread for each run and queues the first scan at once. The Wi-Fi
     * state is reported once here, and after that only when mFindRunnable sees it change.
     */
    private synchronized void initWifiScan() {
        if (mContext == null) {
            TLogUtils.dTag(TAG, "context is null, return");
            return;
        }
        TLogUtils.iTag(TAG, ">>> 开启wifi设备搜索。。。");
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mHandlerThread = new HandlerThread(THREAD_NAME);
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper());
        mHandler.post(mFindRunnable);
        isWifiEnable = mWifiManager.isWifiEnabled();
        callBackWifiState();
    }

    private void callBackWifiState() {
        if (isWifiEnable) {
            if (mDiscoveryListener != null) {
                mDiscoveryListener.onWifiStatus(SearchCallBack.WifiStatus.On);
            }
        } else {
            if (mDiscoveryListener != null) {
                mDiscoveryListener.onWifiStatus(SearchCallBack.WifiStatus.Off);
            }
        }
    }


    /**
     * Resets the run: quits the thread, drops pending scans and the timeout, stops the BLE and UDP
     * searchers, unregisters the Bluetooth callback, empties both device collections, and nulls
     * the listener so later callbacks report nothing.
     */
    @Override
    public synchronized void stopDiscovery() {
        TLogUtils.dTag(TAG, "stopDiscovery");
        if (mHandlerThread != null) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        BleSearchManager.getInstance().stopSearch(mBleScanCallback);
        BleClient.getInstance().unregisterBleStatusCallback(mBleStatusCallback);
        LocalUdpSearcher.stop();
        mDevices.clear();
        mUnConfigDevices.clear();

        mDiscoveryListener = null;
        mContext = null;
    }

    /**
     * One scan round: requests a new scan, processes the current results, reschedules itself 10
     * seconds later, and reports Wi-Fi only if its enabled state changed since the last round.
     */
    private final Runnable mFindRunnable = new Runnable() {
        @Override
        public void run() {
            boolean startScan = mWifiManager.startScan();
            TLogUtils.iTag(TAG, "local scan result =" + startScan);
            handleScanResult();

            if (mHandler != null) {
                mHandler.postDelayed(this, FIND_INTERVAL);
            }
            boolean wifiStatus = mWifiManager.isWifiEnabled();
            if (wifiStatus != isWifiEnable) {
                isWifiEnable = wifiStatus;
                callBackWifiState();
            }
        }
    };

    /**
     * Returns a copy, so callers can iterate over it while scans keep adding devices; after
     * stopDiscovery it is empty.
     */
    @Override
    public List<DeviceInfo> getLanDevices() {
        return new ArrayList<>(mDevices);
    }

    /**
     * Keeps the matching 2.4 GHz networks, with quote characters stripped from the SSID, the BSSID
     * stored as did, configType 1 and the signal level as rssi. Any exception while reading the
     * results is logged and that round is skipped.
     */
    private void handleScanResult() {
        try {
            List<ScanResult> results = mWifiManager.getScanResults();
            if (results != null && !results.isEmpty()) {
                List<DeviceInfo> devices = new CopyOnWriteArrayList<>();
                for (ScanResult r : results) {
                    TLogUtils.dTag(TAG, "scanResult: " + r.SSID);
                    if (isTclWifiDevice(r)) {
                        //add to UnConnect device list
                        DeviceInfo info = new DeviceInfo();
                        String scanSsid = r.SSID.replace("\"", "");
                        String scanBSSID = r.BSSID;
                        TLogUtils.dTag(TAG, "handleScanResult：" + "scanSsid = " + scanSsid
                                + ", scanBSSID = " + scanBSSID);
                        info.setSsid(r.SSID.replace("\"", ""));
                        info.setDid(r.BSSID);
                        info.setConfigType(1);
                        info.setRssi(r.level);
                        devices.add(info);
                    }
                }
                notifyChanged(devices);
            }

        } catch (Exception e) {
            TLogUtils.wTag(TAG, "get wifi result fail :" + e.getMessage());
        }
    }

    /**
     * String.matches requires the whole name to match: with rules "abc.*", "abc_01" passes but
     * "x_abc" does not.
     */
    private boolean isTclBleDevice(String bleName) {
        if (TextUtils.isEmpty(bleName)) {
            return false;
        }
        return bleName.matches(deviceNameRules);
    }

    /**
     * 5 GHz networks and empty SSIDs are rejected before the name rule is tried.
     */
    private boolean isTclWifiDevice(ScanResult scanResult) {
        if(is5G(scanResult)){
            return false;
        }else if (TextUtils.isEmpty(scanResult.SSID)) {
            return false;
        }
        return scanResult.SSID.matches(deviceNameRules);
    }

    private boolean isRouterDevice(String ssid) {
        return !TextUtils.isEmpty(ssid) && ssid.length() == 10 && ssid.startsWith("TCL_");
    }

    private boolean isRouterDeviceOverseas(String ssid) {
        return !TextUtils.isEmpty(ssid) && (ssid.startsWith(NEW_SSID_MATCH_TAG) || ssid.startsWith("TCL_"));
    }

    /**
     * Treats 4901 to 5899 MHz as 5 GHz: a 5180 MHz result returns true, a 2437 MHz result returns
     * false.
     */
    private boolean is5G(ScanResult scanResult) {
        int frequency = scanResult.frequency;
        return frequency > 4900 && frequency < 5900;
    }

    /**
     * Empty batches are ignored. Every device goes into mDevices, then insertOrUpdate gets the
     * reported list, the batch, and a comparator returning 0 when isEquals matches and -1
     * otherwise. A non-empty result replaces mUnConfigDevices and a copy goes to the listener;
     * with no listener, mUnConfigDevices stays unchanged.
     */
    private void notifyChanged(List<DeviceInfo> devices) {
        if (devices.isEmpty()) {
            return;
        }
        mDevices.addAll(devices);

        List<DeviceInfo> infoList = ArraysUtils.insertOrUpdate(
                mUnConfigDevices,
                devices,
                (old, news) -> {
                    if (isEquals(old, news)) {
                        TLogUtils.dTag(TAG, "update old device mac =" + old.getDevMac() + ",report mac =" + old.getReportMac());
                        TLogUtils.dTag(TAG, "update new device mac =" + news.getDevMac() + ",report mac =" + news.getReportMac());
                        return 0;
                    }
                    return -1;
                }
        );
        if (infoList != null && infoList.size() > 0 && mDiscoveryListener != null) {
            mUnConfigDevices.clear();
            mUnConfigDevices.addAll(infoList);
            mDiscoveryListener.onUnConnectedDeviceFound(new ArrayList<>(infoList));
        }
    }

    /**
     * Iterates over a copy so that it can remove matches from the list it was passed without a
     * ConcurrentModificationException; that list is itself changed and returned.
     */
    private List<DeviceInfo> filterRepeat(List<DeviceInfo> deviceInfoList) {
        List<DeviceInfo> infoList = new ArrayList<>(deviceInfoList);
        for (DeviceInfo device : infoList) {
            for (DeviceInfo unConfigDevice : mUnConfigDevices) {
                if (isEquals(device, unConfigDevice)) {
                    deviceInfoList.remove(device);
                    break;
                }
            }
        }
        return deviceInfoList;
    }

    /**
     * Compares report MACs when both are present, otherwise device MACs: report MACs "A" and ""
     * fall back to device MACs, while "A" and "B" differ even if the device MACs are equal.
     */
    private boolean isEquals(DeviceInfo deviceInfo, DeviceInfo unConfigDevice) {
        String reportMac = deviceInfo.getReportMac();
        String reportMac1 = unConfigDevice.getReportMac();
        if (TextUtils.isEmpty(reportMac) || TextUtils.isEmpty(reportMac1)) {
            return TextUtils.equals(deviceInfo.getDevMac(), unConfigDevice.getDevMac());
        } else {
            TLogUtils.dTag(TAG, "compare device mac  =" + reportMac + ", mac1 =" + reportMac1);
            TLogUtils.dTag(TAG, "TextUtils.equals(reportMac, reportMac1) = " + TextUtils.equals(reportMac, reportMac1));
            return TextUtils.equals(reportMac, reportMac1);
        }
    }

    /**
     * 检测蓝牙或WIFI设备搜索权限
     */
    private synchronized boolean checkPermission() {
        // A null context counts as no permission, so startDiscovery with a null context reports
        // Unauthorized.
        if (mContext == null) {
            TLogUtils.wTag(TAG, "don't have permission");
            return false;
        }
        for (String permission : necessaryPermissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                TLogUtils.wTag(TAG, "don't have permission");
                return false;
            }
        }
        TLogUtils.dTag(TAG, "has permission");
        return true;
    }
}
