/*
 * Runs one Wi-Fi provisioning step over Bluetooth LE: it connects to the device (or reuses a link
 * already held in the middleware), sends the router SSID, password, bind code and channel, and
 * waits for the device's JSON reply before the action ends. doAction picks the path: reuse, enable
 * Bluetooth first, connect by MAC, or scan by name; BleConnectCallback and BleOperatorCallback
 * then drive the rest asynchronously. When the mirror reports encryption support, the payload is
 * sent only after an ECDH exchange: the app's public key goes out, the firmware's key comes back
 * in onReadData, and the shared key is stored in AESUtils for every later encrypt and decrypt.
 * Progress and failure are reported through mMiddleWare.dispatcher as numeric status codes, and
 * the action finishes through resolve, notifyActionEnd or the 60 s timeout.
 */
package com.ralsadex.libsoftap.action;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.text.TextUtils;

import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.bean.MiddleWare;
import com.ralsadex.libsoftap.bean.UdpConfigReq;
import com.ralsadex.libsoftap.bean.UdpConfigResp;
import com.ralsadex.libsoftap.ble.BleClient;
import com.ralsadex.libsoftap.ble.BleConnectCallback;
import com.ralsadex.libsoftap.ble.BleConnectMirror;
import com.ralsadex.libsoftap.ble.BleOperatorCallback;
import com.ralsadex.libsoftap.ble.encypt.AESUtils;
import com.ralsadex.libsoftap.ble.encypt.ByteUtil;
import com.ralsadex.libsoftap.ble.encypt.CurveHelper;
import com.ralsadex.libsoftap.ble.encypt.SendDataUtil;
import com.ralsadex.libsoftap.core.ConfigReqFactory;
import com.ralsadex.libsoftap.core.UdpResponseParser;
import com.ralsadex.libsoftap.manager.TCLMiniConfigNetManager;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.security.PublicKey;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description  根据扫描到的蓝牙设备连接蓝牙
 */
public class NewConnectBleAction extends BaseAction {

    /**
     * Used both as the scan filter's device name and as the first field of the failure and connect
     * report strings.
     */
    private String bleDevName;
    private String macAddress;
    private String routeSsid;
    private String routePwd;

    private final String protocolType;
    private final String protocolParam;
    private int channel;
    private String mMac;
    private String mDeviceReceivePackage;
    /**
     * Set when a scan starts so handleScanResults can log how many milliseconds it took to find
     * the device.
     */
    private long start;
    /**
     * Written from the scan callback or connectWithMac and read by connectDevice, which builds the
     * mirror from it.
     */
    private volatile BluetoothDevice mBluetoothDevice;
    private BleConnectMirror mBluetoothMirror;
    /**
     * Guard so the receive-package reports (codes 8 and 2001) go out at most once, even if the
     * device replies several times.
     */
    private volatile boolean isReportReceivePackage = false;
    /**
     * Device result code parsed in dealReqAck; it stays "0" until a reply arrives and is what
     * reportFail passes to reportSendInfoFail.
     */
    private String mDeviceReportReason = "0";
    private final boolean hasConnectResult = false;
    /**
     * Guard so dealSendSuc reports 203, 205 and 15 only once, whether success arrives first from a
     * write callback or from a device reply.
     */
    private boolean isDealSuc = false;
    /**
     * These three flags feed reportFail's reason code; each starts false and is set only where the
     * matching step is seen to succeed.
     */
    private boolean reportSendStatus;
    private boolean reportSearchStatus;
    private boolean reportOpenStatus;
    private int mServiceDiscoverCount;
    private BleClient mClient;
    /**
     * The same helper must survive the whole handshake, because it supplies both the public key
     * sent to the device and the private key used in calculateECDH.
     */
    private CurveHelper bleCurveHelper;

    /**
     * The ECDH helper is built here, before any connection exists, so a key is ready when
     * onIndicateEnabled asks for it.
     */
    public NewConnectBleAction(String protocolType, String protocolParam) {
        super("连接设备蓝牙并发送路由信息");
        this.protocolType = protocolType;
        this.protocolParam = protocolParam;
        initEcdhKey();
    }

    private void initEcdhKey() {
        bleCurveHelper = new CurveHelper();
        TLogUtils.dTag("softap", "appPublicKey =" + ByteUtil.bytesToHexString(bleCurveHelper.getSendPublicKey()));
    }

