/*
 * Static helpers over WifiManager: check whether wifi is on, delete saved network entries for an
 * ssid, and join an ssid with or without a password. clearSSID and connectWifi both do nothing
 * useful for an empty ssid. Both wrap names in double quotes, the form WifiManager uses for saved
 * SSIDs.
 */
package com.ralsadex.libsoftap.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.List;

/**
 * wifi 连接工具
 */
public class WifiSupport {

    private static final String TAG = "softap";

    private static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiEnable(Context context) {
        WifiManager wifiManager = getWifiManager(context);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    /**
     * 删除系统中保存的该 ssid 的配置，避免使用旧密码连接
     */
    public static void clearSSID(Context context, String ssid) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null || TextUtils.isEmpty(ssid)) {
            return;
        }
        try {
            List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
            if (configs == null) {
                return;
            }
            for (WifiConfiguration config : configs) {
                // Saved SSIDs are stored quoted, so the raw name is wrapped before comparing;
                // every matching entry is removed, including duplicates.
                if (TextUtils.equals(quote(ssid), config.SSID)) {
                    wifiManager.removeNetwork(config.networkId);
                }
            }
        } catch (SecurityException e) {
            TLogUtils.wTag(TAG, "clearSSID fail: " + e.getMessage());
        }
    }

    /**
     * 连接指定wifi，密码为空时按开放网络连接
     */
    public static boolean connectWifi(Context context, String ssid, String pwd) {
        WifiManager wifiManager = getWifiManager(context);
        if (wifiManager == null || TextUtils.isEmpty(ssid)) {
            return false;
        }
        // Wifi is switched on if it is off; the result of that call is not checked, and the
        // connection attempt proceeds either way.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(ssid);
        // A null or empty password gives an open network with key management NONE; otherwise the
        // password is quoted as a WPA pre-shared passphrase.
        if (TextUtils.isEmpty(pwd)) {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = quote(pwd);
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        }
        int networkId = wifiManager.addNetwork(config);
        TLogUtils.dTag(TAG, "connectWifi ssid=" + ssid + " networkId=" + networkId);
        // addNetwork returns -1 when the network could not be added, and in that case nothing is
        // connected.
        if (networkId == -1) {
            return false;
        }
        // Disconnecting first, enabling with disableOthers set to true, and then reconnecting
        // moves the phone onto the new network. The returned value reports only whether enabling
        // was accepted, not whether the link came up.
        wifiManager.disconnect();
        boolean enable = wifiManager.enableNetwork(networkId, true);
        wifiManager.reconnect();
        return enable;
    }

    private static String quote(String s) {
        return "\"" + s + "\"";
    }
}
