/*
 * Decides whether a Bluetooth MAC and a Wi-Fi MAC string belong to one device and offers hex and
 * decimal conversions. Two addresses match when they are equal ignoring case, or when all but the
 * last two characters match and those two, read as hex, give a Bluetooth value one above the Wi-Fi
 * value.
 */
package com.ralsadex.libsoftap.util;

import android.text.TextUtils;

public class ConfigDeviceUtils {

    /**
     * @param blueToothMac 蓝牙Mac地址
     * @param wifiMac      wifi Mac地址
     * @return true: 同一个设备  false: 不是同一个设备
     */
    public static boolean isSameDeviceByMac(String blueToothMac, String wifiMac) {
        if (TextUtils.isEmpty(blueToothMac) || TextUtils.isEmpty(wifiMac)) {
            return false;
        }
        int bluetoothNum = blueToothMac.length();
        int wifiMacNum = wifiMac.length();
        if (bluetoothNum != wifiMacNum) {
            return false;
        }
        String macA, macB;
        if (blueToothMac.equalsIgnoreCase(wifiMac)) {
            return true;
        } else {
            // Compares everything before the final two characters, so both strings must use the
            // same separator layout.
            String preA = blueToothMac.substring(0, bluetoothNum - 2);
            String preB = wifiMac.substring(0, wifiMacNum - 2);
            if (!preA.equalsIgnoreCase(preB)) {
                return false;
            } else {
                macA = blueToothMac.substring(bluetoothNum - 2, bluetoothNum);
                macB = wifiMac.substring(wifiMacNum - 2, wifiMacNum);
                if (TextUtils.isEmpty(macA) || TextUtils.isEmpty(macB)) {
                    return false;
                }
                // e.g. endings "11" and "10" give 17 and 16, so this returns true; endings that
                // are not hex make parseInt throw NumberFormatException.
                return isSameMac(macA.toLowerCase(), macB.toLowerCase());
            }
        }
    }


    /**
     * 蓝牙Mac末位比wifi Mac末位大1时，视为同一个设备
     */
    private static boolean isSameMac(String macA, String macB) {
        int numMacA = hexadecimalToDecimal(macA);
        int numMacB = hexadecimalToDecimal(macB);
        if (numMacA == numMacB + 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 十进制转化为十六进制
     */
    public static String decimalToHexadecimal(int decimal) {
        // Negative input yields the two's-complement form, e.g. -1 gives "ffffffff".
        return Integer.toHexString(decimal);
    }

    /**
     * 十六进制转化为十进制
     */
    public static int hexadecimalToDecimal(String hexadecimal) {
        return Integer.parseInt(hexadecimal, 16);
    }

}
