/*
 * Callbacks for encoded AAC buffers, the codec's output format, software-encoded bytes, and raw
 * captured PCM used for volume levels.
 */
package com.oblatix.mediarecoder.audio;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface OnAudioEncodeListener {
    void onAudioEncode(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    void onAudioFormatChanged(MediaFormat mediaFormat);

    //软件编码后的数据
    void onAudioPCM(byte[] buffer, int len);

    //采集的原始PCM，用于计算音量
    void onAudioLevel(byte[] buffer, int len);
}