    private void sendAppPublicKey() {
        // 将APP生成的秘钥发送给小机
        sendDataBytes(SendDataUtil.getSendKey(bleCurveHelper.getSendPublicKey()));
    }

    /**
     * Converts the firmware's raw key, derives the shared secret with the app's private key,
     * stores it in AESUtils and then sends the encrypted router info. Any exception is only
     * printed, so nothing is sent and the action waits for another end event or its timeout.
     */
    private void dealFirmwarePublicKey(byte[] firmwarePublicKey) {
        TLogUtils.iTag("softap", "收到了固件的公钥");
        TLogUtils.dTag("softap", "firmwarePublicKey=" + ByteUtil.bytesToHexString(firmwarePublicKey));
        //处理蓝牙公钥
        try {
            PublicKey btPublicKey = bleCurveHelper.readPublicKey(bleCurveHelper.handleBtPublicKey(firmwarePublicKey));
            //计算共享密钥
            byte[] key = bleCurveHelper.calculateECDH(bleCurveHelper.getPrivateKey(), btPublicKey);
            AESUtils.setCommonKey(key);
            sendEncryptedData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends nothing when AESUtils holds no common key, for example on the reuse path before any
     * handshake has completed.
     */
    private void sendEncryptedData() {
        if (AESUtils.getCommonKey() != null) {
            String origin = getSendInfoForDevice();
            TLogUtils.iTag("softap", "sendEncryptedData");
            sendDataBytes(SendDataUtil.getSendData(AESUtils.encrypt(
                    ByteUtil.bytesLengthTo16(origin.getBytes()), AESUtils.getCommonKey(), AESUtils.getVector())));
        }
    }

    /**
     * Used when the mirror reports no encryption support; the same JSON is written as raw bytes.
     */
    private void sendOriginData() {
        sendDataBytes(getSendInfoForDevice().getBytes());
    }

    /**
     * Must run before doAction, because the scan filter, MAC connect and payload all read the
     * fields copied here.
     */
    @Override
    public void onAttach(ConfigRequest configRequest, MiddleWare middleWare) {
        super.onAttach(configRequest, middleWare);
        routeSsid = configRequest.routeSsid;
        routePwd = configRequest.routePwd;
        bleDevName = configRequest.apSsid;
        macAddress = configRequest.mac;
        channel = configRequest.channel;
    }

    private void reportConnectBleSuc() {
        mMiddleWare.dispatcher.reportStatus(201);
    }

    private void reportSendInfoStart() {
        mMiddleWare.dispatcher.reportStatus(202);
    }

    /**
     * Reports 203 and 205 together and records that sending succeeded, which stops reportFail from
     * choosing reason 6.
     */
    private void reportSendInfoSuc() {
        mMiddleWare.dispatcher.reportStatus(203);
        mMiddleWare.dispatcher.reportStatus(205);
        reportSendStatus = true;
    }

    /**
     * Reports code 204 with the device's reason or the write status text as action_des.
     */
    private void reportSendInfoFail(String deviceReason) {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("action_des", deviceReason);
        mMiddleWare.dispatcher.reportStatus(param, 204);
    }

    /**
     * A missing "version" or "params" makes org.json throw JSONException, which dealFirmwareData
     * catches, so in that case neither the state report nor the ack is sent.
     */
    private void dealReportState(String msgId, String response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response);
        String version = jsonObject.getString("version");
        JSONObject params = jsonObject.getJSONObject("params");
        if (params != null) {
            // 上报设备状态数据
            reportDeviceState(response);
            sendReportAck(msgId, version);
        }
    }

    /**
     * The ack is encrypted in the same way as the router info when the mirror supports encryption,
     * so the device can read it in either mode.
     */
    private void sendReportAck(String msgId, String version) {
        String reportAckStr = UdpResponseParser.getReportAck(msgId, version);
        boolean isSupportEncrypt = mBluetoothMirror.isSupportEncrypt();
        TLogUtils.dTag("softap", "sendReportAck=" + reportAckStr + " SupportEncrypt=" + isSupportEncrypt);
        if (isSupportEncrypt) {
            sendDataBytes(SendDataUtil.getSendData(AESUtils.encrypt(
                    ByteUtil.bytesLengthTo16(reportAckStr.getBytes()), AESUtils.getCommonKey(), AESUtils.getVector())));
        } else {
            sendDataBytes(reportAckStr.getBytes());
        }
    }

    private void reportDeviceState(String response) {
        Map<String, Object> param = new HashMap<>();
        param.put("action_des", response);
        mMiddleWare.dispatcher.reportStatus(param, 32);
    }

    /**
     * Treats any non-status message as the reply to the config request: it takes the device MAC
     * and result code, reports the reply, marks sending successful and resolves the action with
     * that MAC.
     */
    private void dealReqAck(String response) {
        mMac = UdpResponseParser.parseConfigJson(response);
        mDeviceReportReason = UdpResponseParser.parseDevParseResult(response);
        TLogUtils.dTag("softap", "parse mac: " + mMac);
        //上报收到包操作日志
        reportReceivePackage(response);
        dealSendSuc();
        resolve(mMac);
    }

    /**
     * The 10 ms sleep runs on the caller's thread between the 203/205 reports and status 15.
     */
    private void dealSendSuc() {
        if (isDealSuc) {
            TLogUtils.dTag("softap", "has report send suc,return");
            return;
        }
        //上报发送成功操作日志
        reportSendInfoSuc();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mMiddleWare.dispatcher.reportStatus(15);
        isDealSuc = true;
    }

    /**
     * The same map is reported twice: first with the full response under code 8, then with
     * action_des overwritten by the parsed code under 2001. For example, a reply without params
     * reports reason "0".
     */
    private void reportReceivePackage(String response) {
        if (isReportReceivePackage) {
            TLogUtils.wTag("softap", "has report mac, return");
            return;
        }
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("action_des", response);
        mMiddleWare.dispatcher.reportStatus(param, 8);
        UdpConfigResp udpConfigResp = UdpConfigResp.fromJson(response);
        String reason = "0";
        if (udpConfigResp.getParams() != null) {
            reason = udpConfigResp.getParams().getCode();
        }
        param.put("action_des", reason);
        mMiddleWare.dispatcher.reportStatus(param, 2001);
        isReportReceivePackage = true;
    }

    /**
     * Releases the shared BleClient singleton on top of the base cleanup.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (mClient != null) {
            mClient.release();
        }
    }

    /**
     * On success the parsed MAC is stored in the middleware for later steps. On failure action_des
     * is "name;ssid" plus an optional third field, e.g. "Dev01;Home". The status callback is
     * unregistered in both cases.
     */
    @Override
    protected void onActionEnd() throws ConfigException {
        super.onActionEnd();
        if (isSuccess()) {
            TLogUtils.iTag("softap", "receive devmac:" + mMac);
            mMiddleWare.devMac = mMac;
            mMiddleWare.dispatcher.postStatus(210);
        } else {
            Map<String, Object> param = new LinkedHashMap<>();
            param.put("action_des", new StringBuilder().append(bleDevName).append(";").append(routeSsid)
                    .append(TextUtils.isEmpty(mDeviceReceivePackage) ? "" : ";" + mDeviceReceivePackage).toString());
            reportFail(param);
        }
        BleClient.getInstance().unregisterBleStatusCallback(mBleStatusCallback);
    }

    /**
     * The reason is chosen by precedence: base 4 if Bluetooth was never seen turning on, else 0;
     * then 5 if the device was not found; then 6 if sending never succeeded, which also emits 204.
     * reportOpenStatus is set only by mBleStatusCallback, so when Bluetooth was already on it
     * stays false. A run that found the device but never sent therefore ends with 6.
     */
    private void reportFail(Map<String, Object> param) {
        if (param == null) {
            param = new LinkedHashMap<>();
            param.put("action_des", mMac);
        }
        int reason;
        if (!reportOpenStatus) {
            reason = 4;
        } else {
            reason = 0;
        }
        if (!reportSearchStatus) {
            reason = 5;
        }
        if (!reportSendStatus) {
            reportSendInfoFail(mDeviceReportReason);
            reason = 6;
        }
        // The bind code is attached only when it is non-empty.
        if (!TextUtils.isEmpty(mMiddleWare.bindCode)) {
            param.put("bindcode", mMiddleWare.bindCode);
        }
        mMiddleWare.dispatcher.reportStatus(param, 6, reason);
    }

    @Override
    protected void onActionStart() {
        super.onActionStart();
        mMiddleWare.dispatcher.postStatus(201);
    }

    /**
     * action_des joins name, protocol type and protocol param with ";", e.g. "Dev01;t;p", and is
     * reported as code 4 when a connect starts.
     */
    private void reportConnect() {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("action_des", TextUtils.join(";", new String[]{
                bleDevName, protocolType, protocolParam
        }));
        mMiddleWare.dispatcher.reportStatus(param, 4);
    }

    /**
     * Everything after this method is asynchronous, so waitActionEnd blocks until a callback
     * resolves or ends the action, or the timeout fires.
     */
    @Override
    protected void doAction() throws Exception {
        mClient = BleClient.getInstance();
        //先复用蓝牙
        BleConnectMirror bleConnectManager = mMiddleWare.bleConnectManager.getBleConnectManager();
        // A connection left in the middleware by an earlier run is reused. Its read callback is
        // pointed at this action and the payload is sent at once, because the indication setup has
        // already happened on that link.
        if (bleConnectManager != null && bleConnectManager.isConnected()) {
            TLogUtils.dTag("softap", "已经连上蓝牙,直接发送路由器信息.");
            reportConnectBleSuc();
            mBluetoothMirror = bleConnectManager;
            mBluetoothMirror.read(mBleOperatorCallback);
            reportSendInfoStart();
            mMiddleWare.dispatcher.postStatus(210);
            if (mBluetoothMirror.isSupportEncrypt()) {
                sendEncryptedData();
            } else {
                sendOriginData();
            }
        } else {
            TLogUtils.dTag("softap", "未连接蓝牙,重新连接");
            // When Bluetooth is off, the flow continues only from mBleStatusCallback once the
            // adapter reports that it is enabled.
            if (!mClient.blueToothEnabled()) {
                mClient.registerBleStatusCallback(mBleStatusCallback);
                mClient.openBlueTooth();
            } else {
                startConfigFlow();
            }
        }
        waitActionEnd();
    }

    /**
     * startConfigFlow runs only on an enable event; a disable event just records false, which
     * reportFail later maps to reason 4.
     */
    private final BleClient.BleStatusCallback mBleStatusCallback = new BleClient.BleStatusCallback() {
        @Override
        public void onStatusChange(boolean blueToothEnable) {
            if (blueToothEnable) {
                startConfigFlow();
            }
            reportOpenStatus = blueToothEnable;
        }
    };

    /**
     * A known MAC skips scanning and counts the device as found straight away; otherwise the
     * device is searched for by name.
     */
    private void startConfigFlow() {
        if (TextUtils.isEmpty(macAddress)) {
            scanBleDevice();
        } else {
            reportSearchStatus = true;
            connectWithMac(macAddress);
        }
    }

    private void connectWithMac(String mac) {
        TLogUtils.dTag("softap", "connect dev with mac: " + mac);
        mBluetoothDevice = mClient.findDevice(mac);
        connectDevice();
    }

    /**
     * The filter matches on the exact bleDevName, so only devices advertising that name reach
     * handleScanResults.
     */
    private void scanBleDevice() {
        TLogUtils.dTag("softap", "开始蓝牙搜索");
        start = System.currentTimeMillis();
        ScanFilter scanFilter = new ScanFilter.Builder().setDeviceName(bleDevName).build();
        ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                TLogUtils.dTag("softap", "onScanResult: " + result.getDevice().getName());
                handleScanResults(result);
            }

            @Override
            public void onScanFailed(int errorCode) {
                // Only error code 10010 is handled: it marks the search failed and ends the action
                // unless the manager reports overseas mode. Other codes are only logged and the
                // action waits for its timeout.
                TLogUtils.dTag("softap", "onScanFailed: ");
                // 搜索超时
                if (errorCode == 10010) {
                    reportSearchStatus = false;
                    if (!TCLMiniConfigNetManager.getInstance().isOverseas()) {
                        TLogUtils.iTag("softap", "搜索设备超时，进行wifi配网 ");
                        notifyActionEnd();
                    }
                }
            }
        };
        mClient.startScan(scanFilter, scanCallback);
    }

    /**
     * Results without a name are ignored. The first named result becomes the target, and the scan
     * is stopped after the connect has been started.
     */
    private void handleScanResults(ScanResult result) {
        BluetoothDevice scanDevice = result.getDevice();
        if (TextUtils.isEmpty(scanDevice.getName())) return;
        reportSearchStatus = true;
        TLogUtils.dTag("softap", "搜索到设备耗时：" + (System.currentTimeMillis() - start) + " ms");
        mBluetoothDevice = scanDevice;
        connectDevice();
        mClient.stopScan();
    }

    /**
     * The read callback is registered before any data can arrive. Storing the mirror in the
     * middleware is what lets doAction reuse the link on a later run.
     */
    private void connectDevice() {
        TLogUtils.dTag("softap", "connectDevice: ");
        mBluetoothMirror = new BleConnectMirror(mClient.getContext(), mBluetoothDevice);
        mBluetoothMirror.connect(mBleConnectCallback);
        mBluetoothMirror.read(mBleOperatorCallback);
        mMiddleWare.bleConnectManager.setBleConnectManager(mBluetoothMirror);
        //  启用通知，onIndicateEnabled() 中发送 SSID 信息
    }

    private final BleConnectCallback mBleConnectCallback = new BleConnectCallback() {
        @Override
        public void onStartConnect() {
            TLogUtils.iTag("softap", "startConnect");
            reportConnect();
        }

        // onConnectFail and onDiscoverServiceFail only post 203; they do not end the action, so
        // the action runs until the timeout unless something else ends it first.
        @Override
        public void onConnectFail() {
            TLogUtils.iTag("softap", "onConnectFail");
            mMiddleWare.dispatcher.postStatus(203);
        }

        @Override
        public void onConnectTimeout() {
            TLogUtils.iTag("softap", "onConnectTimeout");
            reportConnectTimeout();
        }

        @Override
        public void onConnectSuccess() {
            Map<String, Object> param = new LinkedHashMap<>();
            param.put("action_des", new StringBuilder()
                    .append(bleDevName).append(";").append(routeSsid)
                    .append(TextUtils.isEmpty(mDeviceReceivePackage) ? "" : ";" + mDeviceReceivePackage)
                    .toString());
            mMiddleWare.dispatcher.reportStatus(param, 5);
            TLogUtils.iTag("softap", "onConnectSuccess");
        }

        @Override
        public void onDisconnected() {
            TLogUtils.iTag("softap", "onDisconnected");
        }

        // In encrypted mode only the public key goes out here. The router info follows in
        // dealFirmwarePublicKey once the firmware's key has arrived through onReadData.
        @Override
        public void onIndicateEnabled() {
            // 开始给蓝牙固件发数据
            TLogUtils.iTag("softap", "开始给蓝牙固件发数据 isSupportEncrypt=" + mBluetoothMirror.isSupportEncrypt());
            reportSendInfoStart();
            if (mBluetoothMirror.isSupportEncrypt()) {
                // 需要对发数据数据加密，APP需要先向小机发送公钥
                sendAppPublicKey();
            } else {
                sendOriginData();
            }
        }

        @Override
        public void onRequestMtu() {
        }

        @Override
        public void onWriteStateCallback(int code, String msg) {
        }

        @Override
        public void onDiscoverServiceFail() {
            mMiddleWare.dispatcher.postStatus(203);
        }
    };

    /**
     * Uses the same "name;ssid" format as the failure report, under code 2002.
     */
    private void reportConnectTimeout() {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("action_des", new StringBuilder().append(bleDevName).append(";").append(routeSsid)
                .append(TextUtils.isEmpty(mDeviceReceivePackage) ? "" : ";" + mDeviceReceivePackage).toString());
        mMiddleWare.dispatcher.reportStatus(param, 2002);
    }

    /**
     * Builds one JSON request from the router SSID, password, middleware bind code and channel;
     * the encrypted and plain paths both send this text.
     */
    private String getSendInfoForDevice() {
        return ConfigReqFactory.buildUdpConfigReq(routeSsid, routePwd, mMiddleWare.bindCode, channel);
    }

    /**
     * Reports the failure before the base timeout runs. With a null map, action_des is the parsed
     * MAC, which is null if no reply ever arrived.
     */
    @Override
    public void onTimeout() throws ConfigException {
        // 上报失败原因
        reportFail(null);
        super.onTimeout();
    }

    /**
     * 60 000 ms in total for enabling Bluetooth, scanning, connecting and exchanging data.
     */
    @Override
    public long timeout() {
        return 60 * 1000L;
    }

    /**
     * Write results and incoming data for whichever mirror is current, both on a new connection
     * and on a reused one.
     */
    BleOperatorCallback mBleOperatorCallback = new BleOperatorCallback() {
        @Override
        public void onWriteCallback(int status, byte[] data) {
            boolean isSupportEncrypt = mBluetoothMirror.isSupportEncrypt();
            TLogUtils.dTag("softap", "onWriteCallback isSupportEncrypt=" + isSupportEncrypt);
            // In encrypted mode empty notifications are dropped, and a successful write counts
            // only when byte 0 is APP_SEND_DATA, so writes of other packet kinds do not resolve
            // the action.
            if (isSupportEncrypt) {
                if (data == null || data.length == 0) return;
                TLogUtils.dTag("softap", "onWriteCallback=" + ByteUtil.bytesToHexString(data));
                if (status == 0) {
                    if (data[0] == SendDataUtil.APP_SEND_DATA) {
                        dealSendSuc();
                        resolve("ok");
                    }
                } else {
                    // A failed write is parsed as a config request, and the failure is reported
                    // only when its method is "setReq".
                    handleSendRouterInfoFail(status, new String(data));
                }
            } else {
                TLogUtils.dTag("softap", "onWriteCallback=" + data);
                if (status == 0) {
                    dealSendSuc();
                    resolve("ok");
                } else {
                    handleSendRouterInfoFail(status, new String(data));
                }
            }
        }

        // In encrypted mode byte 0 selects the packet kind and the first three bytes are dropped
        // before the payload is used. Packets of any other kind are ignored.
        @Override
        public void onReadData(byte[] data) {
            boolean isSupportEncrypt = mBluetoothMirror.isSupportEncrypt();
            if (isSupportEncrypt) {
                //小机固件加密
                TLogUtils.iTag("softap", "收到蓝牙数据=" + ByteUtil.bytesToHexString(data));
                if (data[0] == SendDataUtil.FIRMWARE_SEND_KEY) {
                    byte[] firmwarePublicKey = new byte[data.length - 3];
                    System.arraycopy(data, 3, firmwarePublicKey, 0, data.length - 3);
                    dealFirmwarePublicKey(firmwarePublicKey);
                } else if (data[0] == SendDataUtil.FIRMWARE_SEND_DATA) {
                    byte[] reportData = new byte[data.length - 3];
                    System.arraycopy(data, 3, reportData, 0, data.length - 3);
                    byte[] encryptData = null;
                    try {
                        //AES解密
                        encryptData = AESUtils.decrypt(reportData, AESUtils.getCommonKey(), AESUtils.getVector());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A failed decryption leaves the result null, so that packet is silently
                    // dropped.
                    if (encryptData != null) {
                        String originStr = ByteUtil.bytesToStrNoZero(encryptData);
                        dealFirmwareData(originStr);
                    }
                }
            } else {
                String originStr = new String(data);
                TLogUtils.iTag("softap", "收到蓝牙数据=" + originStr);
                dealFirmwareData(originStr);
            }

        }
    };

    /**
     * A message such as {"msgId":"device1","method":"reportStatus",...} goes to the state report
     * and ack path; every other parseable JSON is treated as the config reply. Text that is not
     * JSON is printed and dropped.
     */
    private void dealFirmwareData(String originStr) {
        try {
            TLogUtils.iTag("softap", "dealFirmwareData=" + originStr);
            JSONObject jsonObject = new JSONObject(originStr);
            String msgId = jsonObject.optString("msgId");
            String method = jsonObject.optString("method");
            if (!TextUtils.isEmpty(msgId) && msgId.startsWith("device") && TextUtils.equals("reportStatus", method)) {
                dealReportState(msgId, originStr);
            } else {
                dealReqAck(originStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs mBluetoothMirror to be set, which happens in connectDevice or on the reuse path in
     * doAction.
     */
    private void sendDataBytes(byte[] bytes) {
        mBluetoothMirror.writeBytes(bytes);
    }

    /**
     * The status value itself becomes the 204 reason, e.g. a write status of 133 is reported as
     * "133".
     */
    private void handleSendRouterInfoFail(int status, String msg) {
        UdpConfigReq udpConfigReq = UdpConfigReq.fromJson(msg);
        if (udpConfigReq != null) {
            String method = udpConfigReq.getMethod();
            if ("setReq".equals(method)) {
                TLogUtils.dTag("softap", "路由器信息发送失败..");
                reportSendInfoFail(String.valueOf(status));
            }
        }
    }

}
