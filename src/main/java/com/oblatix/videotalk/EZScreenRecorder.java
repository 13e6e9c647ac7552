/*
 * Captures the device screen through MediaProjection and sends the encoded video to a
 * MediaProcessor tied to the native talk handle. Calls follow the Android consent flow.
 * `requestPermission` stores the projection manager and screen metrics and launches the capture
 * prompt, and `createMediaProjection` must then receive the result Intent before `start` can
 * succeed. Once the projection exists, the video size comes from the screen metrics scaled to fit
 * 720x1280, while bitrate, frame rate and interval come from `setVideoConfiguration` or the
 * defaults.
 */
package com.oblatix.videotalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.EZMediaRecorder;
import com.oblatix.mediarecoder.screenrecoder.ScreenRecorder;

public class EZScreenRecorder {

    private MediaProjectionManager mMediaProjectionManager;
    private ScreenRecorder mScreenRecorder;

    private Context mContext;
    private String mShareScreenName;
    private VideoConfiguration mVideoConfiguration;

    private MediaProcessor mediaProcessor;

    private DisplayMetrics displayMetrics = new DisplayMetrics();
    private long nativeHandle;

    public EZScreenRecorder(long nativeTalkHandle, Handler handler) {
        // 7 equals `BAV_CLIENT_STREAM_SHARE_VIDEO` in EZStreamDataType.
        mediaProcessor = new MediaProcessor(7, handler);
        mediaProcessor.setTalkHandle(nativeTalkHandle);
        nativeHandle = nativeTalkHandle;
    }

    public VideoConfiguration setVideoConfiguration(VideoConfiguration videoConfiguration) {
        // Takes bitrates, interval, mime and fps from the argument but keeps width and height from
        // the previous configuration when one exists, so only a call made before any configuration
        // takes the argument's size.
        mVideoConfiguration = new VideoConfiguration.Builder().setBps(videoConfiguration.bps, videoConfiguration.maxBps)
                .setIfi(videoConfiguration.ifi)
                .setSize(mVideoConfiguration != null ? mVideoConfiguration.width : videoConfiguration.width,
                        mVideoConfiguration != null ? mVideoConfiguration.height : videoConfiguration.height)
                .setMime(videoConfiguration.mime)
                .setFps(videoConfiguration.fps).build();
        if (mScreenRecorder != null) {
            mScreenRecorder.setVideoConfiguration(mVideoConfiguration);
        }
        return mVideoConfiguration;
    }

    public boolean requestPermission(Activity activity, int requestCode, String shareScreenName) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mContext = activity.getApplicationContext();
            mShareScreenName = shareScreenName;
            // `getRealMetrics` reports the full physical display including system bars; these
            // metrics are reused by `createMediaProjection`.
            activity.getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
            mMediaProjectionManager = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            Intent intent = mMediaProjectionManager.createScreenCaptureIntent();
            activity.startActivityForResult(intent, requestCode);
            return true;
        } else {
            // Below Lollipop there is no projection API, so the error code is recorded and false
            // returned.
            EZMediaRecorder.collectCaptureAndEncodeError(20303);
            return false;
        }
    }

    public void createMediaProjection(Intent data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // `data` must be the Intent from the consent activity's result, and
            // `mMediaProjectionManager` must already be set by `requestPermission`; `RESULT_OK` is
            // passed whatever the actual result code was.
            MediaProjection mediaProjection = mMediaProjectionManager.getMediaProjection(Activity.RESULT_OK, data);
            mScreenRecorder = new ScreenRecorder(mediaProjection, displayMetrics);
            createDefaultConfiguration(displayMetrics.widthPixels, displayMetrics.heightPixels);
            mScreenRecorder.setVideoConfiguration(mVideoConfiguration);
        }
    }

    private void createDefaultConfiguration(int displayWidth, int displayHeight) {
        float scale = 1;
        // Scales down by the larger ratio to fit 720x1280 while keeping the aspect ratio, e.g.
        // 1080x2340 gives scale max(1.5, 1.828125) = 1.828125, so 590x1280; screens already within
        // bounds keep scale 1.
        if (displayWidth > 720 || displayHeight > 1280) {
            scale = Math.max(displayWidth * 1.0f / 720f, displayHeight * 1.0f / 1280f);
        }
        if (mVideoConfiguration == null) {
            // Defaults when nothing was set: 10 fps, interval 4, bitrate 1048576 with maximum
            // 2097152.
            mVideoConfiguration = new VideoConfiguration.Builder().setFps(10).setIfi(4).setBps(512 * 1024 * 2, 1024 * 1024 * 2).build();
        }
        // Overwrites any earlier size, including one taken from `setVideoConfiguration`.
        mVideoConfiguration.width = (int) (displayWidth / scale);
        mVideoConfiguration.height = (int) (displayHeight / scale);
    }

    public int start() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Returns 0 only when a recorder exists and is not running; -1 covers a missing
            // projection, a second start and pre-Lollipop devices.
            if (mScreenRecorder != null && !mScreenRecorder.isStarted()) {
                // The listener is attached before `start` so the first encoder output reaches
                // `mediaProcessor`, with `onStartBefore` and `onStartOver` bracketing the start.
                mScreenRecorder.setOnCodecListener(mediaProcessor);
                mediaProcessor.onStartBefore();
                mScreenRecorder.start();
                mediaProcessor.onStartOver();
                return 0;
            }
        }
        return -1;
    }

    public void stop() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mScreenRecorder != null && mScreenRecorder.isStarted()) {
                mScreenRecorder.stop();
                mediaProcessor.onStop();
            }
        }
    }

    public String getShareName() {
        return mShareScreenName;
    }

    public void setCanPushData(boolean can) {
        mediaProcessor.setCanPushData(can);
    }

    public void requestSyncFrame() {
        if (mScreenRecorder != null) {
            mScreenRecorder.requestSyncFrame();
        }
    }

    public boolean startLocalVideoRecord(String filePath) {
        return mediaProcessor.startLocalVideoRecord(mScreenRecorder,filePath);
    }

    public void stopLocalVideoRecord() {
        mediaProcessor.stopLocalVideoRecord();
    }

    public void setPortrait(boolean isWidth) {
        if (mScreenRecorder != null) {
            // Pushing pauses while the orientation changes and is enabled afterwards, whatever its
            // state was before.
            mediaProcessor.setCanPushData(false);
            mScreenRecorder.setPortrait(isWidth);
            mediaProcessor.setCanPushData(true);
        }
    }

    public boolean setScreenBps(int bps) {
        // Requires `createMediaProjection` to have run, since `mScreenRecorder` is used without a
        // null check.
        return mScreenRecorder.setVideoBps(bps);
    }
}
