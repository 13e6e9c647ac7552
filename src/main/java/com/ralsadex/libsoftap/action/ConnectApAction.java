/*
 * Connects the phone to the Wi‑Fi network named by the request's apSsid and apPwd and reports
 * progress through the middleware dispatcher. That network is a device hotspot here; it is a
 * router only when a subclass makes isConnectDevAp return false. doAction calls
 * WifiSupport.clearSSID, registers a connectivity receiver, starts a connection attempt and then
 * starts a HandlerThread. That thread polls the current SSID every 2 s and sends one delayed
 * message. For a device hotspot, success comes from onAvailable of a Wi‑Fi NetworkRequest that
 * does not require internet; for a router, it comes when the legacy Wi‑Fi NetworkInfo reports
 * connected. A Wi‑Fi‑off broadcast ends the action early, and dispose tears down the thread, the
 * receiver and, unless successful, the network callback.
 */
package com.ralsadex.libsoftap.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.bean.MiddleWare;
import com.ralsadex.libsoftap.util.TLogUtils;
import com.ralsadex.libsoftap.util.WifiSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * 1、2s 间隔查询当前wifi状态，如果未连接上，就连接上
 * 2、连接路由器时，如果在20s内都不能连接外网，需要提示用做路由器wifi密码输错
 * timeout 10分钟没连上，任务结束
 */
public class ConnectApAction extends BaseAction implements Handler.Callback {

    private static final long CHECK_DEVICE_TIME_OUT = 20 * 1000;
    /**
     * What codes for mHandler messages, handled in handleMessage; the values only need to differ
     * from each other.
     */
    private static final int CHECK_ROUTE_PWD = 549;
    private static final int CHECK_TIME_OUT = 928;
    private static final int CONNECT_BY_HAND = 764;
    private static final int CONNECT_DEVICE_WIFI_BY_HAND = 930;

    /**
     * Set in onAttach; ssid is compared with the bare SSID from getCurrentWifiSSID, so it must
     * hold the name without quotes.
     */
    protected String ssid, pwd;
    /**
     * The callback currently registered by requestAvailableNetwork; releaseLastRequest unregisters
     * the old one first, so at most one is registered at a time. After a successful device
     * connection it is handed to the middleware and left registered.
     */
    private ConnectivityManager.NetworkCallback mCallback;
    private ConnectivityManager mConnectivityManager;
    private Handler mHandler;
    private HandlerThread mThread;
    private final boolean isXmpp;
    private BroadcastReceiver mBroadcastReceiver;
    private WifiManager mWifiManager;
    private Context mContext;
    /**
     * Placeholder SSID that WifiManager returns when the real name is not available; checkCurWifi
     * treats it like an empty SSID and retries the connection.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private final boolean isDeviceConnectWifiByHand = false;
    private String mProtocolType;
    private String mProtocolParam;

    /**
     * Leaves mProtocolType and mProtocolParam null, so the start report reads "ssid;null;null".
     */
    public ConnectApAction(boolean isXmpp) {
        super("连接设备热点");
        this.isXmpp = isXmpp;
    }

    public ConnectApAction(boolean isXmpp, String protocolType, String protocolParam) {
        super("连接设备热点");
        this.isXmpp = isXmpp;
        this.mProtocolType = protocolType;
        this.mProtocolParam = protocolParam;
    }

