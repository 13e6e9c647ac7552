// Stand-in for the JNI entry points (NativeAPI) of the native video-talk library, not in the tree: the data goes
// to the Java meeting of NativeMeetingStandIn, which counts it for the statistics; nothing is decoded or drawn.
package com.oblatix.videotalk;

import android.view.Surface;

public class NativeAPI {

    /**
     * 设置远端画面的显示窗口；替身里没有远端码流，只校验句柄
     */
    public static int setDisplay(long handle, Surface surface, int clientId, int streamType) {
        return NativeMeetingStandIn.sMeetings.containsKey(handle) ? 0 : -1;
    }

    public static int inputData(long handle, byte[] data, int offset, int len, int dataType, long pts) {
        NativeMeetingStandIn.Meeting meeting = NativeMeetingStandIn.sMeetings.get(handle);
        if (meeting == null || !meeting.entered || dataType < 0 || dataType >= meeting.bytes.length) {
            return -1;
        }
        meeting.input(dataType, len);
        return 0;
    }

    public static int inputDataEx(long handle, byte[] data, int offset, int len, int dataType, long pts, int audioLevel) {
        NativeMeetingStandIn.Meeting meeting = NativeMeetingStandIn.sMeetings.get(handle);
        if (meeting != null) {
            meeting.audioLevel = audioLevel;
        }
        return inputData(handle, data, offset, len, dataType, pts);
    }

    /**
     * 16位PCM的音量(均方根)，0-100
     */
    public static int getAudioLevel(long handle, byte[] data, int len) {
        int samples = len / 2;
        if (samples == 0) {
            return 0;
        }
        double sum = 0;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((data[2 * i] & 0xFF) | (data[2 * i + 1] << 8));
            sum += sample * sample;
        }
        return (int) Math.min(100, Math.sqrt(sum / samples) * 100 / 32768);
    }
}
