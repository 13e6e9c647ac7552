// Stand-in for the EZVIZ open SDK (com.videogo), not served: result of probing an in-memory camera.
package com.videogo.openapi.bean;

/**
 * 设备查询结果
 * 0：在线未添加，120020：在线已添加，120023：不在线未添加
 */
public class EZProbeDeviceInfoResult {
    private final int errorCode;

    public EZProbeDeviceInfoResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
