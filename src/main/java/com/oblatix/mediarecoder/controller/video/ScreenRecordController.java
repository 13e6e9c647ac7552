/*
 * Adapts a ScreenVideoEncoder to the IVideoController interface. The configuration and listener
 * are stored first; start builds and starts one encoder from them, and stop detaches the listener,
 * stops the encoder and drops it. Bitrate, sync-frame and input-surface calls forward to the
 * current encoder, and report false or null when there is none. resetMediaCodec rebuilds the
 * encoder from the current configuration.
 */
package com.oblatix.mediarecoder.controller.video;

import android.view.Surface;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.screenrecoder.ScreenVideoEncoder;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

public class ScreenRecordController implements IVideoController {

    public static final String TAG = "ScreenRecordController";
    private VideoConfiguration mVideoConfiguration;

    private OnVideoEncodeListener mListener;

    private ScreenVideoEncoder mScreenVideoEncoder;

    @Override
    public void start() {
        LogUtil.d(TAG, "Start video recording");
        // Without a listener nothing is started, so setVideoEncoderListener must be called before
        // start.
        if (null == mListener) {
            return;
        }
        // A second start while an encoder exists is ignored; stop must run first.
        if (null == mScreenVideoEncoder) {
            mScreenVideoEncoder = new ScreenVideoEncoder(mVideoConfiguration);
            mScreenVideoEncoder.setListener(mListener);
            mScreenVideoEncoder.start();
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {
        LogUtil.d(TAG, "Stop video recording");
        if (null != mScreenVideoEncoder) {
            // The listener is cleared before stopping, so output drained during shutdown is not
            // delivered.
            mScreenVideoEncoder.setListener(null);
            mScreenVideoEncoder.stopEncode();
            // Clearing the reference lets the next start build a fresh encoder.
            mScreenVideoEncoder = null;
        }
    }

    @Override
    public boolean setVideoBps(int mBps) {
        return mScreenVideoEncoder != null && mScreenVideoEncoder.setVideoBps(mBps);
    }

    @Override
    public boolean requestSyncFrame() {
        return mScreenVideoEncoder != null && mScreenVideoEncoder.requestSyncFrame();
    }

    @Override
    public void setVideoEncoderListener(OnVideoEncodeListener listener) {
        mListener = listener;
    }

    @Override
    public void setVideoConfiguration(VideoConfiguration configuration) {
        mVideoConfiguration = configuration;
    }

    public Surface getInputSurface() {
        return mScreenVideoEncoder != null ? mScreenVideoEncoder.getInputSurface() : null;
    }

    /**
     * Restarts only while an encoder exists. The new encoder reads mVideoConfiguration again, so
     * width and height changes made to that object, such as those from setPortrait, take effect.
     */
    public void resetMediaCodec() {
        if (mScreenVideoEncoder != null) {
            stop();
            start();
        }
    }
}
