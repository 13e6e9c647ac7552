// Stand-in for the EZVIZ open SDK (com.videogo), not served: PTZ angle a player may report (Message.obj).
package com.videogo.openapi.bean;

/**
 * 云台角度信息
 */
public class EZDevicePtzAngleInfo {
}
