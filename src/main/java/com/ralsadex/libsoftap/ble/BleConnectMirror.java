/*
 * Connects to one BluetoothDevice through the BleManager base class and exposes a write path and
 * an indication stream. connect enqueues the connection. Once connected,
 * isRequiredServiceSupported picks SERVICE_UUID_NEW or, failing that, SERVICE_UUID_OLD and stores
 * its write and indicate characteristics. initialize then negotiates the MTU and enables
 * indications. Lifecycle events go to one BleConnectCallback, while write results and incoming
 * indications go to each registered BleOperatorCallback; destroy disconnects, closes and drops all
 * callbacks.
 */
package com.ralsadex.libsoftap.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.support.annotation.NonNull;

import com.ralsadex.libsoftap.ble.encypt.ByteUtil;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.callback.AfterCallback;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.FailCallback;
import no.nordicsemi.android.ble.callback.MtuCallback;
import no.nordicsemi.android.ble.callback.SuccessCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

public class BleConnectMirror extends BleManager {
    private static final String TAG = "softap";
    /**
     * Checked only when SERVICE_UUID_NEW is absent; finding this one leaves isSupportEncrypt
     * false.
     */
    private final UUID SERVICE_UUID_OLD = UUID.fromString("0000f100-0000-1000-8000-00805f9b34fb");
    /**
     * Checked first; finding it sets isSupportEncrypt to true.
     */
    private final UUID SERVICE_UUID_NEW = UUID.fromString("0000f200-0000-1000-8000-00805f9b34fb");
    private BluetoothDevice mBluetoothDevice;
    /**
     * Set by handleServiceUuid and cleared in onServicesInvalidated; writeBytes uses whatever
     * value it holds at the time of the call.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic indicateCharacteristic;
    private BleConnectCallback mBleConnectCallback;
    /**
     * Copy-on-write, so the indication and write callbacks can iterate while read or
     * removeOperatorCallback change the list.
     */
    private List<BleOperatorCallback> mBleOperatorCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Set by which service the device offers; it also decides whether writeBytes logs the data as
     * hex or as text.
     */
    private boolean isSupportEncrypt = false;

    public BleConnectMirror(@NonNull Context context, BluetoothDevice bluetoothDevice) {
        super(context);
        mBluetoothDevice = bluetoothDevice;
    }

    public void connect(BleConnectCallback connectCallback) {
        this.mBleConnectCallback = connectCallback;
        // The observer is installed before connecting, so onDeviceReady and onDeviceDisconnected
        // reach mBleConnectCallback from the first attempt on.
        setConnectionObserver(connectionObserver);
        // Connects directly rather than with auto-connect, with a 40_000 ms timeout and up to 3
        // retries spaced 2000 ms apart; if the request finally fails, onConnectFail is reported.
        connect(mBluetoothDevice).useAutoConnect(false).timeout(40_000).retry(3, 2000).done(new SuccessCallback() {
            @Override
            public void onRequestCompleted(@NonNull BluetoothDevice device) {
                TLogUtils.iTag(TAG, "蓝牙连接过程完成");
            }
        }).fail(new FailCallback() {
            @Override
            public void onRequestFailed(@NonNull BluetoothDevice device, int status) {
                TLogUtils.iTag(TAG, "蓝牙连接过程有失败");
                if (mBleConnectCallback != null) {
                    mBleConnectCallback.onConnectFail();
                }
            }
        }).enqueue();
    }

