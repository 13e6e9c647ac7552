/*
 * Progress status codes grouped by hundreds per stage: 100s for the bind code, 200s for the device
 * connection, 300s for sending configuration, 400s for home Wi-Fi, 500 and 600s for local find and
 * bind, and 700s for the router network.
 */
package com.ralsadex.libsoftap.api;

/**
 * 进度状态
 */
public class ConfigStatus {
    /**
     * 配网第一步申请绑定码
     */
    public static final int GET_BIND_CODE = 100;
    public static final int GET_BIND_CODE_FAIL = 101;

    /**
     * 配网第二步，配网连接绑定
     */
    public static final int SEND_CONFIG_INFO = 300;
    /**
     * Success codes sit at 10 or 20 above their stage start: SEND_CONFIG_INFO 300 leads to 310,
     * and CONNECT_DEV_AP 200 leads to 220.
     */
    public static final int SEND_CONFIG_INFO_OK = 310;

    /**
     * 有可能是网络错误所致
     */
    public static final int DEVICE_FEEDBACK_NOT_FIND_WIFI = 301;
    /**
     * 密码错误
     */
    public static final int DEVICE_FEEDBACK_PASSWORD_ERROR = 302;
    /**
     * 其他错误
     */
    public static final int DEVICE_FEEDBACK_OTHER_ERROR = 303;
    /**
     * 告知app连接设备Ap热点
     */
    public static final int BIZ_CONNECT_DEVICE_WIFI_BY_HAND = 305;

    /**
     * 配网第三步，连接AP
     */
    public static final int CONNECT_DEV_AP = 200;
    public static final int CONNECT_DEV_AP_OK = 220;

    /**
     * 配网第三步，连接BLE
     */
    public static final int CONNECT_DEV_BLE = 201;
    /**
     * BLE uses 201 and 210 next to the AP's 200 and 220, so both paths share the 200 band.
     */
    public static final int CONNECT_DEV_BLE_OK = 210;
    public static final int CONNECT_DEV_NO_WIFI = 202; //未连接到Wi-Fi 当前设备可能没有连接到提供上述错误状态码的Wi-Fi，请重新搜索该提供上述错误状态码Wi-Fi.
    public static final int CONNECT_RE_SEARCH = 203;
    public static final int BIZ_DATA_NOT_CLOSE = 211;

    /**
     * 配网第四步，连接Home AP
     */
    public static final int CONNECT_HOME_AP = 400;
    public static final int CONNECT_HOME_NO_WIFI = 402; //手机未连接Wi-Fi 当前设备可能没有连接到提供上述错误状态码的Wi-Fi，请重新搜索该提供上述错误状态码Wi-Fi.
    public static final int BIZ_CHECK_HOME_PWD = 411; //检测Home Pwd
    public static final int BIZ_CONNECT_BY_HAND = 412; //手动连接
    public static final int CONNECT_HOME_AP_OK = 420;

    /**
     * 第五步查询bind码
     */

    public static final int FIND_LOCAL_DEV = 500;
    public static final int BIND_DEV = 600; //用绑定码绑定设备
    public static final int WAIT_BIND_PUSH = 602; //轮询绑定状态
    /**
     * Declared after 602; the values, not the order of declaration, identify the statuses.
     */
    public static final int CONNECT_AVAILABLE_NET = 601;     //查询网络更接近真实


    /**
     * tcp连接进度回报
     * Ap下发路由器信息过程进度细分上报
     */
    public static final int CONNECT_ROUTER_NET = 701;
    /**
     * 网络环境响应错误
     */
    public static final int CONNECT_ROUTER_NET_ERROR = 702;
}
