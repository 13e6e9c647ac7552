/*
 * Finds the configured device through a UDP search and resolves with its tid, which onActionEnd
 * stores in mMiddleWare.deviceId. With a known MAC, a result matches when enough characters agree
 * position by position with the MAC from ConfigHelper.convertDid2Mac. Without a MAC, a result
 * matches when the hotspot SSID contains its category. Failure data from the searcher for a
 * matching MAC is recorded. On timeout or an unsuccessful end, that data is reported together with
 * any HTTP failure passed in through dispatchExtra.
 */
package com.ralsadex.libsoftap.action;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.bean.DeviceInfo;
import com.ralsadex.libsoftap.bean.MiddleWare;
import com.ralsadex.libsoftap.core.ConfigHelper;
import com.ralsadex.libsoftap.udp.UdpDeviceSearcher;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 只处理udp或者http请求，搜索设备。不处理弹框
 */
public class FindDeviceAction extends BaseAction {
    /**
     * Starting delay for queryRunnable; getInterval grows it by 2000 ms per call.
     */
    private int queryInterval = 1000;
    private String mDevMac;
    private String devSsid;
    private HandlerThread mThread;
    private Handler mHandler;

    private Map<String, Object> mFailParameters;
    private int mFailAction = 0;

    /**
     * Only logs and reschedules itself with the delay from getInterval, on the thread created by
     * loopQuery.
     */
    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            TLogUtils.dTag("softap", "request xmpp device id");
            mHandler.postDelayed(this, getInterval());
        }
    };

    private static final int MAX_INTERVAL = 9000;

    /**
     * Traced from 1000, successive calls return 3000, 5000, 7000, 9000, 11000, then 11000 forever,
     * because 11000 is above MAX_INTERVAL and no longer grows.
     */
    private long getInterval() {
        int curInterval = queryInterval;
        if (curInterval <= MAX_INTERVAL) {
            queryInterval += 2000;
            curInterval = queryInterval;
        }
        return curInterval;
    }


    public FindDeviceAction(boolean isXmpp) {
        super("发现设备");
        this.mIsXmpp = isXmpp;
    }

    private UdpDeviceSearcher mSearcher;
    private boolean mIsXmpp;
    private String mHttpFailMsg;

    /**
     * Latch so reportHttpRequestMac reports at most once per action instance.
     */
    boolean isReport = false;

    /**
     * 上报httpRequestMac
     */
    private void reportHttpRequestMac(String parameter) {
        if (isReport) return;
        isReport = true;
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("action_des", parameter);
        mMiddleWare.dispatcher.reportStatus(parameters, 17);
    }

    private void reportGetId() {
        HashMap<String, String> httpParams = new HashMap<>(2);
        httpParams.put("ssid", devSsid);
        // The mac key is added only for a non‑empty value longer than 6 characters; the whole map
        // becomes the action_des of report 106.
        if (!TextUtils.isEmpty(mDevMac) && mDevMac.length() > 6) httpParams.put("mac", mDevMac);

        Map<String, Object> parameters = new HashMap<>(1);
        parameters.put("action_des", httpParams);
        mMiddleWare.dispatcher.reportStatus(parameters, 106);
    }

    @Override
    public void onAttach(ConfigRequest request, MiddleWare middleWare) {
        super.onAttach(request, middleWare);
        // A non‑empty MAC already held by the middleware wins over the one in the request.
        this.mDevMac = TextUtils.isEmpty(middleWare.devMac) ? request.mac : middleWare.devMac;
        this.devSsid = request.apSsid;
    }

    @Override
    public void dispose() {
        super.dispose();
        mSearcher.stop();

        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mThread != null) {
            mThread.quit();
        }
    }

    @Override
    protected void onActionStart() {
        super.onActionStart();
        mMiddleWare.dispatcher.postStatus(500);
        mMiddleWare.dispatcher.reportStatus(15);
    }

    @Override
    protected void doAction() throws Exception {
        mSearcher = UdpDeviceSearcher.createForWifiSearch(mDevMac);
        mSearcher.searchDevices(new UdpDeviceSearcher.SearchCallback() {
            @Override
            public void onSearchFinished(List<DeviceInfo> results) {
                // Every result is checked, so onDeviceFind can be called for several devices in
                // one batch.
                for (DeviceInfo info : results) {
                    String deviceIdentification = info.getTid();
                    String deviceMac = info.getDevMac();
                    String category = info.getCategory();
                    if (TextUtils.isEmpty(mDevMac)) {
                        // 没有mac时按设备品类匹配热点名
                        if (!TextUtils.isEmpty(category) && devSsid.contains(category)) {
                            TLogUtils.dTag("softap", "search line device. no match,use deviceId:" + deviceIdentification);
                            onDeviceFind(deviceIdentification);
                        }
                    } else {
                        if (matchMac(deviceMac, true)) {
                            reportSuc(info);
                            onDeviceFind(deviceIdentification);
                        }
                    }
                }
            }
        });

        mSearcher.setBiReporterListener(new UdpDeviceSearcher.BiReporterListener() {
            @Override
            public void report(String deviceMac, String data, int failType) {
                // Only failures from a device whose MAC matches are recorded, without logging; a
                // later failure overwrites an earlier one.
                if (matchMac(deviceMac, false)) {
                    recordFailData(data, failType);
                }
            }
        });
        // The ssid/mac request report 106 is sent only in XMPP mode, after both listeners are
        // installed.
        if (mIsXmpp) {
            reportGetId();
        }
        waitActionEnd();
    }

    private void reportSuc(DeviceInfo info) {
        Map<String, Object> parameters = new HashMap<>(1);
        parameters.put("action_des", formReport(info));
        mMiddleWare.dispatcher.reportStatus(parameters, 25);
    }

    private String formReport(DeviceInfo info) {
        return new Gson().toJson(info);
    }

    @Override
    public void onTimeout() throws ConfigException {
        // Failure reports are sent before BaseAction's timeout handling runs.
        reportHttpFail();
        reportFail();
        super.onTimeout();
    }

    private void recordFailData(String data, int failType) {
        // Type 2 maps to 26 and type 1 to 27; any other type keeps the previous code while the
        // data is still replaced.
        if (failType == 2) {
            mFailAction = 26;
        } else if (failType == 1) {
            mFailAction = 27;
        }
        mFailParameters = new HashMap<>(1);
        mFailParameters.put("action_des", data);
    }

    private void loopQuery() {
        TLogUtils.dTag("softap", "start loop");
        mThread = new HandlerThread("loop_mac");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        mHandler.postDelayed(queryRunnable, 1000);
    }

    /**
     * Counts equal characters at equal positions, after removing colons and lowercasing, up to the
     * shorter length; five or more is a match. Example: "AA:BB:CC:DD:EE:FF" against "aabbcc000000"
     * gives 6 equal positions, a match. A null converted local MAC becomes empty, so nothing
     * matches.
     */
    private boolean matchMac(String deviceMac, boolean needPrint) {
        if (TextUtils.isEmpty(deviceMac)) return false;
        int macCount = 5;
        int index = 0;
        boolean suc = false;
        String receiveMac = deviceMac.replace(":", "").toLowerCase();
        String localDevMac = ConfigHelper.convertDid2Mac(mDevMac);
        if (localDevMac == null) {
            localDevMac = "";
        }
        String localMac = localDevMac.replace(":", "").toLowerCase();
        if (needPrint)
            TLogUtils.dTag("softap", "receiveMac=" + receiveMac + ",localDevMac=" + localMac);
        for (int i = 0; i < receiveMac.length() && i < localMac.length(); i++) {
            if (receiveMac.charAt(i) == localMac.charAt(i)) {
                index++;
            }
        }
        if (index >= macCount) {
            suc = true;
        }
        return suc;
    }


    private void onDeviceFind(String deviceIdentification) {
        resolve(deviceIdentification);
    }

    @Override
    protected void onActionEnd() throws ConfigException {
        super.onActionEnd();
        if (isSuccess()) {
            // mRes holds the value passed to resolve, the tid from onDeviceFind.
            mMiddleWare.deviceId = (String) mRes;
            TLogUtils.iTag("softap", "find device,id: " + mMiddleWare.deviceId);
        } else {
            TLogUtils.dTag("softap", "超时------------------");
            reportHttpFail();
            reportFail();
        }
    }


    private void reportFail() {
        reportFailAction();

        // Builds action_des as "httpParams=ssid:S,mac:M,udp data=D", with D empty when no UDP
        // failure was recorded. Outside XMPP mode null parameters are sent with the codes array.
        String httpParams = "ssid:" + devSsid + ",mac:" + mDevMac;
        String udpFailData = mFailParameters == null ? "" : (String) mFailParameters.get("action_des");
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("action_des",
                "httpParams=" + httpParams + "," + "udp data=" + udpFailData);
        mMiddleWare.dispatcher.reportStatus(!mIsXmpp ? null : parameters, new int[]{21,
                mFailAction == 2 ? 6 : 5});
    }

    private void reportFailAction() {
        // With no recorded failure, code 34 is reported without parameters; otherwise the recorded
        // code is reported with its data.
        int failAction = mFailAction == 0 ? 34 : mFailAction;
        if (mFailAction != 0) {
            mMiddleWare.dispatcher.reportStatus(mFailParameters, failAction);
        } else {
            mMiddleWare.dispatcher.reportStatus(failAction);
        }
    }

    @Override
    public long timeout() {
        // The limit is read from ActionTimeOutParam under key 102.
        return ActionTimeOutParam.get().getParam(102);
    }

    @Override
    public void dispatchExtra(String deviceId, int status, boolean success) {
        // On failure the deviceId argument carries the message text, e.g. status 500 and "not
        // found" give "code:500,msg:not found", kept for reportHttpFail.
        if (success) {
            reportHttpRequestSuc(deviceId);
        } else {
            mHttpFailMsg = "code:" + status + ",msg:" + deviceId;
        }
    }

    private void reportHttpRequestSuc(String deviceId) {
        Map<String, Object> parameters = new HashMap<>(1);
        // action_des joins MAC and id with an underscore, e.g. "aabbcc_123".
        parameters.put("action_des", mDevMac + "_" + deviceId);
        mMiddleWare.dispatcher.reportStatus(parameters, 28);
    }

    private void reportHttpFail() {
        Map<String, Object> parameters = null;
        if (mHttpFailMsg != null) {
            parameters = new HashMap<>(1);
            parameters.put("action_des", mDevMac + "_" + mHttpFailMsg);
        }
        // Report 29 is always sent, with null parameters when dispatchExtra recorded no HTTP
        // failure.
        mMiddleWare.dispatcher.reportStatus(parameters, 29);
    }
}
