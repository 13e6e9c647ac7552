/*
 * Wraps an IVideoController, forwarding configuration, listener, bitrate and key-frame requests.
 * It also tracks a started flag around its synchronized start and stop.
 */
package com.oblatix.mediarecoder.controller;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.video.IVideoController;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

/**
 * 视频采集编码，具体由IVideoController完成
 */
public class EZVideoRecorder {
    private final IVideoController mVideoController;
    /**
     * Volatile so isStarted can read it without the lock. It records that start or stop was
     * called, not whether encoding actually began.
     */
    private volatile boolean mStarted;

    public EZVideoRecorder(IVideoController videoController) {
        mVideoController = videoController;
    }

    public IVideoController getVideoController() {
        return mVideoController;
    }

    public void setOnCodecListener(OnVideoEncodeListener listener) {
        mVideoController.setVideoEncoderListener(listener);
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
        mVideoController.setVideoConfiguration(configuration);
    }

    public synchronized void start() {
        mVideoController.start();
        mStarted = true;
    }

    public synchronized void stop() {
        mVideoController.stop();
        mStarted = false;
    }

    public boolean isStarted() {
        return mStarted;
    }

    /**
     * Both return the controller's answer; the shown camera controller returns false while its
     * encoder is not running.
     */
    public boolean setVideoBps(int bps) {
        return mVideoController.setVideoBps(bps);
    }

    public boolean requestSyncFrame() {
        return mVideoController.requestSyncFrame();
    }
}
