package com.oblatix.mediarecoder.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import com.oblatix.mediarecoder.camera.CameraHolder;
import com.oblatix.mediarecoder.controller.EZMediaRecorder;
import com.oblatix.mediarecoder.screenrecoder.glec.EGLRender;
import com.oblatix.mediarecoder.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * 摄像头画面的渲染：在GL线程把摄像头纹理同时画到预览Surface和各路编码器Surface。
 * 有预览或编码器时打开摄像头，都没有时关闭。
 */
public class MyRenderer implements SurfaceTexture.OnFrameAvailableListener {
    private static final String TAG = "MyRenderer";
    private final Handler mHandler;
    private EGLRender mEGLRender;
    private EGLSurface mPreviewSurface = EGL14.EGL_NO_SURFACE;
    private final Map<Surface, EGLSurface> mEncodeSurfaces = new HashMap<>();
    private final Map<Surface, int[]> mEncodeSizes = new HashMap<>();
    private int mPreviewWidth;
    private int mPreviewHeight;
    private boolean mCameraOpened;

    public MyRenderer(Context context) {
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    public void setPreviewSize(int width, int height) {
        mPreviewWidth = width;
        mPreviewHeight = height;
    }

    public void setPreviewSurface(final Surface surface) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (mPreviewSurface != EGL14.EGL_NO_SURFACE) {
                    mEGLRender.releaseSurface(mPreviewSurface);
                    mPreviewSurface = EGL14.EGL_NO_SURFACE;
                }
                if (surface != null && prepare()) {
                    mPreviewSurface = mEGLRender.createWindowSurface(surface);
                }
                updateCamera();
            }
        });
    }

    /**
     * 增加一路编码器输入Surface
     */
    public void addEncodeSurface(final Surface surface, final int width, final int height) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if (surface != null && prepare()) {
                    mEncodeSurfaces.put(surface, mEGLRender.createWindowSurface(surface));
                    mEncodeSizes.put(surface, new int[]{width, height});
                }
                updateCamera();
            }
        });
    }

    public void removeEncodeSurface(final Surface surface) {
        runOnGLThread(new Runnable() {
            @Override
            public void run() {
                EGLSurface eglSurface = mEncodeSurfaces.remove(surface);
                mEncodeSizes.remove(surface);
                if (eglSurface != null) {
                    mEGLRender.releaseSurface(eglSurface);
                }
                updateCamera();
            }
        });
    }

    private boolean prepare() {
        if (mEGLRender == null) {
            try {
                mEGLRender = new EGLRender(null, mPreviewWidth, mPreviewHeight, 30);
                mEGLRender.getSurfaceTexture().setOnFrameAvailableListener(this, mHandler);
            } catch (RuntimeException e) {
                LogUtil.e(TAG, "EGL init failed: " + e);
                EZMediaRecorder.collectCaptureAndEncodeError(20201);
                return false;
            }
        }
        return true;
    }

    private void updateCamera() {
        boolean needCamera = mPreviewSurface != EGL14.EGL_NO_SURFACE || !mEncodeSurfaces.isEmpty();
        if (needCamera && !mCameraOpened) {
            mCameraOpened = CameraHolder.instance().openCamera(mEGLRender.getSurfaceTexture());
        } else if (!needCamera && mCameraOpened) {
            CameraHolder.instance().releaseCamera();
            mCameraOpened = false;
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mEGLRender.updateTexImage();
        long pts = surfaceTexture.getTimestamp();
        if (mPreviewSurface != EGL14.EGL_NO_SURFACE) {
            mEGLRender.drawFrame(mPreviewSurface, mPreviewWidth, mPreviewHeight, pts);
        }
        for (Map.Entry<Surface, EGLSurface> entry : mEncodeSurfaces.entrySet()) {
            int[] size = mEncodeSizes.get(entry.getKey());
            mEGLRender.drawFrame(entry.getValue(), size[0], size[1], pts);
        }
    }

    //在GL线程执行并等待完成
    private void runOnGLThread(final Runnable runnable) {
        final CountDownLatch latch = new CountDownLatch(1);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
