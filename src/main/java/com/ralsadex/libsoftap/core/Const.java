/*
 * Shared constants: the log tag, a one-minute configuration timeout, UDP broadcast address and
 * ports, and XML search-message templates whose upper-case tokens such as DEVICE_MAC and RAND_CODE
 * are placeholders for text substitution.
 */
package com.ralsadex.libsoftap.core;

/*
 * Description:公用常量都放这里
 */
public class Const {

  public static final String TAG = "softap";
  public static final long CONFIG_TIMEOUT = 60 * 1000L;

  public static final String BROADCAST_IP = "255.255.255.255";
  public static final int BROADCAST_PORT = 10075;
  public static final int SELF_LISTEN_PORT_OLD = 10074;//旧版本监听端口
  /**
   * Same value as BROADCAST_PORT, so the newer listen port and the broadcast target port coincide.
   */
  static final int SELF_LISTEN_PORT_NEW = 10075;//新版本监听端口
  static final String SEARCH_ONLY = "<searchDevice ></searchDevice>";
  static final String SEARCH_WITH_DEV_LIST = "<searchDevice devlist=\"DEV_LIST\"></searchDevice>";
  static final String DEVICE_INFO_WITH_MAC = "<searchDevice devid=\"DEVICE_MAC\" randcode=\"RAND_CODE\"></searchDevice>";
  static final String SUB_DEVICE_INFO = "<searchSubDevice gatewayid=\"GATEWAY_ID\" randcode=\"RAND_CODE\"></searchSubDevice>";
  public static final String XML_SEARCH_TAG = "resetFlag";
  public static final String XML_SEARCH_SUB_TAG = "step";
  public static final String JSON_SEARCH_TAG = "productKey";
}
