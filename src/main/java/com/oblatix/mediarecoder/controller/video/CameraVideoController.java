/*
 * Encodes camera video through an encoder input Surface. start creates and starts the MediaCodec,
 * gives its Surface to MyRenderer for drawing, and starts a thread that drains encoded buffers to
 * the listener. pause and resume only detach and reattach the Surface at the renderer, so the
 * encoder keeps running. stop undoes start in reverse order, and bitrate and key-frame requests
 * reach the codec only between start and stop.
 */
package com.oblatix.mediarecoder.controller.video;

import android.media.MediaCodec;
import android.os.Bundle;
import android.view.Surface;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.EZMediaRecorder;
import com.oblatix.mediarecoder.mediacodec.VideoMediaCodec;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.MyRenderer;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

/**
 * 摄像头视频：MyRenderer把摄像头画面画到编码器的输入Surface，本类取出编码数据
 */
public class CameraVideoController implements IVideoController {
    private static final String TAG = "CameraVideoController";
    private final MyRenderer mRenderer;
    private VideoConfiguration mVideoConfiguration = new VideoConfiguration.Builder().build();
    private volatile OnVideoEncodeListener mListener;
    private MediaCodec mMediaCodec;
    private Surface mInputSurface;
    private Thread mEncodeThread;
    private volatile boolean mRunning;

    /**
     * @param camera2Enable 是否使用Camera2，目前统一由CameraHolder(Camera)采集
     */
    public CameraVideoController(MyRenderer renderer, boolean camera2Enable) {
        mRenderer = renderer;
    }

    @Override
    public synchronized void start() {
        // mMediaCodec doubles as the running flag for start, stop and the parameter setters.
        if (mMediaCodec != null) {
            return;
        }
        LogUtil.d(TAG, "Start video recording");
        try {
            mMediaCodec = VideoMediaCodec.getVideoMediaCodec(mVideoConfiguration, true);
            // The input Surface is created before start, as MediaCodec requires for surface input.
            mInputSurface = mMediaCodec.createInputSurface();
            mMediaCodec.start();
        } catch (Exception e) {
            LogUtil.e(TAG, "start video encoder failed: " + e);
            EZMediaRecorder.collectCaptureAndEncodeError(20102);
            // After a failure mMediaCodec is null again, so start can be retried and stop does
            // nothing.
            mMediaCodec = null;
            return;
        }
        mRenderer.addEncodeSurface(mInputSurface, mVideoConfiguration.width, mVideoConfiguration.height);
        mRunning = true;
        // The thread works on this local reference instead of the lock-guarded field.
        final MediaCodec codec = mMediaCodec;
        mEncodeThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                while (mRunning) {
                    // The 10 ms wait limits how long the loop takes to notice that mRunning was
                    // cleared.
                    int index = codec.dequeueOutputBuffer(bufferInfo, 10000);
                    OnVideoEncodeListener listener = mListener;
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED && listener != null) {
                        listener.onVideoFormatChanged(codec.getOutputFormat());
                    } else if (index >= 0) {
                        if (listener != null) {
                            listener.onVideoEncode(codec.getOutputBuffer(index), bufferInfo);
                        }
                        // Each output buffer goes back to the codec right after the callback, so a
                        // listener must copy any data it keeps.
                        codec.releaseOutputBuffer(index, false);
                    }
                }
            }
        }, TAG);
        mEncodeThread.start();
    }

    @Override
    public void pause() {
        // Pausing only stops the renderer drawing into the encoder; the drain thread and codec
        // keep running.
        mRenderer.removeEncodeSurface(mInputSurface);
    }

    @Override
    public void resume() {
        mRenderer.addEncodeSurface(mInputSurface, mVideoConfiguration.width, mVideoConfiguration.height);
    }

    @Override
    public synchronized void stop() {
        if (mMediaCodec == null) {
            return;
        }
        LogUtil.d(TAG, "Stop video recording");
        // The renderer lets go of the Surface first, then the thread is stopped and joined, and
        // only then are the codec and Surface released, so neither is used after release.
        mRenderer.removeEncodeSurface(mInputSurface);
        mRunning = false;
        try {
            mEncodeThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mMediaCodec.stop();
        mMediaCodec.release();
        mMediaCodec = null;
        if (mInputSurface != null) {
            mInputSurface.release();
            mInputSurface = null;
        }
    }

    @Override
    public synchronized boolean setVideoBps(int bps) {
        if (mMediaCodec == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, bps);
        // The new bitrate applies to the running codec; a later start uses mVideoConfiguration
        // again.
        mMediaCodec.setParameters(bundle);
        return true;
    }

    @Override
    public synchronized boolean requestSyncFrame() {
        if (mMediaCodec == null) {
            return false;
        }
        Bundle bundle = new Bundle();
        // Asks the running codec to produce a key frame soon.
        bundle.putInt(MediaCodec.PARAMETER_KEY_REQUEST_SYNC_FRAME, 0);
        mMediaCodec.setParameters(bundle);
        return true;
    }

    @Override
    public void setVideoEncoderListener(OnVideoEncodeListener listener) {
        mListener = listener;
    }

    @Override
    public void setVideoConfiguration(VideoConfiguration configuration) {
        // Read at the next start, and by resume for the Surface size.
        mVideoConfiguration = configuration;
    }
}
