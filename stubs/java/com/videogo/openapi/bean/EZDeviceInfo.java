// Stand-in for the EZVIZ open SDK (com.videogo), not served: device information of an in-memory camera.
package com.videogo.openapi.bean;

/**
 * 设备信息
 */
public class EZDeviceInfo {
    private int isEncrypt;// 1：视频已加密

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }
}
