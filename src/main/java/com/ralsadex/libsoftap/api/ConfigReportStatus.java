/*
 * Integer codes and string map keys for reporting configuration progress and failures, grouped as
 * top-level shared codes followed by nested classes for distributed auth, public steps, XMPP
 * Wi-Fi, BLE and MQTT Wi-Fi. Only constants are declared here; nothing checks a code. Numbers
 * repeat within and across groups under different names, so a value means something only together
 * with the key and group it is reported under.
 */
package com.ralsadex.libsoftap.api;

public class ConfigReportStatus {


    /**
     * String keys under which a report carries the bind code, action, its description, reason and
     * exit step.
     */
    public static final String KEY_BIND_CODE = "bindcode";
    public static final String KEY_ACTION = "action";
    public static final String KEY_ACTION_RES = "action_des";
    public static final String KEY_REASON = "reason";
    public static final String KEY_EXIT_STEP = "exit_step";

    public static final String KEY_DEVICE_ID = "device_id";
    //设备类型
    public static final String TYPE_BLUETOOTH_DEVICE = "bluetooth_device";//蓝牙直连设备（小家）
    /**
     * Device type tags; MQTT_WIFI.type starts as TYPE_WIFI_MQTT.
     */
    public static final String TYPE_WIFI_XMPP = "wifi_xmpp_device";//XMPP wifi（小家）
    public static final String TYPE_WIFI_MQTT = "wifi_mqtt_device";//MQTTwifi（app内添加）


    /**
     * Step codes and failure codes here share one small range; START_SEARCH_AP_WIFI, SEARCH_BLE
     * and CONNECT_BLE_TIMEOUT are all 1, so the value alone does not tell which is meant.
     */
    public static final int START_SEARCH_AP_WIFI = 1;
    public static final int SEARCH_BLE = 1;
    public static final int CONNECT_BLE_TIMEOUT = 1;
    public static final int ADD_BLE_TIMEOUT = 2;
    public static final int SEARCH_DEVICE_AP = 2;
    public static final int FIND_BLE = 2;
    //查找ble失败
    public static final int FIND_BLE_FAIL = 3;
    public static final int SEARCH_DEVICE_AP_FAIL = 3;
    public static final int START_CONNECT_BLE = 4;
    public static final int BLE_NOT_OPEN = 4;
    public static final int CONNECT_BLE_SUC = 5;
    public static final int SEARCH_BLE_TIMEOUT = 5;

    /**
     * CONNECT_BLE_FAIL and SEND_BLE_TIMEOUT are both 6, while the 7 declared between them belongs
     * to an AP check.
     */
    public static final int CONNECT_BLE_FAIL = 6;
    public static final int CONNECT_AP_CHECK_AVAILABLE_FAIL = 7;
    public static final int SEND_BLE_TIMEOUT = 6;
    /**
     * Value 8 has three names: RECEIVE_DEVICE_PACKAGE, RECEIVE_PACKAGE_TIMEOUT and
     * CONNECT_AP_ACCESS_TCP.
     */
    public static final int RECEIVE_DEVICE_PACKAGE = 8;
    public static final int RECEIVE_PACKAGE_TIMEOUT = 8;
    public static final int CONNECT_AP_ACCESS_TCP = 8;
    public static final int CONNECT_AP_RECEIVE_TCP_PACKAGE = 9;
    public static final int CONNECT_AP_NOT_RECEIVE_PACKAGE = 10;
    /**
     * Deprecated here, but XMPP_WIFI.CONNECT_AP_TCP_CONNECT_FAIL keeps the same value 23
     * undeprecated.
     */
    @Deprecated
    public static final int CONNECT_AP_TCP_CONNECT_FAIL = 23;

    /**
     * Value 9 is shared with CONNECT_AP_RECEIVE_TCP_PACKAGE; ConfigException detects the bound
     * case from a message marker, not from this number.
     */
    public static final int DEVICE_HAS_BIND = 9;

    public static final int CONNECT_HOME_WIFI_FAIL = 13;