    /**
     * Must run before onActionStart and doAction, which rely on ssid, mContext and mWifiManager
     * set here.
     */
    @Override
    public void onAttach(ConfigRequest request, MiddleWare middleWare) {
        super.onAttach(request, middleWare);
        this.ssid = request.apSsid;
        this.pwd = request.apPwd;
        mContext = middleWare.context;
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * For a device hotspot it posts 200 and reports 4 with action_des "ssid;type;param", for
     * example "Dev-1;ap;x". The ConnectivityManager obtained at the end is needed later by
     * requestAvailableNetwork and dispose.
     */
    @Override
    protected void onActionStart() {
        super.onActionStart();
        TLogUtils.dTag("softap", ">>> 开始连接wifi [" + ssid + "]");
        if (isConnectDevAp()) {
            mMiddleWare.dispatcher.postStatus(200);
            Map<String, Object> parameters = new HashMap<>();
            parameters.put("action_des", ssid + ";" + mProtocolType + ";" + mProtocolParam);
            mMiddleWare.dispatcher.reportStatus(parameters, 4);
        } else {
            reportRouterConnectAp();
        }

        mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Returns true here, so the router branches throughout the class run only in a subclass that
     * overrides this.
     */
    protected boolean isConnectDevAp() {
        return true;
    }

    /**
     * 上报连接路由器热点
     */
    private void reportRouterConnectAp() {
        Map<String, Object> parameters = new HashMap<>();
        parameters.put("action_des", ssid);
        mMiddleWare.dispatcher.reportStatus(parameters, 11);
    }

    /**
     * The receiver is registered before the first connect so that Wi‑Fi being switched off during
     * the attempt is caught. Results arrive later through resolve or notifyActionEnd from the
     * receiver, the handler thread or the network callback.
     */
    @Override
    protected void doAction() throws Exception {
        WifiSupport.clearSSID(mMiddleWare.context, ssid);
        registerNetReceiver();
        connectWifi();
        startLoop();
        waitActionEnd();
    }

    /**
     * Runs on the loop_wifi thread, first 1 s after startConnect and then every 2000 ms, until
     * checkCurWifi returns true or stopConnect removes it.
     */
    private final Runnable mCheckWifiRunnable = new Runnable() {
        @Override
        public void run() {
            boolean connected = checkCurWifi();
            if (!connected) {
                mHandler.postDelayed(this, 2000);
            }
        }
    };

    private void registerNetReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Only the Wi‑Fi‑disabled case is acted on; every other connectivity change is
                // ignored here.
                boolean enableWifi = WifiSupport.isWifiEnable(context);
                if (!enableWifi) {
                    TLogUtils.dTag("softap", "wifi not enable ");
                    stopConnect();
                    // A broadcast can arrive before startLoop has created mHandler, hence the null
                    // check. Clearing all messages also cancels the pending 20 s or 30 s message.
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    if (isConnectDevAp()) {
                        mMiddleWare.dispatcher.postStatus(202);
                    } else {
                        mMiddleWare.dispatcher.postStatus(402);
                    }
                    // Ends the action without calling resolve, so onActionEnd takes the failure
                    // branch.
                    notifyActionEnd();
                }
            }
        };
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Failure throws error code 6, 1. On device success the live network callback moves to
     * middleware.connectDeviceWifiCallback, which is why dispose does not unregister it in that
     * case.
     */
    @Override
    protected void onActionEnd() throws ConfigException {
        if (!isSuccess()) {
            throw ConfigException.error("连接wifi失败", 6, 1);
        } else {
            if (isConnectDevAp()) {
                mMiddleWare.dispatcher.postStatus(220);
                mMiddleWare.connectDeviceWifiCallback = mCallback;
            } else {
                mMiddleWare.dispatcher.postStatus(420);
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        TLogUtils.dTag("softap", "连接wifi/热点过程 dispose : \n" +
                "1、释放 Handler 的所有 callback 和 message\n" +
                "2、退出线程\n" +
                "3、解注册wifi状态监听广播");
        // Pending callbacks are removed before the thread's looper is quit so nothing queued runs
        // during teardown.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mThread != null) {
            mThread.quit();
        }

        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }

        // Unregistering happens only on failure; on success the middleware holds the callback and
        // the request must stay active.
        if (isConnectDevAp() && mConnectivityManager != null && mCallback != null) {
            if (!isSuccess()) {
                TLogUtils.dTag("softap", "connect device wifi fail, unregister network callback");
                mConnectivityManager.unregisterNetworkCallback(mCallback);
                mConnectivityManager = null;
                mCallback = null;
            }
        }
    }

