package com.oblatix.sdk.videotalk;

/**
 * 视频通话错误码及描述
 */
public enum EvcErrorMessage {
    MULTI_CALL_FAILED_TO_GET_ROOM_INFO(400031, "获取房间信息失败");

    public final int code;
    public final String desc;

    EvcErrorMessage(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
