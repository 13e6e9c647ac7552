package com.oblatix.mediarecoder.video;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface OnVideoEncodeListener {
    void onVideoEncode(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    void onVideoFormatChanged(MediaFormat mediaFormat);

    void onVideoYUV(byte[] buffer, int width, int height, int rotate, boolean filp);
}
