/*
 * Joins the phone to a home Wi-Fi network on Android 10 and later by adding a WPA2 network
 * suggestion, then waits for success from either the post-connection broadcast or a 2-second poll
 * comparing the current SSID with the target. A main-looper Handler runs that poll and an optional
 * timeout; whichever of success or timeout comes first calls the callback, then clears both
 * pending messages and unregisters the receiver. On older releases connect does nothing. release
 * cancels everything and drops the context and callback.
 */
package com.ralsadex.libsoftap.ap;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeWifiConnector {

    /**
     * Reported by WifiInfo when the SSID cannot be read; treated as not connected.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private static final int CODE_TIMEOUT = 1;
    private static final int CODE_LOOP_QUERY = 2;
    private static final int LOOP_QUERY_INTERVAL = 2000;

    private final WifiManager mWifiManager;
    private String mTargetWifi;
    private IConnectCallback mConnectCallback;
    /**
     * Set by handSuc; a timeout calls onTimeout only while this is still false.
     */
    private boolean isConnected;
    private boolean isRunning = false;
    private Context context;

    /**
     * Runs on the main looper, so callback methods are called on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_TIMEOUT:
                    if (!isConnected && mConnectCallback != null) {
                        mConnectCallback.onTimeout();
                    }
                    // The timeout path stops polling and unregisters whether or not the callback
                    // was called.
                    handFail();
                    break;
                case CODE_LOOP_QUERY:
                    if (checkConnectivity()){
                        if (mConnectCallback != null) {
                            mConnectCallback.onSuccess();
                        }
                        handSuc();
                    } else {
                        // Not yet on the target network, so the poll is rescheduled every 2000 ms
                        // until success, timeout or release.
                        mHandler.sendEmptyMessageDelayed(CODE_LOOP_QUERY,LOOP_QUERY_INTERVAL);
                    }
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run too, which for this plain
            // Handler does nothing.
            return false;
        }
    });

    /**
     * setIsAppInteractionRequired(true) in connect is what lets the system send this broadcast to
     * the app.
     */
    final BroadcastReceiver mHomeWifiConnectMonitor = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION)) {
                TLogUtils.dTag("softap","connect home wifi success. ");
                if (mConnectCallback != null){
                    mConnectCallback.onSuccess();
                }
                handSuc();
            }
        }
    };

    public HomeWifiConnector(Context context) {
        this.context = context;
        mWifiManager =
            (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    @TargetApi(Build.VERSION_CODES.Q)
    public void connect(String wifiName, String pwd, long timeOut, IConnectCallback callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            TLogUtils.dTag("softap","connect home wifi");
            isConnected = false;
            mTargetWifi = wifiName;
            mConnectCallback = callback;
            final WifiNetworkSuggestion suggestion =
                new WifiNetworkSuggestion.Builder()
                    .setSsid(wifiName)
                    .setWpa2Passphrase(pwd)
                    .setIsAppInteractionRequired(true)
                    .build();
            List<WifiNetworkSuggestion> list = new ArrayList<>();
            list.add(suggestion);
            WifiManager wifiManager =
                (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // The returned status is only logged; polling and the receiver start either way.
            int status = wifiManager.addNetworkSuggestions(list);
            TLogUtils.dTag("softap","addNetworkSuggestions status=" + status);
            isRunning = true;
            TLogUtils.dTag("softap","suggestion suc, wait notify" );
            if (timeOut > 0) {
                mHandler.sendEmptyMessageDelayed(CODE_TIMEOUT, timeOut);
            }
            mHandler.sendEmptyMessageDelayed(CODE_LOOP_QUERY,LOOP_QUERY_INTERVAL);
            registerHomeReceiver();
        }
    }

    @TargetApi(Build.VERSION_CODES.Q)
    private void registerHomeReceiver() {
        IntentFilter filter =
            new IntentFilter(WifiManager.ACTION_WIFI_NETWORK_SUGGESTION_POST_CONNECTION);
        context.registerReceiver(mHomeWifiConnectMonitor, filter);
    }

    public void release() {
        // Unregistering must happen before context is nulled, because unregisterHomeReceiver needs
        // it; afterwards a later handSuc or handFail skips unregistering.
        stopHandler();
        unregisterHomeReceiver();
        context = null;
        mConnectCallback = null;
    }

    private void unregisterHomeReceiver() {
        // Unregistering twice, such as handSuc followed by release, throws an
        // IllegalArgumentException, which is caught and printed.
        try {
            if (context != null) {
                context.unregisterReceiver(mHomeWifiConnectMonitor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matching is exact and case-sensitive: a reported "\"HomeNet\"" becomes HomeNet and matches a
     * target of HomeNet, while an unknown or empty SSID never matches.
     */
    private boolean checkConnectivity(){
        String currentWifiSsid = getCurrentWifiSSID();
        TLogUtils.dTag("softap","currentWifiSsid :"+currentWifiSsid );
        if (UNKNOWN_SSID.equals(currentWifiSsid) || TextUtils.isEmpty(currentWifiSsid)) {
            return false;
        } else {
            return TextUtils.equals(mTargetWifi, currentWifiSsid);
        }
    }

    private void handSuc(){
        isConnected = true;
        stopHandler();
        unregisterHomeReceiver();
    }

    private void handFail(){
        isConnected = false;
        stopHandler();
        unregisterHomeReceiver();
    }

    /**
     * Removing both message kinds means the first outcome cancels the other, so only one of
     * onSuccess or onTimeout comes from the handler.
     */
    private void stopHandler() {
        mHandler.removeMessages(CODE_TIMEOUT);
        mHandler.removeMessages(CODE_LOOP_QUERY);
        isRunning = false;
    }

    private String getCurrentWifiSSID() {
        WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
        // getSSID wraps UTF-8 names in double quotes, which are stripped here before comparison.
        return wifiInfo.getSSID().replace("\"", "");
    }

}
