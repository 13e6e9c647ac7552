/*
 * Reports capture or encoding error codes by logging them. The shown callers use 20001 for audio,
 * 20101 for the camera and 20102 for the video encoder.
 */
package com.oblatix.mediarecoder.controller;

import com.oblatix.mediarecoder.utils.LogUtil;

public class EZMediaRecorder {
    private static final String TAG = "EZMediaRecorder";

    /**
     * 采集或编码出错，通过日志上报给上层
     */
    public static void collectCaptureAndEncodeError(int errorCode) {
        LogUtil.e(TAG, "capture or encode error: " + errorCode);
    }
}
