/*
 * Holds the probe templates and the address and ports used for discovery; the address and ports
 * can be overridden by JVM system properties, which are read once when the class loads.
 */
package com.ralsadex.libsoftap.udp;

public class UdpConstant {

    public static final String TAG = "wj";
    //网关本地的端口
    static final int SELF_LISTEN_PORT_OLD = Integer.getInteger("softap.search.listen.port", 10074);
    /**
     * Each port falls back to its default when the property is unset or not a valid integer;
     * SELF_LISTEN_PORT_NEW and BROADCAST_PORT read the same property with the same default, so
     * they always match.
     */
    static final int SELF_LISTEN_PORT_NEW = Integer.getInteger("softap.search.port", 10075);
    //搜索本地或局域网内设备
    static final String SEARCH_ONLY = "<searchDevice></searchDevice>";
    //    带devList
    static final String SEARCH_WITH_DEV_LIST = "<searchDevice devlist=\"DEV_LIST\"></searchDevice>";
    //    带deviceId（softap mac）与randomCode
    static final String DEVICE_INFO_WITH_MAC = "<searchDevice devid=\"%s\" randcode=\"%s\"></searchDevice>";
    //搜索子设备
    static final String SUB_DEVICE_INFO = "<searchSubDevice gatewayid=\"%s\" randcode=\"%s\"></searchSubDevice>";
    //目标地址
    static final String BROADCAST_IP = System.getProperty("softap.search.ip", "255.255.255.255");
    //    目标端口
    static final int BROADCAST_PORT = Integer.getInteger("softap.search.port", 10075);

}
