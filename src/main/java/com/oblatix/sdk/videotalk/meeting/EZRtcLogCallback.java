/*
 * Single-method callback that receives log output as a JSON string.
 */
package com.oblatix.sdk.videotalk.meeting;

public interface EZRtcLogCallback {
    void onRecvLog(String logJson);
}
