/*
 * Connects the phone to a Wi-Fi network and resolves the action once it is joined. The network is
 * the device's hotspot, or the home router when a subclass returns false from isConnectDevAp.
 * doAction clears the saved SSID and registers a connectivity receiver. It then starts a
 * background HandlerThread whose handler polls the current SSID every 2 seconds and runs delayed
 * fallback messages, starts the connection, and waits in waitActionEnd. On Android Q and later the
 * hotspot is joined through a WifiNetworkSpecifier request, and the router through
 * HomeWifiConnector. dispose tears down the handler, thread and receiver, and on failure the
 * network callback; on success that callback is handed to the middleware.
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
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PatternMatcher;
import android.text.TextUtils;

import com.ralsadex.libsoftap.ap.HomeWifiConnector;
import com.ralsadex.libsoftap.ap.IConnectCallback;
import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.bean.MiddleWare;
import com.ralsadex.libsoftap.util.TLogUtils;
import com.ralsadex.libsoftap.util.WifiSupport;

import java.util.HashMap;
import java.util.Map;

/**
 * 连接热点
 */

public class NewConnectApAction extends BaseAction implements Handler.Callback {
    private static final long CHECK_DEVICE_TIME_OUT = 20 * 1000;
    /**
     * Passed to HomeWifiConnector.connect as the time allowed for joining the router: 20 seconds
     * in milliseconds.
     */
    private static final long CHECK_ROUTE_TIME_OUT = 20 * 1000;
    /**
     * Message codes handled by handleMessage on the loop thread; the values only need to differ
     * from each other.
     */
    private static final int CHECK_ROUTE_PWD = 549;
    private static final int CHECK_TIME_OUT = 928;
    private static final int CONNECT_DEVICE_WIFI_BY_HAND = 930;
    private static final int CONNECT_BY_HAND = 764;
    private static final int CHECK_MOBILE_DATA = 995;
    private static final String TAG = "softap";
    /**
     * The text WifiManager returns when the SSID cannot be read, treated the same as not
     * connected.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    private final boolean isDeviceConnectWifiByHand = false;
    /**
     * Calls checkCurWifi and re-posts itself every 2 seconds until that returns true or
     * stopConnect removes it. It runs on the loop thread because it is posted through mHandler.
     */
    private final Runnable mCheckWifiRunnable;
    private final boolean isXmpp;
    protected String ssid;
    protected String pwd;
    private Context mContext;
    private WifiManager mWifiManager;
    private boolean isCheckHomeWifi = false;
    private HomeWifiConnector mHomeWifiConnector;
    private HandlerThread mThread;
    private Handler mHandler;
    /**
     * Makes reportCheckDeviceAvailable send its status at most once per action, however many polls
     * fail.
     */
    private boolean isReport = false;
    private ConnectivityManager mConnectivityManager;

    private ConnectivityManager.NetworkCallback mCallback;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * onAvailable can fire more than once, so this keeps the connect-success status from
     * repeating.
     */
    private boolean isConnectSucReported = false;
    /**
     * Holds the last message code handled, or -1 before any message arrives.
     */
    private int mCurStatus = -1;

    private String mac;
    private String mProtocolType;
    private String mProtocolParam;

    /**
     * Both constructors build the same poll runnable. This one leaves the protocol fields null, so
     * the start log contains "null" for them.
     */
    public NewConnectApAction(boolean isXmpp) {
        super("new连接设备热点");
        mCheckWifiRunnable = new Runnable() {
            @Override
            public void run() {
                if (!checkCurWifi()) {
                    mHandler.postDelayed(this, 2000);
                }
            }
        };
        this.isXmpp = isXmpp;
    }

    public NewConnectApAction(boolean isXmpp, String protocolType, String protocolParam) {
        super("new连接设备热点");
        mCheckWifiRunnable = new Runnable() {
            @Override
            public void run() {
                if (!checkCurWifi()) {
                    mHandler.postDelayed(this, 2000);
                }
            }
        };
        this.isXmpp = isXmpp;
        mProtocolType = protocolType;
        mProtocolParam = protocolParam;
    }


    /**
     * 检查当前 Wifi 是不是需要连接的 Wifi
     */
    private boolean checkCurWifi() {
        String currentWifiSSID = getCurrentWifiSSID();
        TLogUtils.dTag("softap", "currentWifiSSID :" + currentWifiSSID);
        // 前置逻辑判断
        if (UNKNOWN_SSID.equals(currentWifiSSID) || TextUtils.isEmpty(currentWifiSSID) || !currentWifiSSID.equals(ssid)) {
            return false;
        }
        // For the hotspot a matching SSID is enough to stop polling. On Q and later the specifier
        // callback resolves; below Q a network request is made here so that its onAvailable can
        // resolve.
        if (isConnectDevAp()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                requestAvailableNetwork();
            }
            return true;
        }

