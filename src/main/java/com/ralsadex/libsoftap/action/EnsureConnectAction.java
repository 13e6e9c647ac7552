/*
 * Disconnects the current Wi‑Fi and resolves as soon as a connectivity broadcast shows an active
 * network in the connected state. A receiver registered in doAction drives the result, and dispose
 * unregisters it.
 */
package com.ralsadex.libsoftap.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ralsadex.libsoftap.util.TLogUtils;
import com.ralsadex.libsoftap.util.WifiSupport;

/**
 * 断开当前wifi，等待网络重新连接上
 */
public class EnsureConnectAction extends BaseAction {


    public EnsureConnectAction() {
        super("确保网络连接正常");
    }

    private NetworkChangeReceiver networkChangeReceiver;

    @Override
    protected void onActionStart() {
        super.onActionStart();
        mMiddleWare.dispatcher.postStatus(601);
    }

    @Override
    protected void doAction() throws Exception {
        // The receiver is registered before disconnect() so the broadcast for the reconnection is
        // not missed.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkChangeReceiver();
        mMiddleWare.context.registerReceiver(networkChangeReceiver, filter);
        // Runs WifiSupport.clearSSID for the request's hotspot SSID before dropping the
        // connection.
        WifiSupport.clearSSID(mMiddleWare.context, mRequest.apSsid);
        WifiManager wifiManager = (WifiManager) mMiddleWare.context.getSystemService(Context.WIFI_SERVICE);
        wifiManager.disconnect();
        waitActionEnd();
    }

    @Override
    public void dispose() {
        super.dispose();
        // Guarded because doAction, which creates the receiver, may not have run.
        if (networkChangeReceiver != null) {
            mMiddleWare.context.unregisterReceiver(networkChangeReceiver);
        }
    }

    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Uses the active default network, so any transport, mobile data included, counts as
            // reconnected.
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            // A null NetworkInfo means no active network yet; the broadcast is ignored and the
            // action keeps waiting.
            if (networkInfo != null) {
                TLogUtils.dTag("softap", "当前网络状态：" + networkInfo.getState());

                if (networkInfo.isConnected()) {
                    resolve("ok");
                }
            }
        }
    }

}
