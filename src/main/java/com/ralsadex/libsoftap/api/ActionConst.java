/*
 * Integer ids for the bind-device and find-device timeout actions.
 */
package com.ralsadex.libsoftap.api;

public class ActionConst {
    //绑定设备超时时间
    public static final int tBindDevice_kTimeOut = 101;
    //查找设备超时时间
    public static final int tFindDevice_KTimeOut = 102;
}