        // For the router the SSID must also be reported as connected by the Wi-Fi NetworkInfo.
        // Otherwise a one-time status is reported and polling continues.
        boolean connect = isWifiConnected(mContext);
        TLogUtils.dTag("softap", "connect =" + connect);
        if (connect) {
            TLogUtils.dTag("softap", "<<< wifi连接上了");
            mMiddleWare.dispatcher.reportStatus(12);
            resolve("ok");
            return true;
        } else {
            reportCheckDeviceAvailable();
        }

        return false;
    }

    private void reportCheckDeviceAvailable() {
        if (isReport) {
            return;
        }
        isReport = true;
        // Reports status 7 when joining the hotspot and 24 when joining the router.
        mMiddleWare.dispatcher.reportStatus(isConnectDevAp() ? 7 : 24, 2);
    }

    private boolean isWifiConnected(Context context) {
        if (context != null) {
            // Returns false when the context is null or no Wi-Fi NetworkInfo is returned.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }

    private void startLoop() {
        // Creates the thread and handler that every later post and message uses. It must run
        // before wifiConnect, whose callbacks send to mHandler.
        mThread = new HandlerThread("loop_wifi");
        mThread.start();
        mHandler = new Handler(mThread.getLooper(), this);
        startConnect();
        // The first SSID check runs after 1 second. For the hotspot the manual-connection fallback
        // is queued for 30 seconds, unless onUnavailable replaces it sooner.
        if (isConnectDevAp()) {
            // 连接AP 设备热点30s 未连接成功，尝试改为手动连接WiFi
            mHandler.sendEmptyMessageDelayed(CONNECT_DEVICE_WIFI_BY_HAND, 30000);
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

    @Override
    public void onAttach(ConfigRequest req, MiddleWare middleWare) {
        super.onAttach(req, middleWare);
        // Targets the device hotspot from the request; a subclass can overwrite ssid and pwd after
        // calling this.
        this.ssid = req.apSsid;
        this.pwd = req.apPwd;
        this.mContext = middleWare.context;
        mac = req.mac;
        // The Wi-Fi service is taken from the application context rather than the context passed
        // in.
        this.mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void onActionStart() {
        super.onActionStart();
        TLogUtils.dTag("softap", ">>> 开始连接wifi [" + ssid + "]");

        // protocolType;protocolParam
        if (isConnectDevAp()) {
            mMiddleWare.dispatcher.postStatus(200);
            Map<String, Object> logExtra = new HashMap<>();
            // For SSID Dev_1, type T and param P, the logged text is Dev_1;T;P.
            logExtra.put("action_des", ssid + ";" + mProtocolType + ";" + mProtocolParam);
            mMiddleWare.dispatcher.reportStatus(logExtra, 4);
        } else {
            reportStartConnectAp();
        }

        // Must be set before doAction, because requestAvailableNetwork and releaseLastRequest read
        // this field.
        mConnectivityManager = (ConnectivityManager) this.mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }


    private void reportStartConnectAp() {
        Map<String, Object> logExtra = new HashMap<>();
        logExtra.put("action_des", this.ssid);
        mMiddleWare.dispatcher.reportStatus(logExtra, 11);
    }

    @Override
    protected void doAction() throws Exception {
        // Clears any saved entry for this SSID first. It then watches for Wi-Fi being turned off,
        // starts the loop thread, issues the connect and waits for resolve or notifyActionEnd to
        // end the wait.
        WifiSupport.clearSSID(mMiddleWare.context, ssid);
        registerNetReceiver();
        startLoop();
        wifiConnect(ssid, pwd);
        waitActionEnd();
    }

    private void registerNetReceiver() {
        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any connectivity change while Wi-Fi is disabled stops polling and drops pending
                // fallback messages. It then posts the branch's failure status and ends the action
                // without resolving it.
                if (!WifiSupport.isWifiEnable(context)) {
                    TLogUtils.dTag(TAG, "wifi not enable ");
                    stopConnect();
                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    if (isConnectDevAp()) {
                        mMiddleWare.dispatcher.postStatus(202);
                    } else {
                        mMiddleWare.dispatcher.postStatus(402);
                    }
                    notifyActionEnd();
                }
            }
        };
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onActionEnd() throws ConfigException {
        // Any outcome that did not resolve ends in this exception, carrying codes 6 and 1.
        if (!isSuccess()) {
            throw ConfigException.error("连接wifi失败", 6, 1);
        }
        // On success the hotspot callback stays registered and is handed to the middleware, so the
        // device network remains requested after dispose.
        if (isConnectDevAp()) {
            mMiddleWare.dispatcher.postStatus(220);
            mMiddleWare.connectDeviceWifiCallback = mCallback;
        } else {
            mMiddleWare.dispatcher.postStatus(420);
        }
    }

    @Override
    public long timeout() {
        // Ten minutes in milliseconds, much longer than the 30-second fallback and the 20-second
        // router limit.
        return 60 * 10 * 1000;
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        super.dispose();
        TLogUtils.dTag(TAG, "连接wifi/热点过程 dispose : \n" +
                "1、释放 Handler 的所有 callback 和 message\n" +
                "2、退出线程\n" +
                "3、解注册wifi状态监听广播");
        // Removing all callbacks and messages before quitting stops the poll and any pending
        // fallback from running again.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

        if (mThread != null) {
            mThread.quit();
        }

        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }

        // The network callback is unregistered here only on failure. On success onActionEnd has
        // already passed it to the middleware, which keeps it.
        if (isConnectDevAp() && mConnectivityManager != null && mCallback != null) {
            if (!isSuccess()) {
                TLogUtils.dTag(TAG, "connect device wifi fail, unregister network callback");
                mConnectivityManager.unregisterNetworkCallback(mCallback);
                mConnectivityManager = null;
                mCallback = null;
            }
        }

        if (mHomeWifiConnector != null) {
            mHomeWifiConnector.release();
        }
    }

    private String getCurrentWifiSSID() {
        // getConnectionInfo wraps a UTF-8 SSID in double quotes, so the quotes are stripped before
        // comparing with ssid.
        String mWifiInfoSSID = mWifiManager.getConnectionInfo().getSSID();
        return mWifiInfoSSID.replace("\"", "");
    }

    private void connectWifi() {
        WifiSupport.connectWifi(mContext, ssid, pwd);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Runs on the loop thread. Every case posts or reports status, and only CHECK_TIME_OUT
        // ends the action.
        mCurStatus = message.what;
        switch (message.what) {
            case CHECK_TIME_OUT:
                TLogUtils.dTag(TAG, "连接wifi/热点过程 CHECK_TIME_OUT");
                if (isConnectDevAp()) {
                    mMiddleWare.dispatcher.reportStatus(6, 1);
                }
                notifyActionEnd();
                break;
            case CHECK_ROUTE_PWD:
                TLogUtils.dTag(TAG, "连接wifi/热点过程 CHECK_ROUTE_PWD");
                // Sent when HomeWifiConnector reports a failed join, prompting a check of the
                // router password.
                mMiddleWare.dispatcher.postStatus(411);
                if (!isConnectDevAp()) {
                    mMiddleWare.dispatcher.reportStatus(13, 4);
                }
                break;
            case CONNECT_DEVICE_WIFI_BY_HAND:
                TLogUtils.dTag(TAG, "连接WiFi/热点过程 CONNECT_DEVICE_WIFI_BY_HAND");
                // Tells the middleware the user must join the hotspot by hand. Polling is not
                // stopped, so a manual join is still detected by checkCurWifi.
                mMiddleWare.isDeviceConnectByHand = true;
                mMiddleWare.dispatcher.postStatus(305);
                break;
            case CONNECT_BY_HAND:
                TLogUtils.dTag(TAG, "连接wifi/热点过程 CONNECT_BY_HAND");
                mMiddleWare.dispatcher.postStatus(412);
                mMiddleWare.dispatcher.reportStatus(40);
                break;
        }
        return false;
    }

    @Override
    public void onTimeout() throws ConfigException {
        super.onTimeout();
    }

    private void reportFail() {
    }

    /**
     * Subclasses return false to switch every branch to the router flow and its status codes.
     */
    protected boolean isConnectDevAp() {
        return true;
    }

    /**
     * 利用NetworkCallback来监听wifi是否连上
     */
    private void requestAvailableNetwork() {
        // 释放上一次请求
        releaseLastRequest();
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Removing the internet capability lets a Wi-Fi network without internet access satisfy
        // the request.
        builder.removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        NetworkRequest request = builder.build();
        mCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                TLogUtils.dTag(TAG, "设备 <<< wifi连接上了,network =" + network);
                // Keeps the joined network on the middleware for later steps, then resolves the
                // action.
                mMiddleWare.network = network;
                resolve("ok");
                if (!isConnectSucReported) {
                    mMiddleWare.dispatcher.reportStatus(5);
                    isConnectSucReported = true;
                }
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                TLogUtils.dTag(TAG, "onUnavailable");
                // When no match arrives, this restarts the SSID poll and reports the check failure
                // once.
                startConnect();
                reportCheckDeviceAvailable();
            }

            @Override
            public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                TLogUtils.dTag(TAG, "onCapabilitiesChanged");
            }

            @Override
            public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
                TLogUtils.dTag(TAG, "onLinkPropertiesChanged");
            }
        };
        mConnectivityManager.requestNetwork(request, mCallback);
    }

    private void releaseLastRequest() {
        if (mConnectivityManager != null && mCallback != null) {
            TLogUtils.dTag(TAG, "unregister last network callback.");
            mConnectivityManager.unregisterNetworkCallback(mCallback);
            mCallback = null;
        }
    }

    public void wifiConnect(String ssid, String passWord) {
        if (isConnectDevAp()) {
            connectDeviceHotSpot(ssid, passWord);
        } else {
            connectHomeWifi(ssid, passWord);
        }
    }

    private void connectDeviceHotSpot(String ssid, String passWord) {
        // Only Q and later request the hotspot here. Below Q nothing is requested, and the poll
        // loop waits for the SSID to match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // With a manager present this drops any earlier callback, so the null check below
            // builds a new one.
            releaseLastRequest();
            TLogUtils.dTag(TAG, "开始连接");
            // PATTERN_LITERAL matches the SSID exactly, and the password is applied as a WPA2
            // passphrase.
            WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                    .setSsidPattern(new PatternMatcher(ssid, PatternMatcher.PATTERN_LITERAL))
                    .setWpa2Passphrase(passWord)
                    .build();
            NetworkRequest request =
                    new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .setNetworkSpecifier(specifier)
                            .build();
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mCallback == null) {
                mCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        super.onAvailable(network);
                        TLogUtils.dTag(TAG, "设备 <<< wifi连接上了,network =" + network);
                        mMiddleWare.network = network;
                        resolve("ok");
                        if (!isConnectSucReported) {
                            mMiddleWare.dispatcher.reportStatus(5);
                            isConnectSucReported = true;
                        }
                    }

                    @Override
                    public void onUnavailable() {
                        super.onUnavailable();
                        TLogUtils.dTag(TAG, "connectDeviceHotSpot onUnavailable");
                        // A failed request starts the manual-connection fallback at once. The
                        // pending 30-second message is removed first so the fallback is not
                        // handled twice.
                        mHandler.removeMessages(CONNECT_DEVICE_WIFI_BY_HAND);
                        mHandler.sendEmptyMessage(CONNECT_DEVICE_WIFI_BY_HAND);
                    }

                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        super.onCapabilitiesChanged(network, networkCapabilities);
                        TLogUtils.dTag(TAG, "onCapabilitiesChanged");
                    }

                    @Override
                    public void onLinkPropertiesChanged(Network network, LinkProperties linkProperties) {
                        super.onLinkPropertiesChanged(network, linkProperties);
                        TLogUtils.dTag(TAG, "onLinkPropertiesChanged");
                    }
                };
            }
            connectivityManager.requestNetwork(request, mCallback);
        }
    }

    private void connectHomeWifi(String ssid, String passWord) {
        // The connector is created once, reused on later calls, and released in dispose.
        if (mHomeWifiConnector == null) {
            mHomeWifiConnector = new HomeWifiConnector(mContext);
        }
        mHomeWifiConnector.connect(ssid, passWord, CHECK_ROUTE_TIME_OUT, new IConnectCallback() {
            @Override
            public void onSuccess() {
                resolve("ok");
            }

            // A failed join asks the user to check the router password, while a timeout switches
            // to a manual-connection prompt.
            @Override
            public void onFail() {
                if (!isCheckHomeWifi) {
                    mHandler.sendEmptyMessage(CHECK_ROUTE_PWD);
                }
            }

            @Override
            public void onTimeout() {
                if (!isCheckHomeWifi) {
                    mHandler.sendEmptyMessage(CONNECT_BY_HAND);
                }
            }
        });
    }

}
