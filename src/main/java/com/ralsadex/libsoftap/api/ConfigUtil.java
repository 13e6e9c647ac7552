/*
 * Derives a six-character device MAC identifier for a scanned Wi-Fi access point, preferring text
 * embedded in the SSID and falling back to the BSSID. computeMac first tries the SSID's last six
 * characters, then its fourth underscore-separated field when the SSID has at least five fields,
 * and keeps the later candidate that passes both regex checks. If neither candidate passes, it
 * uses the last six hex digits of the BSSID.
 */
package com.ralsadex.libsoftap.api;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class ConfigUtil {

    /**
     * Both patterns end in '*', so they also match an empty string; the callers test emptiness
     * separately.
     */
    private static final String PATTERN_NORMAL_CHAR = "[0-9a-zA-Z]*";
    private static final String PATTERN_HEX_CHAR = "[0-9a-fA-F]*";

    public static String computeMac(String scanSsid, String scanBssid) {
        String mac = "";
        String macStr;
        macStr = ConfigUtil.getMacFromSsidHide(scanSsid);
        // For SSID "TCL_321TBea" the tail is "21TBea". It matches the alphanumeric pattern but not
        // the hex one (because of 'T'), so this candidate is dropped.
        if (!TextUtils.isEmpty(macStr)
                && ConfigUtil.isStringOrNum(macStr)
                && ConfigUtil.isMac(macStr)) {
            mac = ConfigUtil.getMacFromSsidHide(scanSsid);
        }
        // When both SSID candidates are valid, the field candidate overrides the tail one.
        // scanSsid must be non-null, since length and split are called on it directly.
        String[] info = scanSsid.split("_");
        if (info.length >= 5) {
            macStr = ConfigUtil.getMacFromSsidTwo(scanSsid);
            if (!TextUtils.isEmpty(macStr)
                    && ConfigUtil.isStringOrNum(macStr)
                    && ConfigUtil.isMac(macStr)) {
                mac = ConfigUtil.getMacFromSsidTwo(scanSsid);
            }
        }
        // The result is an empty string when no SSID candidate passed and the BSSID is null, empty
        // or shorter than six characters once colons are removed.
        if (TextUtils.isEmpty(mac)) {
            macStr = parseBssid(scanBssid);
        } else {
            macStr = mac;
        }
        return macStr;
    }

    private static String parseBssid(String mBSsid) {
        String mac;
        if (!TextUtils.isEmpty(mBSsid)) {
            // For example, "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff" and then "ddeeff".
            mac = mBSsid.replace(":", "");
            if (mac.length() >= 6) {
                mac = mac.substring(mac.length() - 6);
            }else{
                mac = "";
            }
        }else{
            mac = "";
        }
        return mac;
    }

    private static String getMacFromSsidHide(String ssid) {
        if (ssid.length() > 6) {
            return ssid.substring(ssid.length() - 6);
        }
        return ssid;
    }

    private static boolean isStringOrNum(String str) {
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(PATTERN_NORMAL_CHAR);
        return pattern.matcher(str).matches();
    }

    private static boolean isMac(String str) {
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(PATTERN_HEX_CHAR);
        return pattern.matcher(str).matches();
    }

    private static String getMacFromSsidTwo(String ssid) {
        String temp = "";

        // Index 3 is the fourth field, so "A_B_C_D1E2F3_X" gives "D1E2F3".
        String[] str = ssid.split("_");
        if (str.length >= 4) {
            temp = str[3];
        }

        return temp;
    }
}