    public static final int CHECK_HOME_WIFI_AVAILABLE_FALSE = 24;

    public static final int CANCEL_CONFIG = 22;

    //失败原因码
    public static final int REASON_CONNECT_DEVICE_TIMEOUT = 1;
    /**
     * The reason sequence begins at REASON_CONNECT_DEVICE_TIMEOUT as 1 and runs up to 7.
     */
    public static final int REASON_CHECK_DEVICE_AVAILABLE_FAIL = 2;
    public static final int REASON_SEND_HOME_WIFI_FAIL = 3;
    public static final int REASON_CONNECT_HOME_WIFI_TIMEOUT = 4;
    public static final int REASON_UDP_SEARCH_TIMEOUT = 5;
    public static final int REASON_UDP_FLAG_1 = 6;
    public static final int REASON_HTTP_BIND_FAIL = 7;

    /**
     * Deprecated add-device codes in the range 15 to 21; Pub and XMPP_WIFI redeclare 15, 19, 20
     * and 21 without deprecation.
     */
    @Deprecated
    public static final int ADD_DEVICE_START = 15;
    @Deprecated
    public static final int ADD_DEVICE_UDP_RECEIVE_PACKAGE = 16;
    @Deprecated
    public static final int ADD_DEVICE_REQUEST_DEVICE_MAC = 17;
    /**
     * The one code in this run that is not deprecated.
     */
    public static final int ADD_DEVICE_ACCESS_LOCATION = 18;
    @Deprecated
    public static final int ADD_DEVICE_BIND_DEVICE = 19;

    @Deprecated
    public static final int ADD_DEVICE_SUC = 20;
    @Deprecated
    public static final int ADD_DEVICE_FAIL = 21;

    /**
     * Value 10, the same as CONNECT_AP_NOT_RECEIVE_PACKAGE and BLE.WAIT_PUSH_TIMEOUT.
     */
    public static final int WAIT_PUSH_TIMEOUT = 10;


    /**
     * 不再使用
     */
    @Deprecated
    public static final int QUERY_WITH_BINDCODE = 16;


    /**
     * Start, success and fail codes for distributed auth, 201 to 203; BLE uses the same three
     * values for other steps.
     */
    public static final class Distributed {
        public static final int AUTH_CONFIG_NET_START = 201;
        public static final int AUTH_CONFIG_NET_SUCCESS = 202;
        public static final int AUTH_CONFIG_NET_FAIL = 203;
    }


    public static final class Pub {
        public static final int SEND_ROUTER_INFO_TO_DEVICE = 101;

        public static final int SEND_ROUTER_INFO_FINISH = 38;
        //引导二维码正常申请绑定流程
        public static final int QUERY_WITH_BIND_CODE_SUC = 30;

        public static final int QUERY_WITH_BIND_CODE_FAIL = 31;

        /**
         * GET_BIND_CODE_SUCCESS is 4001, outside the 102 and 103 used by GET_BIND_CODE and
         * GET_BIND_CODE_FAIL.
         */
        public static final int GET_BIND_CODE_SUCCESS = 4001;
        public static final int GET_BIND_CODE = 102;//申请绑定码
        public static final int GET_BIND_CODE_FAIL = 103;

        public static final int GET_DEVICE_INFO = 104;
        public static final int TO_BIND_DEVICE = 105;
        //需要盲绑查询deviceId
        public static final int GET_ID_INFO = 106;
        /**
         * GET_DEVICE_ID is 39, separate from GET_ID_INFO, which is 106.
         */
        public static final int GET_DEVICE_ID = 39;

        public static final int HAS_BIND_BY_PUSH = 37;
        public static final int ADD_SUC_RECEIVE_PUSH = 36;

        /**
         * Connect codes 4 to 6 equal XMPP_WIFI's BEGIN_CONNECT_AP, CONNECT_AP_SUC and
         * CONNECT_AP_FAIL.
         */
        public static final int BEGIN_CONNECT_DEVICE = 4;

        public static final int CONNECT_AP_SUC = 5;
        public static final int CONNECT_AP_FAIL = 6;

