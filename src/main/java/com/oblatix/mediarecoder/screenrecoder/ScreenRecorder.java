/*
 * Records the screen by mirroring a MediaProjection onto a VirtualDisplay that draws into the
 * input surface of the encoder held by a ScreenRecordController. start creates the display on the
 * caller's thread and then starts a HandlerThread. startInner and stopInner run on that thread
 * through MSG_START and MSG_STOP messages, so starting the encoder and tearing down the display,
 * projection and worker happen in order. setPortrait swaps width and height, resizes the display
 * and restarts the codec. If the projection stops, the registered callback stops the recorder and
 * reports an error code upward.
 */
package com.oblatix.mediarecoder.screenrecoder;

import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.EZMediaRecorder;
import com.oblatix.mediarecoder.controller.EZVideoRecorder;
import com.oblatix.mediarecoder.controller.video.ScreenRecordController;
import com.oblatix.mediarecoder.utils.LogUtil;

public class ScreenRecorder extends EZVideoRecorder {

    private static final String TAG = "ScreenRecorder";
    private HandlerThread mWorker;
    private static final int MSG_START = 0;
    private static final int MSG_STOP = 1;
    private boolean mPortrait = true;
    private CallbackHandler mHandler;
    private MediaProjection mMediaProjection;
    /**
     * Fires when the projection stops. That includes stops the recorder did not request, which is
     * why an error is reported here.
     */
    private MediaProjection.Callback mCallback = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            super.onStop();
            LogUtil.d(TAG, "ScreenRecorder onStop");
            ScreenRecorder.this.stop();
            //Report the capture error to the upper layer.
            EZMediaRecorder.collectCaptureAndEncodeError(20301);
        }
    };
    private DisplayMetrics displayMetrics;
    private ScreenRecordController mScreenRecordController;
    private VirtualDisplay mVirtualDisplay;
    private VideoConfiguration mVideoConfiguration;

    /**
     * The new controller is passed to the superclass and kept cast back, so screen-specific calls
     * such as getInputSurface and resetMediaCodec are reachable. The callback Handler is bound to
     * the constructing thread's Looper, so that thread must have one.
     */
    public ScreenRecorder(MediaProjection mediaProjection, DisplayMetrics displayMetrics) {
        super(new ScreenRecordController());
        this.displayMetrics = displayMetrics;
        mScreenRecordController = (ScreenRecordController) getVideoController();
        mMediaProjection = mediaProjection;
        mMediaProjection.registerCallback(mCallback, new Handler());
    }

    /**
     * Sets the configuration applied to the recording, this should be called before starting the recording.
     *
     * @param configuration {@link VideoConfiguration}
     */
    @Override
    public void setVideoConfiguration(VideoConfiguration configuration) {
        super.setVideoConfiguration(configuration);
        // A local reference is also kept because getVirtualDisplay and setPortrait read and swap
        // its width and height.
        this.mVideoConfiguration = configuration;
    }

    /**
     * Starts recording the screen.
     * Before starting, you must call setVideoConfiguration to make sure you have given video configuration information
     */
    @Override
    public void start() {
        LogUtil.d(TAG, "ScreenRecorder start");
        // The display is created before the worker starts, so mVirtualDisplay exists when
        // startInner runs on the worker.
        getVirtualDisplay();
        mWorker = new HandlerThread(TAG);
        mWorker.start();
        mHandler = new CallbackHandler(mWorker.getLooper());
        mHandler.sendEmptyMessage(MSG_START);
    }

    private void getVirtualDisplay() {
        if (mVirtualDisplay == null) {
            // The display is sized to the configured width and height at the screen density. Its
            // surface starts as null and is attached in startInner.
            mVirtualDisplay = mMediaProjection.createVirtualDisplay(TAG + "-display" + 0,
                    mVideoConfiguration.width, mVideoConfiguration.height, displayMetrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, null, null, null);
        }
    }

    /**
     * Stop recording
     */
    @Override
    public void stop() {
        // Before start, mHandler is null and this does nothing. Otherwise the teardown is queued
        // behind any pending start message.
        if (null != mHandler) {
            mHandler.sendEmptyMessage(MSG_STOP);
        }
    }

    public void setPortrait(boolean isPortrait) {
        // Acts only when the orientation actually changes. For example, 720x1280 becomes 1280x720.
        // Before the display exists, only the configuration is swapped, and a later start uses the
        // swapped size.
        if (mScreenRecordController != null && mPortrait != isPortrait) {
            int temp = mVideoConfiguration.width;
            mVideoConfiguration.width = mVideoConfiguration.height;
            mVideoConfiguration.height = temp;
            if (mVirtualDisplay != null) {
                mVirtualDisplay.resize(mVideoConfiguration.width, mVideoConfiguration.height, displayMetrics.densityDpi);
                // The codec is rebuilt at the new size, then the new encoder's surface is
                // attached, because the old surface went away with the old encoder.
                mScreenRecordController.resetMediaCodec();
                mVirtualDisplay.setSurface(mScreenRecordController.getInputSurface());
            }
        }
        this.mPortrait = isPortrait;
    }

    private void startInner() {
        LogUtil.d(TAG, "ScreenRecorder startInner");
        super.start();
        // Must follow super.start(), since the controller returns a null input surface while it
        // has no encoder.
        mVirtualDisplay.setSurface(mScreenRecordController.getInputSurface());
    }

    private void stopInner() {
        LogUtil.d(TAG, "ScreenRecorder stopInner");
        super.stop();
        setOnCodecListener(null);
        if (mVirtualDisplay != null) {
            // The surface is detached before the display is released.
            mVirtualDisplay.setSurface(null);
            mVirtualDisplay.release();
            mVirtualDisplay = null;
        }
        // Unregistering first keeps the projection's own stop from calling back into onStop and
        // reporting an error.
        mMediaProjection.unregisterCallback(mCallback);
        mMediaProjection.stop();

        if (mWorker != null) {
            // This runs on the worker itself. Clearing mHandler turns later stop calls into
            // no-ops.
            mWorker.quitSafely();
            mWorker = null;
            mHandler = null;
        }
    }

    /**
     * Bound to the worker's Looper, so both start and stop steps run serially on that thread.
     */
    private class CallbackHandler extends Handler {
        CallbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msgt) {
            super.handleMessage(msgt);
            switch (msgt.what) {
                case MSG_START:
                    startInner();
                    break;
                case MSG_STOP:
                    stopInner();
                    break;
                default:
                    break;
            }
        }
    }
}