    /**
     * handleMessage runs on this thread. The one‑shot message fires after 30 s for a device
     * hotspot or 20 s for a router, unless dispose or the Wi‑Fi‑off receiver clears it first.
     */
    private void startLoop() {
        mThread = new HandlerThread("loop_wifi");
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), this);
        startConnect();
        if (isConnectDevAp()) {
            mHandler.sendEmptyMessageDelayed(CONNECT_DEVICE_WIFI_BY_HAND, 30000L);
        } else {
            //连接路由器
            mHandler.sendEmptyMessageDelayed(CHECK_ROUTE_PWD, 20000L);
        }
    }

    private void stopConnect() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mCheckWifiRunnable);
        }
    }

    private void startConnect() {
        mHandler.postDelayed(mCheckWifiRunnable, 1000);
    }

    /**
     * An empty or unknown SSID, or a different network, triggers another connect and returns
     * false, so polling continues. A matching SSID on the device path files a new network request
     * and returns true, which stops polling; actual success waits for onAvailable. On the router
     * path, true comes only when Wi‑Fi reports connected, otherwise the one‑time report is sent
     * and polling continues.
     */
    private boolean checkCurWifi() {
        boolean suc = false;
        String curSsid = getCurrentWifiSSID();
        TLogUtils.dTag("softap", "currentWifiSSID :" + curSsid);
        if (UNKNOWN_SSID.equals(curSsid) || TextUtils.isEmpty(curSsid)) {
            connectWifi();
        } else if (curSsid.equals(ssid)) {
            if (isConnectDevAp()) {
                requestAvailableNetwork();
                suc = true;
            } else {
                boolean connect = isWifiConnected(mContext);
                TLogUtils.dTag("softap", "connect =" + connect);
                if (connect) {
                    TLogUtils.dTag("softap", "<<< wifi连接上了");
                    mMiddleWare.dispatcher.reportStatus(12);
                    resolve("ok");
                    suc = true;
                } else {
                    reportCheckDeviceAvailable();
                }
            }
        } else {
            connectWifi();
        }
        return suc;
    }

    /**
     * Latch so reportCheckDeviceAvailable reports at most once per action instance, even though
     * polling and onUnavailable can call it repeatedly.
     */
    private boolean isReport = false;

    private void reportCheckDeviceAvailable() {
        if (isReport) return;
        isReport = true;
        // Code 7 for a device hotspot, 24 for a router, both reported with 2.
        int action = isConnectDevAp() ? 7 : 24;
        mMiddleWare.dispatcher.reportStatus(action, 2);
    }

    /**
     * Returns false for a null context or when no Wi‑Fi NetworkInfo exists.
     */
    private boolean isWifiConnected(Context context) {
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkInfo != null) {
                return wifiNetworkInfo.isConnected();
            }
        }
        return false;
    }

    @Override
    public void resume() {

    }

    /**
     * Android wraps UTF‑8 SSIDs in double quotes, so "\"Dev-1\"" becomes Dev-1 and can be compared
     * with ssid.
     */
    private String getCurrentWifiSSID() {
        return mWifiManager.getConnectionInfo().getSSID().replace("\"", "");
    }

    @Override
    public long timeout() {
        // Ten minutes, 600000 ms.
        return 10 * 60 * 1000;
    }

    private void connectWifi() {
        WifiSupport.connectWifi(mContext, ssid, pwd);
    }

    private int mCurStatus = -1;

    @Override
    public boolean handleMessage(Message msg) {
        // mCurStatus keeps the last message code. Returning false lets Handler fall through to its
        // own handleMessage, which does nothing for this handler.
        mCurStatus = msg.what;
        switch (mCurStatus) {
            // Posts 411 in both modes but reports 13 only for a router; the action keeps running.
            case CHECK_ROUTE_PWD:
                TLogUtils.dTag("softap", "连接wifi/热点过程 CHECK_ROUTE_PWD");
                mMiddleWare.dispatcher.postStatus(411);
                if (!isConnectDevAp()) {
                    mMiddleWare.dispatcher.reportStatus(13, 4);
                }
                break;
            // Ends the action without resolve, so it counts as a failure.
            case CHECK_TIME_OUT:
                TLogUtils.dTag("softap", "连接wifi/热点过程 CHECK_TIME_OUT");
                if (isConnectDevAp()) {
                    mMiddleWare.dispatcher.reportStatus(6, 1);
                }
                notifyActionEnd();
                break;
            case CONNECT_BY_HAND:
                TLogUtils.dTag("softap", "连接wifi/热点过程 CONNECT_BY_HAND");
                mMiddleWare.dispatcher.postStatus(412);
                mMiddleWare.dispatcher.reportStatus(40);
                break;
            // Sets the middleware's hand‑connect flag and posts 305; polling continues, so a later
            // match can still succeed.
            case CONNECT_DEVICE_WIFI_BY_HAND:
                TLogUtils.dTag("softap", "连接WiFi/热点过程 CONNECT_DEVICE_WIFI_BY_HAND");
                mMiddleWare.isDeviceConnectByHand = true;
                mMiddleWare.dispatcher.postStatus(305);
                mMiddleWare.dispatcher.reportStatus(1001);
                break;
            default:
                break;
        }
        return false;
    }

    private void reportFail() {
    }

    @Override
    public void onTimeout() throws ConfigException {
        super.onTimeout();
    }

    /**
     * The default NetworkRequest requires internet capability, so removing it lets a hotspot
     * without internet access satisfy the request. Any earlier callback is released first so
     * repeated matches in checkCurWifi do not stack registrations.
     */
    private void requestAvailableNetwork() {
        releaseLastRequest();
        NetworkRequest.Builder builder = new NetworkRequest.Builder();

        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        NetworkRequest request = builder.build();
        mCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                TLogUtils.dTag("softap", "设备 <<< wifi连接上了,network =" + network);
                // Stores the matched Network in the middleware before resolving the action.
                mMiddleWare.network = network;
                resolve("ok");
                // onAvailable can fire more than once per registration, so report 5 is sent only
                // the first time.
                if (!isConnectSucReported) {
                    mMiddleWare.dispatcher.reportStatus(5);
                    isConnectSucReported = true;
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                TLogUtils.dTag("softap", "onUnavailable");
                // Restarts SSID polling and sends the one‑time availability report.
                startConnect();
                reportCheckDeviceAvailable();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                TLogUtils.dTag("softap", "onCapabilitiesChanged");
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
                TLogUtils.dTag("softap", "onLinkPropertiesChanged");
            }
        };
        mConnectivityManager.requestNetwork(request, mCallback);
    }

    private void releaseLastRequest() {
        // The field is nulled because unregistering the same callback a second time throws
        // IllegalArgumentException.
        if (mConnectivityManager != null && mCallback != null) {
            TLogUtils.dTag("softap", "unregister last network callback.");
            mConnectivityManager.unregisterNetworkCallback(mCallback);
            mCallback = null;
        }
    }

    /**
     * Shared by every callback this action creates, so report 5 is sent once per action, not once
     * per request.
     */
    private boolean isConnectSucReported = false;

}