        public static final int ADD_DEVICE_START = 15;

        public static final int ADD_DEVICE_SUC = 20;
        public static final int ADD_DEVICE_FAIL = 21;

    }


    /**
     * Several XMPP Wi-Fi codes repeat top-level values, such as 8 to 10 for the TCP steps and 23
     * for the TCP connect failure.
     */
    public static final class XMPP_WIFI {
        public static final int BEGIN_CONNECT_AP = 4;

        public static final int CONNECT_AP_SUC = 5;
        public static final int CONNECT_AP_FAIL = 6;


        /**
         * Manual-connect codes stand apart: 1001 for the device AP and 40 for home Wi-Fi.
         */
        public static final int CONNECT_AP_BY_HAND = 1001;


        public static final int CONNECT_HOME_WIFI = 11;//连接家wifi
        public static final int CONNECT_HOME_WIFI_SUC = 12;//连接家wifi成功

        public static final int CONNECT_HOME_WIFI_RETRY = 14;

        public static final int CONNECT_HOME_WIFI_BY_HAND = 40;



        public static final int CONNECT_AP_ACCESS_TCP = 8;
        public static final int CONNECT_AP_RECEIVE_TCP_PACKAGE = 9;
        public static final int CONNECT_AP_NOT_RECEIVE_PACKAGE = 10;

        public static final int ADD_DEVICE_START = 15;
        /**
         * UDP reply outcomes: 25 for a correct package, 26 for an error package and 27 for an
         * invalid one.
         */
        public static final int ADD_DEVICE_UDP_RECEIVE_CORRECT_PACKAGE = 25;
        public static final int ADD_DEVICE_UDP_RECEIVE_ERROR_PACKAGE = 26;
        public static final int ADD_DEVICE_UDP_RECEIVE_INVALID_PACKAGE = 27;

        /**
         * Device MAC request outcomes, 28 and 29.
         */
        public static final int ADD_DEVICE_REQUEST_DEVICE_MAC_SCU = 28;
        public static final int ADD_DEVICE_REQUEST_DEVICE_MAC_FAIL = 29;
        public static final int ADD_DEVICE_BIND_DEVICE = 19;


        public static final int CONNECT_AP_TCP_CONNECT_FAIL = 23;
        public static final int BIND_DEVICE_FAIL_HAS_BOND = 33;

        public static final int UDP_SEARCH_TIMEOUT = 34;
        public static final int SEND_ROUTER_INFO_FINISH = 38;  //wifi信息下发完成，回调app进度
    }


    /**
     * BLE step codes 1 to 10 reuse top-level names and values, with status codes added in the 200s
     * and 2000s.
     */
    public static final class BLE {
        public static final String PROTOCOL_TYPE = "";
        public static final String PROTOCOL_PARAM = "";

        public static final int SEARCH_BLE = 1; //搜索ble设备
        public static final int FIND_BLE = 2;
        public static final int FIND_BLE_FAIL = 3; //搜索ble失败
        public static final int BLE_CLOUD_START_BIND = 208; //小家 ble，开始和云端交互
        public static final int QUERY_WITH_BINDCODE = 16; //查询bindcode,返回device_id
        /**
         * Deprecated here, while Pub still declares 30 and 31 for bind-code query results without
         * deprecation.
         */
        @Deprecated
        public static final int QUERY_WITH_BIND_CODE_SUC = 30; //查询bindcode成功
        @Deprecated
        public static final int QUERY_WITH_BIND_CODE_FAIL = 31; //查询bindcode失败
        public static final int START_CONNECT_BLE = 4; //开始连接ble
        public static final int CONNECT_BLE_SUC = 5; //连接ble成功
        public static final int CONNECT_BLE_FAIL = 6; //连接ble失败
        public static final int RECEIVE_DEVICE_PACKAGE = 8; //接收数据包
        //退出
        public static final int WAIT_PUSH_TIMEOUT = 10;//等待push超时
        public static final int DEVICE_REPORT_STATUS = 32; // 设备上报状态

