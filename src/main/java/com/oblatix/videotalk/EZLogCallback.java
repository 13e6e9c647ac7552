package com.oblatix.videotalk;

/**
 * 日志回调，type 0为SDK日志，1为本地库日志
 */
public interface EZLogCallback {
    void onRcvLog(int type, String log);
}
