// Stand-in for the EZVIZ open SDK (com.videogo), not served: errors of the in-memory cameras and cloud.
package com.videogo.exception;

/**
 * 萤石接口异常：错误信息 + 错误码
 */
public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