        /**
         * Reason codes reuse the step range, so REASON_ADD_BLE_TIMEOUT and FIND_BLE are both 2.
         */
        public static final int REASON_CONNECT_BLE_TIMEOUT = 1;  //连接ble超时
        public static final int REASON_ADD_BLE_TIMEOUT = 2; //添加ble设备超时，接受ble数据包超时
        public static final int REASON_BLE_NOT_OPEN = 4;  //ble未打开
        public static final int REASON_SEARCH_BLE_TIMEOUT = 5;  //配网发现ble设备超时
        public static final int REASON_SEND_BLE_TIMEOUT = 6;  //发送ble信息超时
        public static final int REASON_RECEIVE_PACKAGE_TIMEOUT = 8;  //接受数据包超时
        public static final int REASON_DEVICE_HAS_BIND = 9;  //设备已绑定
        /**
         * BLE_CONNECT_TIMEOUT is 2002, distinct from REASON_CONNECT_BLE_TIMEOUT, which is 1.
         */
        public static final int BLE_CONNECT_TIMEOUT = 2002;  //连接ble超时
        public static final int BLE_DEVICE_BLACKLIST = 209;  //设备处于黑名单
        // ble status change
        public static final int CONNECT_BLE_DEVICE_SUC = 201;
        public static final int SEND_INFO_START = 202; //向ble设备发送配网信息 云端交互 发送S授权码  --------
        public static final int SEND_INFO_SUC = 203; //向ble设备发送配网信息云端交互d --------
        public static final int SEND_INFO_FAIL = 204; //ble配网服务器交互失败 --------
        /**
         * Registration start, success and fail codes, 205 to 207, followed by 208 and 209 declared
         * above.
         */
        public static final int DEVICE_REGISTER_START = 205;
        public static final int DEVICE_REGISTER_SUCCESS = 206;
        public static final int DEVICE_REGISTER_FAIL = 207;
        public static final int DEVICE_START_CONNECT_ROUTER = 2001;
    }


    /**
     * In this group, type is the only field that is not final.
     */
    public static final class MQTT_WIFI {
        public static String type = TYPE_WIFI_MQTT;
        //--开始
        public static final int SEARCH_WIFI = 1;
        //--搜索ap内者设备
        public static final int SEARCH_DEVICE_AP = 2;
        /**
         * Value 3, equal to the top-level SEARCH_DEVICE_AP_FAIL.
         */
        public static final int SEARCH_DEVICE_FAIL = 3;
        //--udp发送wifi信息-
        public static final int ACTION_UDP_SEND_RECEIVE_PACKAGE = 8;
        /**
         * UDP timeout is 10; the push-wait exit declared below is 24, not the 10 used by the
         * top-level and BLE WAIT_PUSH_TIMEOUT.
         */
        public static final int ACTION_UDP_TIMEOUT = 10;
        //退出
        public static final int ACTION_WAIT_PUSH_TIMEOUT = 24;

        @Deprecated
        public static final int ACTION_GET_BINDCODE = 23; //获取bindCode 也用于小家获取设备信息 废弃

        //pushWait退出，或者udp超时退出
        public static final int REASON_CONNECT_DEVICE_TIMEOUT = 1;
        /**
         * Reasons here are 1 and 2, then 8 to 11.
         */
        public static final int REASON_ADD_DEVICE_FAIL = 2;
        public static final int REASON_RECEIVE_PACKAGE_TIMEOUT = 8;
        public static final int REASON_DEVICE_HAS_BIND = 9;
        public static final int REASON_WAIT_PUSH_TIMEOUT = 10;
        public static final int REASON_UDP_RECEIVE_ERROR_PACKAGE = 11;

        /**
         * Results of sending configuration over the server TCP path: 3001 for success, 3002 for
         * failure.
         */
        public static final int SEND_ROUTER_INFO_SUC = 3001; //服务器tcp发送配网信息成功
        public static final int SEND_ROUTER_INFO_FAIL = 3002; //服务器tcp发送配网信息失败
    }




}
