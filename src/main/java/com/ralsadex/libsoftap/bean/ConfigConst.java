/*
 * Integer tags for the two configuration transports: Wi-Fi is 1 and BLE is 2.
 */
package com.ralsadex.libsoftap.bean;

public class ConfigConst {
    public static final int CONFIG_TYPE_WIFI = 1;
    public static final int CONFIG_TYPE_BLE = 2;
}