    @NonNull
    @Override
    protected BleManagerGattCallback getGattCallback() {
        return new BleManagerGattCallback() {
            @Override
            public boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
                // SERVICE_UUID_NEW wins even when both services exist. Returning false when
                // neither is present makes the base class treat the device as unsupported.
                BluetoothGattService confService2 = gatt.getService(SERVICE_UUID_NEW);
                if (confService2 != null) {
                    handleServiceUuid(confService2);
                    isSupportEncrypt = true;
                    return true;
                } else {
                    BluetoothGattService confService1 = gatt.getService(SERVICE_UUID_OLD);
                    if (confService1 != null) {
                        handleServiceUuid(confService1);
                        isSupportEncrypt = false;
                        return true;
                    }
                }
                return false;
            }

            @Override
            protected void initialize() {
                // The atomic queue runs the 512-byte MTU request and then the indication enabling
                // back to back; a failed MTU request is only logged and does not stop the queue.
                beginAtomicRequestQueue().add(requestMtu(512).with(new MtuCallback() {
                            @Override
                            public void onMtuChanged(@NonNull BluetoothDevice device, int mtu) {
                                TLogUtils.iTag(TAG, "requestMtu with: " + mtu);
                            }
                        })
                        .fail(new FailCallback() {
                            @Override
                            public void onRequestFailed(@NonNull BluetoothDevice device, int status) {
                                TLogUtils.iTag(TAG, "requestMtu fail: " + status);
                            }
                        })).add(

                                enableIndications(indicateCharacteristic).done(new SuccessCallback() {
                                    @Override
                                    public void onRequestCompleted(@NonNull BluetoothDevice device) {
                                        TLogUtils.iTag(TAG, "enableIndications onRequestCompleted: " + (device != null ? device.getAddress() : "null"));
                                        if (mBleConnectCallback != null) {
                                            mBleConnectCallback.onIndicateEnabled();
                                        }
                                    }
                                }).fail(new FailCallback() {
                                    @Override
                                    public void onRequestFailed(@NonNull BluetoothDevice device, int status) {
                                        TLogUtils.iTag(TAG, "enableIndications onRequestFailed: " + (device != null ? device.getAddress() : "null"));
                                    }
                                }))
                        .done(new SuccessCallback() {
                            @Override
                            public void onRequestCompleted(@NonNull BluetoothDevice device) {
                                TLogUtils.iTag(TAG, "done: " + device.getAddress());
                            }
                        }).enqueue();

                // Each indication's bytes are forwarded to every registered BleOperatorCallback in
                // list order.
                setIndicationCallback(indicateCharacteristic).with(new DataReceivedCallback() {
                    @Override
                    public void onDataReceived(@NonNull BluetoothDevice device, @NonNull Data data) {
                        for (BleOperatorCallback bleOperatorCallback : mBleOperatorCallbacks) {
                            if (bleOperatorCallback != null) {
                                bleOperatorCallback.onReadData(data.getValue());
                            }
                        }
                    }
                });
            }

            @Override
            protected void onServicesInvalidated() {
                TLogUtils.iTag(TAG, "onServicesInvalidated");
                // Cleared so that characteristics from an invalidated service are not reused; the
                // next service discovery sets them again through handleServiceUuid.
                writeCharacteristic = null;
                indicateCharacteristic = null;
            }
        };
    }

    private void handleServiceUuid(BluetoothGattService confService) {
        List<BluetoothGattCharacteristic> characteristics = confService.getCharacteristics();
        // A characteristic with both indicate and write properties is taken only as the indicate
        // one, and when several match, the last one in the list wins.
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            if (hasIndicateProperty(characteristic)) {
                indicateCharacteristic = characteristic;
            } else if (hasWriteProperty(characteristic)) {
                writeCharacteristic = characteristic;
            }
        }
    }

    private boolean hasIndicateProperty(BluetoothGattCharacteristic characteristic) {
        final int properties = characteristic.getProperties();
        // Bit test on the property mask: any characteristic whose properties include INDICATE
        // matches, whatever other bits are set.
        return (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
    }

    private boolean hasWriteProperty(BluetoothGattCharacteristic characteristic) {
        final int properties = characteristic.getProperties();
        // Only PROPERTY_WRITE counts, so a characteristic offering just write-without-response is
        // not selected.
        return (properties & BluetoothGattCharacteristic.PROPERTY_WRITE) != 0;
    }

    private synchronized void disconnectGatt() {
        // close runs inside then(), which fires after the disconnect request finishes, whether it
        // succeeded or failed.
        disconnect().then(new AfterCallback() {
            @Override
            public void onRequestFinished(@NonNull BluetoothDevice device) {
                TLogUtils.iTag(TAG, "disconnect onRequestFinished");
                BleConnectMirror.this.close();
            }
        }).enqueue();
    }

    private ConnectionObserver connectionObserver = new ConnectionObserver() {
        @Override
        public void onDeviceConnecting(@NonNull BluetoothDevice device) {
            TLogUtils.iTag(TAG, "onDeviceConnecting");
        }

        @Override
        public void onDeviceConnected(@NonNull BluetoothDevice device) {
            TLogUtils.iTag(TAG, "onDeviceConnected");
        }

        @Override
        public void onDeviceFailedToConnect(@NonNull BluetoothDevice device,
                                            int reason) {
            TLogUtils.iTag(TAG, "onDeviceFailedToConnect");
        }

        @Override
        public void onDeviceReady(@NonNull BluetoothDevice device) {
            TLogUtils.iTag(TAG, "onDeviceReady");
            if (mBleConnectCallback != null) {
                // Success is tied to onDeviceReady rather than onDeviceConnected, so it is
                // reported only after the service check and initialize.
                mBleConnectCallback.onConnectSuccess();
            }
        }

        @Override
        public void onDeviceDisconnecting(@NonNull BluetoothDevice device) {
            TLogUtils.iTag(TAG, "onDeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(@NonNull BluetoothDevice device,
                                         int reason) {
            TLogUtils.iTag(TAG, "onDeviceDisconnected");
            if (mBleConnectCallback != null) {
                mBleConnectCallback.onDisconnected();
            }
        }
    };

    @Override
    public void log(int priority, @NonNull String message) {
        super.log(priority, message);
        // Every library log line is also written under the NordicTAG tag, in addition to the base
        // class handling.
        TLogUtils.iTag("NordicTAG", message);
    }

    @Override
    protected boolean shouldClearCacheWhenDisconnected() {
        // Asks the base class to clear the device's GATT cache on disconnect, so the next
        // connection discovers services again.
        return true;
    }

    public boolean isSupportEncrypt() {
        return isSupportEncrypt;
    }

    public void writeBytes(final byte[] procedureData) {
        // With isSupportEncrypt the payload is logged as hex; otherwise it is decoded as text with
        // the platform charset.
        TLogUtils.iTag(TAG, "写数据给蓝牙固件=" + (isSupportEncrypt ? ByteUtil.bytesToHexString(procedureData) : new String(procedureData)));
        writeCharacteristic(writeCharacteristic, procedureData).done(new SuccessCallback() {
            @Override
            public void onRequestCompleted(@NonNull BluetoothDevice device) {
                for (BleOperatorCallback bleOperatorCallback : mBleOperatorCallbacks) {
                    if (bleOperatorCallback != null) {
                        // Status 0 reports success; on failure the library's status code is passed
                        // along with the same bytes.
                        bleOperatorCallback.onWriteCallback(0, procedureData);
                    }
                }
            }
        }).fail(new FailCallback() {
            @Override
            public void onRequestFailed(@NonNull BluetoothDevice device,
                                        int status) {
                for (BleOperatorCallback bleOperatorCallback : mBleOperatorCallbacks) {
                    if (bleOperatorCallback != null) {
                        bleOperatorCallback.onWriteCallback(status, procedureData);
                    }
                }
            }
        }).enqueue();
    }

    public void read(BleOperatorCallback bleOperatorCallback) {
        // Registering the same callback twice keeps one entry. The callback receives indications
        // and write results; this method issues no read request itself.
        if (!mBleOperatorCallbacks.contains(bleOperatorCallback)) {
            mBleOperatorCallbacks.add(bleOperatorCallback);
        }
    }

    public void removeOperatorCallback(BleOperatorCallback bleOperatorCallback) {
        mBleOperatorCallbacks.remove(bleOperatorCallback);
    }

    public synchronized void destroy() {
        // The disconnect is only enqueued, and the callbacks are cleared right after it, so events
        // arriving later find no listener.
        disconnectGatt();
        removeConnectGattCallback();
        clearCharacterCallback();
    }

    private void clearCharacterCallback() {
        if (mBleOperatorCallbacks != null) {
            mBleOperatorCallbacks.clear();
        }
    }

    private void removeConnectGattCallback() {
        mBleConnectCallback = null;
    }
}
