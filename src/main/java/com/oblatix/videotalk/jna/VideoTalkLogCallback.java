/*
 * JNA callback type; native code calls onLog with a pointer to log data.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;

/**
 * 云信道日志数据
 */
public interface VideoTalkLogCallback extends Callback {

    void onLog(Pointer data);
}
