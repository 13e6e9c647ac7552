/*
 * Integer codes for client events, from idle (0) through kick-off by the main device (6), kept as
 * plain ints so they compare directly with values arriving from native callbacks.
 */
package com.oblatix.videotalk.jna;

public class BavClientEventType {
    public static final int BAV_CLIENT_EVENT_IDLE = 0;/*< 空闲状态 */
    public static final int BAV_CLIENT_EVENT_START_INPUT_DATA = 1; /*< 开始传输实时流数据 */
    public static final int BAV_CLIENT_EVENT_CONNECT_FAIL = 2;            /*< 连接失败 */
    public static final int BAV_CLIENT_EVENT_CONNECTION_CLOSE = 3;        /*< 连接断开 */
    public static final int BAV_CLIENT_EVENT_KEEPALIVE_TIMEOUT = 4;    /*< 保活失败 */
    public static final int BAV_CLIENT_EVENT_REFUSE_JOIN_ROOM = 5;      /*< 拒绝客户端加入房间事件 */
    public static final int BAV_CLIENT_EVENT_OTHER_DISCONNECT = 6;      /*< 主设备踢线事件 */

}
