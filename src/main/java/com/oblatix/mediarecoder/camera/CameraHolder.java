/*
 * Keeps one process-wide camera, opened from the settings in a CameraConfiguration and previewing
 * into a SurfaceTexture. Every method that touches the camera is synchronized on the single
 * instance, so opening, releasing and switching never overlap. openCamera always releases first,
 * then picks the camera and preview size, and remembers the texture so switchCamera can reopen on
 * the other side.
 */
package com.oblatix.mediarecoder.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;

import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.controller.EZMediaRecorder;
import com.oblatix.mediarecoder.utils.LogUtil;

import java.io.IOException;

/**
 * 摄像头(Camera)的打开、预览与切换，全局唯一
 */
public class CameraHolder {
    private static final String TAG = "CameraHolder";
    private static final CameraHolder sHolder = new CameraHolder();
    /**
     * Held by reference: switchCamera flips facing on this same object, which may be the caller's.
     */
    private CameraConfiguration mConfiguration = new CameraConfiguration();
    private Camera mCamera;
    private SurfaceTexture mTexture;

    public static CameraHolder instance() {
        return sHolder;
    }

    public synchronized void setConfiguration(CameraConfiguration configuration) {
        mConfiguration = configuration;
    }

    /**
     * 打开摄像头并把预览输出到texture
     */
    public synchronized boolean openCamera(SurfaceTexture texture) {
        releaseCamera();
        // Falls back to camera 0 when no camera faces the configured way.
        int cameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == mConfiguration.facing) {
                cameraId = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(cameraId);
            Camera.Parameters parameters = mCamera.getParameters();
            Camera.Size best = null;
            for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
                // Picks the size whose area is nearest the target, and on a tie the earlier size
                // stays. For a 640x480 target (307200), 640x360 (difference 76800) wins over
                // 800x600 (difference 172800).
                if (best == null || Math.abs(size.width * size.height - mConfiguration.width * mConfiguration.height)
                        < Math.abs(best.width * best.height - mConfiguration.width * mConfiguration.height)) {
                    best = size;
                }
            }
            if (best != null) {
                parameters.setPreviewSize(best.width, best.height);
                mCamera.setParameters(parameters);
            }
            mCamera.setPreviewTexture(texture);
            mCamera.startPreview();
            mTexture = texture;
            LogUtil.d(TAG, "open camera " + cameraId);
            return true;
        } catch (IOException | RuntimeException e) {
            // Any failure reports code 20101 and releases a half-opened camera, so mCamera is null
            // after a false return.
            LogUtil.e(TAG, "open camera failed: " + e);
            EZMediaRecorder.collectCaptureAndEncodeError(20101);
            releaseCamera();
            return false;
        }
    }

    public synchronized void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 前后摄像头切换，已打开时重新打开
     */
    public synchronized void switchCamera() {
        mConfiguration.facing = mConfiguration.facing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Reopens only when a camera is open, using the texture from the last successful open.
        if (mCamera != null) {
            openCamera(mTexture);
        }
    }
}
