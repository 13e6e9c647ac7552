/*
 * Encodes raw PCM into AAC with an Android MediaCodec encoder and hands each output buffer to a
 * listener on the calling thread. The constructor configures and starts the codec, offerEncoder
 * queues one chunk and drains everything that is ready, and stop ends the codec. addADTStoPacket
 * writes 7-byte ADTS headers from a sample-rate index and channel count held in static fields,
 * which the most recently constructed encoder sets.
 */
package com.oblatix.mediarecoder.audio;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.oblatix.mediarecoder.configuration.AudioConfiguration;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * PCM编码为AAC（MediaCodec）
 */
public class AudioEncoder {
    /**
     * A rate's position in this table is the index written into the header; 44100 sits at index 4,
     * the default.
     */
    private static final int[] FREQUENCIES = {96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
            16000, 12000, 11025, 8000, 7350};
    private static volatile int sFreqIdx = 4;
    private static volatile int sChanCfg = 1;

    private final MediaCodec mMediaCodec;
    private final MediaCodec.BufferInfo mBufferInfo = new MediaCodec.BufferInfo();
    private volatile OnAudioEncodeListener mListener;

    public AudioEncoder(AudioConfiguration configuration) throws IOException {
        // A rate that is not in the table leaves the index as it was, so the header keeps the
        // earlier value.
        for (int i = 0; i < FREQUENCIES.length; i++) {
            if (FREQUENCIES[i] == configuration.frequency) {
                sFreqIdx = i;
            }
        }
        sChanCfg = configuration.channelCount;
        MediaFormat format = MediaFormat.createAudioFormat(configuration.mime, configuration.frequency,
                configuration.channelCount);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, configuration.bps);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 4096 * configuration.channelCount);
        mMediaCodec = MediaCodec.createEncoderByType(configuration.mime);
        mMediaCodec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        mMediaCodec.start();
    }

    public void setOnAudioEncodeListener(OnAudioEncodeListener listener) {
        mListener = listener;
    }

    /**
     * 送入一帧PCM，并取出已编码的数据
     */
    public synchronized void offerEncoder(byte[] input, int len) {
        // Waits at most 12 ms for a free input buffer. If none comes, the chunk is dropped, but
        // ready output is still drained below.
        int inputIndex = mMediaCodec.dequeueInputBuffer(12000);
        if (inputIndex >= 0) {
            ByteBuffer inputBuffer = mMediaCodec.getInputBuffer(inputIndex);
            inputBuffer.clear();
            len = Math.min(len, inputBuffer.remaining());
            inputBuffer.put(input, 0, len);
            mMediaCodec.queueInputBuffer(inputIndex, 0, len, System.nanoTime() / 1000, 0);
        }
        int outputIndex;
        // Drains without waiting until the codec has nothing ready; other negative codes are
        // skipped and the loop asks again.
        while ((outputIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER) {
            OnAudioEncodeListener listener = mListener;
            if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && listener != null) {
                listener.onAudioFormatChanged(mMediaCodec.getOutputFormat());
            } else if (outputIndex >= 0) {
                if (listener != null) {
                    listener.onAudioEncode(mMediaCodec.getOutputBuffer(outputIndex), mBufferInfo);
                }
                // The buffer goes back to the codec as soon as the callback returns, so a listener
                // that keeps the data must copy it first.
                mMediaCodec.releaseOutputBuffer(outputIndex, false);
            }
        }
    }

    public synchronized void stop() {
        try {
            mMediaCodec.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        mMediaCodec.release();
    }

    /**
     * 给AAC裸流加7字节ADTS头，packetLen含头长度
     */
    public static void addADTStoPacket(byte[] packet, int packetLen) {
        // Only the first 7 bytes are written, so the caller reserves them ahead of the AAC payload
        // and counts them in packetLen.
        int profile = 2;  //AAC LC
        packet[0] = (byte) 0xFF;
        packet[1] = (byte) 0xF1;
        packet[2] = (byte) (((profile - 1) << 6) + (sFreqIdx << 2) + (sChanCfg >> 2));
        // packetLen is split over three bytes. For 371, byte 3 gets 371 >> 11 = 0 in its low bits,
        // byte 4 gets (371 & 0x7FF) >> 3 = 46, and byte 5 gets (371 & 7) << 5 = 96 plus 0x1F,
        // giving 127.
        packet[3] = (byte) (((sChanCfg & 3) << 6) + (packetLen >> 11));
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        packet[6] = (byte) 0xFC;
    }
}
