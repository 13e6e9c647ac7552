/*
 * Names the protocol type and protocol parameter strings, and offers predicates that compare a
 * given value against them. isXmpp, isMqtt and isTCLinkV1 test a protocol type, while the
 * single-argument checks test a parameter. The two-argument checks need both to match, so
 * isXmppWifi("XMPP", "wifi") is true but isXmppWifi("XMPP", "fast") is false.
 */
package com.ralsadex.libsoftap.api;

import android.text.TextUtils;

public class ProtocolParam {

    public static final String BTFAST = "bt_fast";
    public static final String ZIGBEE= "zigbee";
    public static final String WIRED = "wired";
    public static final String SCANQR = "scanQR";
    public static final String WIFI = "wifi";
    public static final String ROUTER= "router";
    public static final String FAST = "fast";
    public static final String NEW_BLE = "ble";
    public static final String DISTRIBUTED = "distributed";//分布式
    public static final String BLE_MESH = "BLEMesh";
    public static final String COMBINE = "combine";

    /** xmpp 协议*/
    public static final String XMPP = "XMPP";

    /** mqtt 协议*/
    public static final String TCLINK_V1 = "TCLinkV1";

    /** xmpp*/
    public static boolean isXmpp(String protocolType) {
        // The comparison is case-sensitive and tolerates null: "xmpp" or null gives false.
        return XMPP.equals(protocolType);
    }
    /** mqtt*/
    public static boolean isMqtt(String protocolType) {
        // TCLINK_V1 is the value this class treats as MQTT. ProtocolType.MQTTV1 is a different
        // string and does not match here.
        return TCLINK_V1.equals(protocolType);
    }

    /** xmpp + wifi*/
    public static boolean isXmppWifi(String protocolType, String protocolParam) {
        return isXmpp(protocolType) && WIFI.equals(protocolParam);
    }

    /**
     * xmpp + fastDevice
     */
    public static boolean isXmppFastDevice(String protocolType, String protocolParam) {
        return isXmpp(protocolType) && FAST.equals(protocolParam);
    }

    /** mqtt, not ble*/
    public static boolean isMqttWifi(String protocolType, String protocolParam) {
        // Wi-Fi is defined by exclusion. With an MQTT type, any parameter other than "bt_fast" or
        // "ble" counts, including null or an unknown string.
        return isMqtt(protocolType) && (!isOldBle(protocolParam)) && (!isNewBle(protocolParam));
    }

    public static boolean isOldBle(String protocol){
        return TextUtils.equals(BTFAST,protocol);
    }

    public static boolean isRouter(String protocol){
        return TextUtils.equals(ROUTER,protocol);
    }

    public static boolean isWire(String protocol){
        return TextUtils.equals(WIRED,protocol);
    }

    public static boolean isWifi(String protocol){
        return TextUtils.equals(WIFI,protocol);
    }

    public static boolean isFast(String protocol){
        return TextUtils.equals(FAST,protocol);
    }

    public static boolean isScanQR(String protocol){
        return TextUtils.equals(SCANQR,protocol);
    }

    /**
     * Only the "zigbee" parameter counts as a sub-device.
     */
    public static boolean isSubDevice(String protocol){
        return TextUtils.equals(ZIGBEE, protocol);
    }

    /**
     * Performs the same check as isMqtt.
     */
    public static boolean isTCLinkV1(String protocol){
        return TCLINK_V1.equals(protocol);
    }

    public static boolean isNewBle(String protocol){
        return NEW_BLE.equals(protocol);
    }

    /**
     * True for either the new "ble" or the old "bt_fast" parameter.
     */
    public static boolean isBle(String protocol){
        return isNewBle(protocol) || isOldBle(protocol);
    }

    public static boolean isCombine(String protocol) {
        return TextUtils.equals(COMBINE, protocol);
    }

    public static boolean isBleMesh(String protocol) {
        return TextUtils.equals(BLE_MESH, protocol);
    }

}
