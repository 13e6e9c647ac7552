/*
 * Runs a surface-input video encoder on its own thread. start configures a MediaCodec, creates its
 * input surface, wraps that surface in an EGLRender and starts the codec, all before the thread
 * begins. run hands the thread to EGLRender.start. Each frame callback from the renderer drains
 * one output buffer and passes encoded data or a format change to the listener. After
 * EGLRender.start returns, run signals end of stream and releases the codec and the input surface.
 * Bitrate and sync-frame requests reach the running codec as parameter bundles.
 */
package com.oblatix.mediarecoder.screenrecoder;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Surface;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.mediacodec.VideoMediaCodec;
import com.oblatix.mediarecoder.screenrecoder.glec.EGLRender;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

import java.nio.ByteBuffer;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Encodes the screen frames rendered by EGLRender and hands the encoded data to the listener.
 * The class is part of the recording pipeline
 */
public class ScreenVideoEncoder extends Thread {

    private static final String TAG = "ScreenVideoEncoder";
    private ReentrantLock encodeLock = new ReentrantLock();
    private OnVideoEncodeListener mListener;

    private MediaCodec.BufferInfo mBufferInfo;

    private MediaCodec mMediaCodec;
    private VideoConfiguration mVideoConfiguration;
    private volatile boolean isStarted;
    private Surface mInputSurface;
    private EGLRender mEGLRender;

    public ScreenVideoEncoder(VideoConfiguration configuration) {
        mVideoConfiguration = configuration;
    }


    public void setListener(OnVideoEncodeListener listener) {
        mListener = listener;
    }

    @Override
    public synchronized void start() {
        prepare();
        super.start();
    }

    @Override
    public void run() {
        isStarted = true;
        mEGLRender.start();
        // Release order is codec first, then its input surface.
        releaseEncoder();
        mInputSurface.release();
        mInputSurface = null;
    }

    /**
     * prepare the encoder and its input surface, then start the codec.
     */
    private void prepare() {
        // An encoder can be prepared only once; each restart needs a new instance.
        if (mMediaCodec != null || mInputSurface != null) {
            throw new RuntimeException("prepareEncoder called twice?");
        }
        try {
            mMediaCodec = VideoMediaCodec.getVideoMediaCodec(mVideoConfiguration, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mInputSurface = mMediaCodec.createInputSurface();
        // The renderer draws into the codec's input surface at the configured size and fps. Its
        // per-frame callback drives the draining of output.
        mEGLRender = new EGLRender(mInputSurface, mVideoConfiguration.width, mVideoConfiguration.height, mVideoConfiguration.fps);
        mEGLRender.setCallBack(new EGLRender.onFrameCallBack() {
            @Override
            public void onUpdate() {
                tryEncodeVideo();
            }
        });
        mMediaCodec.start();
        // This single BufferInfo is reused for every dequeue, and listeners receive the same
        // object each time, so they must copy any fields they keep.
        mBufferInfo = new MediaCodec.BufferInfo();
    }

    /**
     * try to pull encoded data from the encoder and provide it.
     */
    private void tryEncodeVideo() {
        mMediaCodec.getOutputBuffers();
        ByteBuffer outputBuffer;
        // Waits up to 12000 microseconds (12 ms) for one output buffer. Only one buffer is drained
        // per frame callback, and other negative results such as try-again-later are ignored.
        int outputBufferIndex = mMediaCodec.dequeueOutputBuffer(mBufferInfo, 12000L);
        if (outputBufferIndex >= 0) {
            // API 21 and later fetch the buffer by index; older levels index the buffer array.
            outputBuffer = Build.VERSION.SDK_INT >= 21 ? mMediaCodec.getOutputBuffer(outputBufferIndex) : mMediaCodec.getOutputBuffers()[outputBufferIndex];
            if (mListener != null) {
                mListener.onVideoEncode(outputBuffer, mBufferInfo);
            }
            // The buffer returns to the codec as soon as the listener returns, so the listener
            // must finish with it or copy it first.
            mMediaCodec.releaseOutputBuffer(outputBufferIndex, false);
        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
            if (mListener != null) {
                mListener.onVideoFormatChanged(mMediaCodec.getOutputFormat());
            }
        }
    }

    /**
     * Returns the renderer's surface rather than the codec's, and the virtual display draws into
     * it. It needs prepare to have run.
     */
    public Surface getInputSurface() {
        return mEGLRender.getDecodeSurface();
    }

    /**
     * stop the render loop that drives the encoding.
     */
    public synchronized void stopEncode() {
        if (null != mEGLRender) {
            mEGLRender.stop();
        }
    }

    public boolean requestSyncFrame() {
        // Requires a prepared codec and surface; otherwise it returns false and changes nothing.
        if ((mMediaCodec == null) || (mInputSurface == null)) {
            return false;
        }
        LogUtil.d(TAG, "requestSyncFrame");
        Bundle bundle = new Bundle();
        // The "request-sync" parameter asks a running encoder to emit a key frame soon.
        bundle.putInt("request-sync", 0);
        mMediaCodec.setParameters(bundle);
        return true;
    }

    public boolean setVideoBps(int bps) {
        if ((mMediaCodec == null) || (mInputSurface == null)) {
            return false;
        }
        LogUtil.d(TAG, "bps :" + bps);
        Bundle bundle = new Bundle();
        // The "video-bitrate" parameter changes the running encoder's target bitrate in bits per
        // second, without a restart.
        bundle.putInt("video-bitrate", bps);
        mMediaCodec.setParameters(bundle);
        return true;
    }

    /**
     * Releases encoder resources.
     */
    private void releaseEncoder() {
        if (mMediaCodec != null) {
            try {
                mMediaCodec.signalEndOfInputStream();
                mMediaCodec.stop();
                mMediaCodec.release();
                mMediaCodec = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Asynchronous counterpart of tryEncodeVideo, which forwards each output buffer and format
     * change to the listener in the same way.
     */
    private MediaCodec.Callback mCodecCallback = new MediaCodec.Callback() {
        @Override
        public void onInputBufferAvailable(MediaCodec codec, int index) {

        }

        @Override
        public void onOutputBufferAvailable(MediaCodec codec, int index, MediaCodec.BufferInfo info) {
            // The buffer is forwarded and then released back to the codec, matching
            // tryEncodeVideo's ownership rule.
            ByteBuffer outBuffer = codec.getOutputBuffer(index);
            if (mListener != null) {
                mListener.onVideoEncode(outBuffer, info);
            }
            codec.releaseOutputBuffer(index, false);
        }

        @Override
        public void onError(MediaCodec codec, MediaCodec.CodecException e) {
            LogUtil.d(TAG, "onError");
        }

        @Override
        public void onOutputFormatChanged(MediaCodec codec, MediaFormat format) {
            LogUtil.d(TAG, "onOutputFormatChanged ");
            if (mListener != null) {
                mListener.onVideoFormatChanged(format);
            }
        }
    };

}
