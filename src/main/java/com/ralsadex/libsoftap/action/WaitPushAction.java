/*
 * Waits for the device to report, over BLE, whether it joined the network. doAction registers a
 * BLE read listener, starts a background HandlerThread carrying a 60-second finish timer, reports
 * status 104 with the bind code, then calls waitActionEnd. Each incoming BLE payload is decrypted
 * if the link is encrypted, parsed as JSON, and mapped by handleFeedback to status posts, reports
 * and possibly the end of the action. onActionEnd then reports success with the bind result, or
 * reports the blacklist case and throws. dispose clears the timer and quits the thread.
 */
package com.ralsadex.libsoftap.action;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.bean.BindResult;
import com.ralsadex.libsoftap.bean.DeviceFeedbackCode;
import com.ralsadex.libsoftap.ble.BleConnectMirror;
import com.ralsadex.libsoftap.ble.BleOperatorCallback;
import com.ralsadex.libsoftap.ble.encypt.AESUtils;
import com.ralsadex.libsoftap.ble.encypt.ByteUtil;
import com.ralsadex.libsoftap.ble.encypt.SendDataUtil;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WaitPushAction extends BaseAction {

    private static  final int MAX_INTERVAL = 9000;

    private boolean isDeviceRegisterSuc = false;
    /**
     * Set only by handleFeedback's otherError branch; onActionEnd checks it after the success
     * branch to report status 209 and throw.
     */
    private boolean isBacklist = false;
    private int queryInterval = 3 * 1000;
    /**
     * Both are created in startQuery and released in dispose, so finishRunnable runs on its own
     * looper thread rather than the caller's.
     */
    private Handler mHandler;
    private HandlerThread mThread;

    private final Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            TLogUtils.dTag("softap","query with bindCode..." );
            mHandler.postDelayed(this,getInterval());
        }
    };

    private long getInterval(){
        return queryInterval;
    }

    /**
     * Posted by startQuery with a 60000 ms delay; it ends the action and reports codes 24 and 10
     * unless handleFeedback removed it first for a password or Wi-Fi-not-found failure.
     */
    private final Runnable finishRunnable = new Runnable() {
        @Override public void run() {
            notifyActionEnd();
            reportWaitTimeout();
        }
    };

    public WaitPushAction(){
        super("等待云端推送");
    }

    /**
     * Status 602 is posted before doAction runs.
     */
    @Override protected void onActionStart() {
        super.onActionStart();
        mMiddleWare.dispatcher.postStatus(602);
    }

    /**
     * The BLE listener is registered before the timer and the report, and waitActionEnd comes
     * last.
     */
    @Override protected void doAction() throws Exception {
        readData();
        startQuery();
        reportGetDeviceInfo();
        waitActionEnd();
    }

    private void readData() {
        // With no BLE connection no listener is registered, so only the finish timer or the
        // overall timeout can end the action.
        BleConnectMirror bleConnectManager = mMiddleWare.bleConnectManager.getBleConnectManager();
        if (bleConnectManager != null) {
            bleConnectManager.read(new BleOperatorCallback() {
                @Override public void onReadData(byte[] data) {
                    if (bleConnectManager.isSupportEncrypt()) {
                        TLogUtils.wTag("softap","收到蓝牙数据 waitPush ="+ByteUtil.bytesToHexString(data));
                        // In encrypted mode only frames whose first byte equals FIRMWARE_SEND_DATA
                        // are used; the first three bytes are dropped as a header, so a 35-byte
                        // frame gives 32 bytes to AES-decrypt with the common key and vector.
                        if(data[0] == SendDataUtil.FIRMWARE_SEND_DATA){
                            byte[] bodyData = new byte[data.length-3];
                            System.arraycopy(data,3,bodyData,0,data.length-3);
                            try {
                                byte[] aesBytes = AESUtils.decrypt(bodyData, AESUtils.getCommonKey(), AESUtils.getVector());
                                parse(ByteUtil.bytesToStrNoZero(aesBytes));
                            } catch (Exception e) {
                                // A decryption or decoding failure is only printed, and the frame
                                // is dropped.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Without encryption the raw bytes are decoded with the platform default
                        // charset and parsed as they are.
                        TLogUtils.wTag("softap","收到蓝牙数据 waitPush ="+new String(data));
                        parse(new String(data));
                    }
                }

                @Override public void onWriteCallback(int code, byte[] data) {
                }
            });
        }
    }

    /**
     * Acts only on messages whose msgId starts with "device" and whose method is "reportStatus";
     * anything else is ignored. params.result defaults to -1, but a missing params or reasoncode
     * throws JSONException, which is printed and the message dropped.
     */
    private void parse(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            String msgId = jsonObject.optString("msgId");
            boolean isDeviceReport =
                !TextUtils.isEmpty(msgId) && msgId.startsWith("device");
            String method = jsonObject.optString("method");
            boolean isDeviceRegisterReport = TextUtils.equals("reportStatus", method);
            if (isDeviceReport && isDeviceRegisterReport) {
                JSONObject params = jsonObject.getJSONObject("params");
                int result = params.optInt("result", -1);
                int reasonCode = params.getInt("reasoncode");
                handleFeedback(result, reasonCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override protected void onActionEnd()  throws ConfigException{
        // isSuccess and mRes come from BaseAction; on success mRes is cast to BindResult, stored
        // on the middleware, then reported as device id (39) and success (30).
        if (isSuccess()) {
            TLogUtils.dTag("softap","query success." );
            mMiddleWare.bindResult = (BindResult) mRes;
            reportGetDeviceId(mMiddleWare.bindResult);
            reportSuccess(mMiddleWare.bindResult);
        }
        if (isBacklist) {
            reportDeviceBlacklist();
            throw ConfigException.error("设备联网失败");
        }
    }

    private void handleFeedback(int result, int reasonCode) {
        // Branches are tried in this order. Password and Wi-Fi-not-found errors cancel the finish
        // timer and report 207, but neither ends the action here.
        if (DeviceFeedbackCode.isPwdError(result, reasonCode)
            || DeviceFeedbackCode.pwdLengthError(result, reasonCode)) {
            mHandler.removeCallbacks(finishRunnable);
            mMiddleWare.dispatcher.postStatus(302);
            reportDeviceRegisterFail();
        } else if (DeviceFeedbackCode.canNotFindWifi(result, reasonCode)) {
            mHandler.removeCallbacks(finishRunnable);
            mMiddleWare.dispatcher.postStatus(301);
            reportDeviceRegisterFail();

        } else if (DeviceFeedbackCode.otherError(result, reasonCode)) {
            mMiddleWare.dispatcher.postStatus(303);
            isBacklist = true;
            notifyActionEnd();
            //状态在黑名单处理后再具体上传
        } else if (DeviceFeedbackCode.isSuccess(result, reasonCode)) {
            isDeviceRegisterSuc = true;
            reportDeviceRegisterSuc();
        }
    }

    /**
     * Reports 104 with the bind code as action_des.
     */
    private void reportGetDeviceInfo() {
        Map<String,Object> actionDes = new HashMap<>(1);
        actionDes.put("action_des",mMiddleWare.bindCode);
        mMiddleWare.dispatcher.reportStatus(actionDes, new int[]{104});
    }

    private void reportGetDeviceId(BindResult result){
        // A null result reports nothing.
        if (result != null){
            String deviceId = result.getDeviceId();
            Map<String, Object> params = new HashMap<>();
            params.put("action_des",deviceId);
            mMiddleWare.dispatcher.reportStatus(params,new int[]{39});
        }
    }

    /**
     * Reports code 30 with the bind code, not the result's fields.
     */
    private void reportSuccess(BindResult result){
        Map<String,Object> actionDes = new HashMap<>(1);
        actionDes.put("action_des",mMiddleWare.bindCode);
        mMiddleWare.dispatcher.reportStatus(actionDes, new int[]{30});
    }

    private void startQuery(){
        // A new thread is made on each call; a second call would replace the references held for
        // dispose.
        mThread = new HandlerThread("loop_bindCode");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mHandler.postDelayed(finishRunnable,60000L);
    }

    /**
     * Ends the action without the wait-timeout report that finishRunnable sends.
     */
    @Override public void onTimeout() throws ConfigException {
        notifyActionEnd();
    }

    private void reportWaitTimeout(){
        mMiddleWare.dispatcher.reportStatus(
            new int[] { 24, 10 });
    }

    private void reportDeviceRegisterSuc(){
        mMiddleWare.dispatcher.reportStatus(new int[]{206});
        mMiddleWare.dispatcher.reportStatus(new int[]{208});
    }

    private void reportDeviceRegisterFail(){
        mMiddleWare.dispatcher.reportStatus(new int[]{207});
    }

    private void reportDeviceBlacklist(){
        mMiddleWare.dispatcher.reportStatus(new int[] { 209 });
    }

    @Override public long timeout() {
        // 600 seconds, ten times the 60-second finish timer, so finishRunnable normally fires
        // first unless it was cancelled.
        return 600 * 1000;
    }

    @Override
    public void dispose(){
        super.dispose();
        // Removing all callbacks drops a pending finishRunnable before the looper quits; the null
        // checks cover dispose before startQuery.
        if (mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mThread != null){
            mThread.quit();
        }
    }
}
