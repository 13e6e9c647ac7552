/*
 * Takes encoded audio and video from recorder encoder callbacks and sends each frame two ways: to
 * a native talk session through NativeAPI, and, while local recording is on, into an MP4 file
 * through MediaMuxer. Audio frames get a 7-byte ADTS header before they are sent natively. Video
 * key frames get the stored codec-config bytes in front of them. Native timestamps are
 * milliseconds counted from construction time. One read-write lock guards the canPushData flag and
 * another guards muxer setup and teardown, so encoder callbacks can share the read side while the
 * setters wait for them.
 */
package com.oblatix.videotalk;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;

import com.oblatix.mediarecoder.audio.AudioEncoder;
import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.controller.EZVideoRecorder;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MediaProcessor implements OnVideoEncodeListener, OnAudioEncodeListener {
    private final static String TAG = "MediaProcessor";
    private final boolean debugFrameTime = false;
    private final int mStreamVideoType;
    private final int mStreamAudioType;
    private Handler mHandler;
    private byte[] mSPSPPS;
    private MediaMuxer mMuxer;
    private MediaFormat mVideoMediaFormat;
    private MediaFormat mAudioMediaFormat;
    private boolean canPushData;


    /**
     * Construction time in microseconds from System.nanoTime. It is subtracted from
     * presentationTimeUs and from the current clock to get millisecond timestamps, and audio
     * frames stamped at or before it are not sent.
     */
    private volatile long mStartedTime;
    /**
     * Last value from NativeAPI.getAudioLevel, or -1 until onAudioLevel has computed one; it is
     * passed with each audio send only while level calculation is enabled.
     */
    private int mAudioLevel = -1;
    private boolean mNeedCalcAudioLevel = false;
    private long mNative = 0;
    /**
     * Running count of video bytes, logged by onStop; it grows even while canPushData is false.
     */
    private int iLen = 0;
    /**
     * Track indices stay -1 until startLocalVideoRecord adds tracks; the encode callbacks test
     * them to decide whether to write samples.
     */
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private ReentrantReadWriteLock mMuxerLock = new ReentrantReadWriteLock();
    private ReentrantReadWriteLock mSendLock = new ReentrantReadWriteLock();

    public MediaProcessor(int encodeSupportVersion, Handler handler) {
        mStartedTime = System.nanoTime() / 1000;

        mStreamVideoType = encodeSupportVersion;
        mStreamAudioType = 2;
        this.mHandler = handler;
    }

    public void setTalkHandle(long lHandle) {
        mNative = lHandle;
    }

    public void setCalcAudioLevel(boolean enable) {
        mNeedCalcAudioLevel = enable;
    }

    public void setCanPushData(boolean canPushData) {
        // Taking the write lock waits for every callback that holds the read lock. Once this
        // returns, no audio send is in progress, but video runnables already posted to the handler
        // can still run.
        mSendLock.writeLock().lock();
        this.canPushData = canPushData;
        mSendLock.writeLock().unlock();
    }

    public void onStartBefore() {

    }

    public void onStartOver() {

    }

    public void onStop() {
        LogUtil.d(TAG, "iLen = " + iLen);
    }

    public boolean startLocalVideoRecord(EZVideoRecorder controller, String localVideoFile) {
        if (!controller.isStarted())
            return false;

        try {
            mMuxerLock.writeLock().lock();
            LogUtil.e(TAG, localVideoFile);
            mMuxer = new MediaMuxer(localVideoFile, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // The formats are set only after the encoders report output formats, so a track is
            // added only for each format already known; audio is added before video.
            if (null != mAudioMediaFormat)
                mAudioTrack = mMuxer.addTrack(mAudioMediaFormat);
            if (null != mVideoMediaFormat)
                mVideoTrack = mMuxer.addTrack(mVideoMediaFormat);
            // The muxer is started only when a video track exists; without one the method returns
            // false.
            if (-1 != mVideoTrack) {
                mMuxer.start();
                // Asks the controller for a sync frame right after the muxer starts, because video
                // samples are written from whatever frame the encoder produces next.
                controller.requestSyncFrame();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mMuxerLock.writeLock().unlock();
        }
        return false;
    }

    public void stopLocalVideoRecord() {
        try {
            mMuxerLock.writeLock().lock();
            if (null != mMuxer) {
                mMuxer.stop();
                mMuxer.release();
                mMuxer = null;
            }
            // Resetting both indices to -1 makes the encode callbacks stop writing samples.
            mAudioTrack = -1;
            mVideoTrack = -1;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mMuxerLock.writeLock().unlock();
        }
    }

    @Override
    public void onAudioEncode(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        byte[] outDataPacket = null;
        try {
            mSendLock.readLock().lock();
            // Room for the 7-byte ADTS header in front of the raw AAC frame, so a 200-byte frame
            // becomes a 207-byte packet.
            int packetLen = bufferInfo.size + 7;
            outDataPacket = new byte[packetLen];
            // Position and limit select this frame's bytes in the shared codec buffer; the get
            // below moves position up to the limit.
            byteBuffer.position(bufferInfo.offset);
            byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
            AudioEncoder.addADTStoPacket(outDataPacket, packetLen);
            byteBuffer.get(outDataPacket, 7, bufferInfo.size);
            // Flags are compared for equality, so only a buffer flagged exactly as codec config is
            // held back. For example, presentationTimeUs 5,000,000 with a start time of 1,000,000
            // gives pts 4000 ms.
            if (canPushData && MediaCodec.BUFFER_FLAG_CODEC_CONFIG != bufferInfo.flags && bufferInfo.presentationTimeUs > mStartedTime) {
                int pts = (int) ((bufferInfo.presentationTimeUs - mStartedTime) / 1000);
                if (mNeedCalcAudioLevel)
                    NativeAPI.inputDataEx(mNative, outDataPacket, 0, outDataPacket.length, mStreamAudioType, pts, mAudioLevel);
                else
                    NativeAPI.inputData(mNative, outDataPacket, 0, outDataPacket.length, mStreamAudioType, pts);
            }
        } finally {
            mSendLock.readLock().unlock();
        }

        try {
            mMuxerLock.readLock().lock();
            // Position and limit are set again because the native copy above consumed the buffer.
            // Audio goes to the file only when a video track also exists.
            if (-1 != mVideoTrack && -1 != mAudioTrack) {
                byteBuffer.position(bufferInfo.offset);
                byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
                mMuxer.writeSampleData(mAudioTrack, byteBuffer, bufferInfo);
            }
        } finally {
            mMuxerLock.readLock().unlock();
        }
    }


    @Override
    public void onVideoEncode(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        try {
            mSendLock.readLock().lock();
            // Video send work happens under the read lock, but the native call itself runs later
            // on the handler.
            processVideoFrame(byteBuffer, bufferInfo);
        } finally {
            mSendLock.readLock().unlock();
        }

        try {
            mMuxerLock.readLock().lock();
            if (-1 != mVideoTrack) {
                byteBuffer.position(bufferInfo.offset);
                byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
                mMuxer.writeSampleData(mVideoTrack, byteBuffer, bufferInfo);
            }
        } finally {
            mMuxerLock.readLock().unlock();
        }
    }

    @Override
    public void onAudioFormatChanged(MediaFormat mediaFormat) {
        mAudioMediaFormat = mediaFormat;
    }

    @Override
    public void onVideoFormatChanged(MediaFormat mediaFormat) {
        mVideoMediaFormat = mediaFormat;
    }

    @Override
    public void onAudioPCM(byte[] buffer, int len) {
        mSendLock.readLock().lock();
        LogUtil.i(TAG, "onAudioPCM len = " + len);
        if (canPushData) {
            // Stamped from the current clock rather than a codec timestamp: microseconds since
            // start, divided down to milliseconds.
            long pts = (System.nanoTime() / 1000 - mStartedTime) / 1000;
            if (mNeedCalcAudioLevel)
                NativeAPI.inputDataEx(mNative, buffer, 0, len, mStreamAudioType, pts, mAudioLevel);
            else
                NativeAPI.inputData(mNative, buffer, 0, len, mStreamAudioType, pts);
        }
        mSendLock.readLock().unlock();
    }

    @Override
    public void onAudioLevel(byte[] buffer, int len) {
        if (mNeedCalcAudioLevel) {
            // Stored without a lock and read by the next audio send.
            mAudioLevel = NativeAPI.getAudioLevel(mNative, buffer, len);
            LogUtil.i(TAG, "onAudioLevel level = " + mAudioLevel);
        }
    }

    @Override
    public void onVideoYUV(byte[] buffer, int width, int height, int rotate, boolean filp) {
        mSendLock.readLock().lock();
        LogUtil.i(TAG, "onVideoYUV w = " + width + ",h = " + height + ",rotate = " + rotate + ",filp = " + filp);
        mSendLock.readLock().unlock();

    }

    private long mLastTime = 0;
    private long mFrameCount = 0;
    private long mMaxInterval = 0;
    private long mTotalInterval = 0;

    private void processVideoFrame(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
        // Empty buffers are dropped before anything is copied or counted.
        if (bufferInfo.size <= 0) {
            return;
        }
        // Converts to milliseconds since construction; unlike the audio path, frames stamped
        // before the start time are not filtered here.
        final long pts = (bufferInfo.presentationTimeUs - mStartedTime) / 1000;//ms
        final byte[] fullData = new byte[bufferInfo.size];
        byteBuffer.position(bufferInfo.offset);
        byteBuffer.limit(bufferInfo.offset + bufferInfo.size);
        byteBuffer.get(fullData, 0, bufferInfo.size);

        // Codec-config output is only stored here and is never sent alone; it is placed in front
        // of later key frames.
        if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
            mSPSPPS = fullData;
        } else if (bufferInfo.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME && mSPSPPS != null) {
            // A buffer flagged as a key frame is sent with the stored config in front of it, so
            // the receiver has both in one packet. Each runnable gets its own fresh array.
            iLen += (fullData.length + mSPSPPS.length);
            if (!canPushData)
                return;
            byte[] data = new byte[mSPSPPS.length + fullData.length];
            System.arraycopy(mSPSPPS, 0, data, 0, mSPSPPS.length);
            System.arraycopy(fullData, 0, data, mSPSPPS.length, fullData.length);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    NativeAPI.inputData(mNative, data, 0, data.length, mStreamVideoType, pts);
                }
            });
        } else {
            // For other buffers the first start code that is not SEI is found, and its type is
            // read from the low 5 bits of the next byte. If none is found, nalType stays 0 and the
            // whole buffer is sent as is.
            int nalType = 0;
            int offset = findNextNalPos(fullData, 0);
            if (offset >= 0) {
                nalType = fullData[offset + 4] & 0x1F;
            }
            iLen += (fullData.length + (mSPSPPS != null ? mSPSPPS.length : 0) - offset);
            if (!canPushData)
                return;
            // Type 5 is an H.264 IDR slice. The bytes before it are dropped and the config is put
            // in front. For example, a 1000-byte buffer with the IDR at offset 30 and 40 config
            // bytes gives 40 + 970 = 1010 bytes.
            if (nalType == 5 && mSPSPPS != null) {
                byte[] data = new byte[mSPSPPS.length + fullData.length - offset];
                System.arraycopy(mSPSPPS, 0, data, 0, mSPSPPS.length);
                System.arraycopy(fullData, offset, data, mSPSPPS.length, fullData.length - offset);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        NativeAPI.inputData(mNative, data, 0, data.length, mStreamVideoType, pts);
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    byte[] data = fullData;
                    @Override
                    public void run() {
                        NativeAPI.inputData(mNative, data, 0, data.length, mStreamVideoType, pts);
                    }
                });
            }
        }
    }

    /**
     * Matches only the 4-byte 00 00 00 01 start code and skips units of type 6. It returns the
     * index of the first zero byte, or -1 when no other unit is found.
     */
    private int findNextNalPos(byte[] buffer, int start) {
        for (int i = start; i < buffer.length - 3; i++) {
            // start code of a NAL unit other than SEI
            if (buffer[i] == 0 && buffer[i + 1] == 0 && buffer[i + 2] == 0 && buffer[i + 3] == 1) {
                int type = buffer[i + 4] & 0x1F;
                if (type == 6) {
                    continue;
                }
                return i;
            }
        }
        return -1;
    }

}
