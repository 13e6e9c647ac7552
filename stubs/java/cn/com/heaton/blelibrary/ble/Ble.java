// Stand-in for the heaton BLE library (cn.com.heaton.blelibrary), not served: Android's Bluetooth LE API.
package cn.com.heaton.blelibrary.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import cn.com.heaton.blelibrary.ble.callback.BleConnectCallback;
import cn.com.heaton.blelibrary.ble.callback.BleScanCallback;
import cn.com.heaton.blelibrary.ble.callback.BleWriteCallback;
import cn.com.heaton.blelibrary.ble.model.BleDevice;
import cn.com.heaton.blelibrary.ble.model.ScanRecord;

/**
 * 蓝牙入口(单例)：扫描(BluetoothLeScanner)、连接与写数据(BluetoothGatt)，回调都在主线程
 */
@SuppressLint("MissingPermission")
public class Ble<T extends BleDevice> {
    private static final String TAG = "Ble";
    //错误码
    public static final int NOT_SUPPORT_BLE = 2005;
    public static final int BLUETOOTH_NOT_OPEN = 2006;
    public static final int NO_PERMISSION = 2007;
    public static final int CONNECT_FAILED = 2031;
    public static final int CONNECT_TIMEOUT = 2032;
    public static final int MAX_CONNECT_NUM = 2033;
    public static final int WRITE_FAILED = 2041;

    private static final Options OPTIONS = new Options();
    @SuppressWarnings("rawtypes")
    private static final Ble INSTANCE = new Ble();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private BluetoothAdapter adapter;
    private final Map<String, T> devices = new HashMap<>();//已知设备，按地址
    private final Map<String, Link> links = new HashMap<>();//连接，按地址
    //扫描状态
    private boolean scanning;
    private ScanCallback scanCallback;
    private BleScanCallback<T> bleScanCallback;
    private final Set<String> scanned = new HashSet<>();
    private final Runnable stopScanRunnable = new Runnable() {
        @Override
        public void run() {
            stopScan();
        }
    };

    /** 一个GATT连接 */
    private class Link {
        final T device;
        final BluetoothGatt gatt;
        final BleConnectCallback<T> callback;
        BleWriteCallback<T> writeCallback;

        Link(T device, BluetoothGatt gatt, BleConnectCallback<T> callback) {
            this.device = device;
            this.gatt = gatt;
            this.callback = callback;
        }
    }

    public interface InitCallback {
        void success();

        void failed(int failedCode);
    }

    /** 全局选项，create()及之后的扫描、连接、写数据都使用 */
    public static class Options {
        boolean logBleEnable = true;
        boolean throwBleException;//替身不抛蓝牙异常，只记下
        boolean autoConnect;
        boolean ignoreRepeat;
        long connectTimeout = 10000L;
        int maxConnectNum = 7;
        long scanPeriod = 10000L;
        UUID uuidService;
        UUID uuidWriteCha;

        public Options setLogBleEnable(boolean logBleEnable) {
            this.logBleEnable = logBleEnable;
            return this;
        }

        public Options setThrowBleException(boolean throwBleException) {
            this.throwBleException = throwBleException;
            return this;
        }

        public Options setAutoConnect(boolean autoConnect) {
            this.autoConnect = autoConnect;
            return this;
        }

        /** true时一次扫描中同一设备只回调一次 */
        public Options setIgnoreRepeat(boolean ignoreRepeat) {
            this.ignoreRepeat = ignoreRepeat;
            return this;
        }

        public Options setConnectTimeout(long connectTimeout) {
            this.connectTimeout = connectTimeout;
            return this;
        }

        public Options setMaxConnectNum(int maxConnectNum) {
            this.maxConnectNum = maxConnectNum;
            return this;
        }

        public Options setScanPeriod(long scanPeriod) {
            this.scanPeriod = scanPeriod;
            return this;
        }

        public Options setUuidService(UUID uuidService) {
            this.uuidService = uuidService;
            return this;
        }

        public Options setUuidWriteCha(UUID uuidWriteCha) {
            this.uuidWriteCha = uuidWriteCha;
            return this;
        }

        public <T extends BleDevice> Ble<T> create(Context context, InitCallback callback) {
            return Ble.create(context, callback);
        }
    }

    public static Options options() {
        return OPTIONS;
    }

