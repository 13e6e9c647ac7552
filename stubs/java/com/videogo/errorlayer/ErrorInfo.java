// Stand-in for the EZVIZ open SDK (com.videogo), not served: the error a player reports to its Handler.
package com.videogo.errorlayer;

/**
 * 播放器错误信息（Message.obj）
 */
public class ErrorInfo {
    public int errorCode;
    public String description;

    public ErrorInfo(int errorCode, String description) {
        this.errorCode = errorCode;
        this.description = description;
    }
}
