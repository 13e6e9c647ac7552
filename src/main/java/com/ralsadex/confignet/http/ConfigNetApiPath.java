/*
 * Holds request paths as mutable statics. initApiPath switches the version prefix between /v1 and
 * /v3 and rebuilds the paths derived from it, so it must run before those fields are read.
 */
package com.ralsadex.confignet.http;

public class ConfigNetApiPath {

    public static String VERSION = "/v1";

    public static String BIND_DEV_URL = VERSION + "/thing/bind";

    public static String GET_BIND_INFO = VERSION + "/thing/get_bind_info";

    public static String BIND_CODE = VERSION + "/auth/get_bind_code";

    public static String GET_XMPP_DEVICE_ID = VERSION + "/thing/deviceId";

    public static String GET_NETWORK_INFO = "/v1/thing/get_network_info";

    public static String GET_NETWORK_INFO_OVERSEAS = "/v3/network/auto-network";

    public static String GET_MANUAL_NETWORK = "/v1/thing/get_manual_network";

    public static String GET_MANUAL_NETWORK_OVERSEAS = "/v3/network/manual-network";

    public static String GET_TCL_PRODUCT_KEY = "/docking-basic/mapping/productKey";

    /**
     * Only the three paths built from VERSION change; e.g. true gives "/v3/thing/bind", while
     * GET_XMPP_DEVICE_ID keeps its /v1 value.
     */
    public static void initApiPath(boolean isOverseas) {
        VERSION = isOverseas ? "/v3" : "/v1";
        BIND_DEV_URL = VERSION + "/thing/bind";
        GET_BIND_INFO = VERSION + "/thing/get_bind_info";
        BIND_CODE = VERSION + "/auth/get_bind_code";
    }
}