    /** 初始化并返回单例；没有蓝牙时failed(NOT_SUPPORT_BLE) */
    @SuppressWarnings("unchecked")
    public static <T extends BleDevice> Ble<T> create(Context context, InitCallback callback) {
        Ble<T> ble = INSTANCE;
        ble.context = context.getApplicationContext();
        BluetoothManager manager = (BluetoothManager) ble.context.getSystemService(Context.BLUETOOTH_SERVICE);
        ble.adapter = manager == null ? null : manager.getAdapter();
        if (callback != null) {
            if (ble.adapter == null) {
                callback.failed(NOT_SUPPORT_BLE);
            } else {
                callback.success();
            }
        }
        return ble;
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * 开始扫描
     *
     * @param scanPeriod 扫描时长(毫秒)，到时自动停止；<=0时用options的时长
     */
    public void startScan(final BleScanCallback<T> callback, long scanPeriod) {
        if (scanning) {
            return;
        }
        if (adapter == null) {
            callback.onScanFailed(NOT_SUPPORT_BLE);
            return;
        }
        BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            callback.onScanFailed(BLUETOOTH_NOT_OPEN);
            return;
        }
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, final ScanResult result) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        onFound(callback, result);
                    }
                });
            }

            @Override
            public void onBatchScanResults(List<ScanResult> results) {
                for (ScanResult result : results) {
                    onScanResult(0, result);
                }
            }

            @Override
            public void onScanFailed(final int errorCode) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bleScanCallback == callback) {
                            handler.removeCallbacks(stopScanRunnable);
                            scanning = false;
                            bleScanCallback = null;
                        }
                        callback.onScanFailed(errorCode);
                    }
                });
            }
        };
        try {
            scanner.startScan(scanCallback);
        } catch (SecurityException e) {
            BleLog.e(TAG, "startScan: " + e);
            callback.onScanFailed(NO_PERMISSION);
            return;
        }
        scanned.clear();
        scanning = true;
        bleScanCallback = callback;
        callback.onStart();
        handler.postDelayed(stopScanRunnable, scanPeriod > 0 ? scanPeriod : OPTIONS.scanPeriod);
    }

    private void onFound(BleScanCallback<T> callback, ScanResult result) {
        if (!scanning || bleScanCallback != callback) {
            return;
        }
        android.bluetooth.le.ScanRecord record = result.getScanRecord();
        String name = record == null ? null : record.getDeviceName();
        if (name == null) {
            try {
                name = result.getDevice().getName();
            } catch (SecurityException e) {
                name = null;
            }
        }
        T device = deviceOf(result.getDevice().getAddress());
        if (name != null) {
            device.setBleName(name);
        }
        if (!scanned.add(device.getBleAddress()) && OPTIONS.ignoreRepeat) {
            return;
        }
        callback.onLeScan(device, result.getRssi(), record == null ? null : record.getBytes());
        if (record != null) {
            callback.onParsedData(device, new ScanRecord(record));
        }
    }

    public void stopScan() {
        if (!scanning) {
            return;
        }
        handler.removeCallbacks(stopScanRunnable);
        scanning = false;
        BleScanCallback<T> callback = bleScanCallback;
        bleScanCallback = null;
        try {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null) {
                scanner.stopScan(scanCallback);
            }
        } catch (RuntimeException e) {//蓝牙已关闭或无权限
            BleLog.e(TAG, "stopScan: " + e);
        }
        callback.onStop();
    }

    @SuppressWarnings("unchecked")
    private T deviceOf(String address) {
        T device = devices.get(address);
        if (device == null) {
            device = (T) new BleDevice(address, null);
            devices.put(address, device);
        }
        return device;
    }

    /**
     * 按MAC地址连接；连接后发现服务，完成时onReady
     */
    public void connect(final String address, final BleConnectCallback<T> callback) {
        final T device = deviceOf(address);
        if (adapter == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            callback.onConnectFailed(device, adapter == null ? NOT_SUPPORT_BLE : CONNECT_FAILED);
            return;
        }
        if (links.containsKey(address)) {//已连接或连接中
            return;
        }
        if (links.size() >= OPTIONS.maxConnectNum) {
            callback.onConnectFailed(device, MAX_CONNECT_NUM);
            return;
        }
        BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Link link = links.get(address);
                        if (link == null || link.gatt != gatt) {
                            return;
                        }
                        if (newState == BluetoothProfile.STATE_CONNECTED) {
                            device.setConnectionState(BluetoothProfile.STATE_CONNECTED);
                            callback.onConnectionChanged(device);
                            if (!gatt.discoverServices()) {
                                fail(link, CONNECT_FAILED);
                            }
                        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                            boolean wasConnected = device.isConnected();
                            links.remove(address);
                            gatt.close();
                            device.setConnectionState(BluetoothProfile.STATE_DISCONNECTED);
                            if (wasConnected) {
                                callback.onConnectionChanged(device);
                            } else {
                                callback.onConnectFailed(device, status);
                            }
                        }
                    }
                });
            }

            @Override
            public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Link link = links.get(address);
                        if (link == null || link.gatt != gatt) {
                            return;
                        }
                        callback.onServicesDiscovered(device, gatt);
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            handler.removeCallbacksAndMessages(link);
                            callback.onReady(device);
                        } else {
                            fail(link, status);
                        }
                    }
                });
            }

            @Override
            public void onCharacteristicWrite(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, final int status) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Link link = links.get(address);
                        if (link == null || link.gatt != gatt || link.writeCallback == null) {
                            return;
                        }
                        BleWriteCallback<T> writeCallback = link.writeCallback;
                        link.writeCallback = null;
                        if (status == BluetoothGatt.GATT_SUCCESS) {
                            writeCallback.onWriteSuccess(device, characteristic);
                        } else {
                            writeCallback.onWriteFailed(device, status);
                        }
                    }
                });
            }
        };
        BluetoothGatt gatt;
        try {
            BluetoothDevice remote = adapter.getRemoteDevice(address);
            gatt = remote.connectGatt(context, OPTIONS.autoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } catch (SecurityException e) {
            BleLog.e(TAG, "connect: " + e);
            callback.onConnectFailed(device, NO_PERMISSION);
            return;
        }
        if (gatt == null) {
            callback.onConnectFailed(device, CONNECT_FAILED);
            return;
        }
        final Link link = new Link(device, gatt, callback);
        links.put(address, link);
        device.setConnectionState(BluetoothProfile.STATE_CONNECTING);
        callback.onConnectionChanged(device);
        //超时：到时仍未就绪则断开并回调失败(以link为token，就绪后移除)
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (links.get(address) == link) {
                    fail(link, CONNECT_TIMEOUT);
                }
            }
        }, link, android.os.SystemClock.uptimeMillis() + OPTIONS.connectTimeout);
    }

    private void fail(Link link, int errorCode) {
        close(link);
        link.callback.onConnectFailed(link.device, errorCode);
    }

    private void close(Link link) {
        handler.removeCallbacksAndMessages(link);
        links.remove(link.device.getBleAddress());
        link.device.setConnectionState(BluetoothProfile.STATE_DISCONNECTED);
        try {
            link.gatt.disconnect();
            link.gatt.close();
        } catch (SecurityException e) {
            BleLog.e(TAG, "close: " + e);
        }
    }

    /** 断开全部连接；仍在连接中的回调onConnectCancel */
    public void disconnectAll() {
        for (final Link link : new ArrayList<>(links.values())) {
            final boolean connecting = link.device.isConnecting();
            close(link);
            if (connecting) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        link.callback.onConnectCancel(link.device);
                    }
                });
            }
        }
    }

    /**
     * 向options设置的服务/写特征写数据，结果回调callback
     *
     * @return 是否已提交写操作
     */
    public boolean write(T device, byte[] data, BleWriteCallback<T> callback) {
        Link link = device == null ? null : links.get(device.getBleAddress());
        BluetoothGattCharacteristic characteristic = null;
        if (link != null && link.device.isConnected() && OPTIONS.uuidService != null && OPTIONS.uuidWriteCha != null) {
            BluetoothGattService service = link.gatt.getService(OPTIONS.uuidService);
            if (service != null) {
                characteristic = service.getCharacteristic(OPTIONS.uuidWriteCha);
            }
        }
        boolean ok = false;
        if (characteristic != null) {
            characteristic.setValue(data);
            link.writeCallback = callback;
            try {
                ok = link.gatt.writeCharacteristic(characteristic);
            } catch (SecurityException e) {
                BleLog.e(TAG, "write: " + e);
            }
            if (!ok) {
                link.writeCallback = null;
            }
        }
        if (!ok) {
            callback.onWriteFailed(device, WRITE_FAILED);
        }
        return ok;
    }
}
