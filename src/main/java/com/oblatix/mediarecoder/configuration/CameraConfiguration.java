/*
 * Camera settings read by CameraHolder: which way the camera faces and the target preview area.
 */
package com.oblatix.mediarecoder.configuration;

import android.hardware.Camera;

/**
 * 摄像头参数
 */
public class CameraConfiguration {
    public int facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    public int width = 640;     //预览宽
    public int height = 480;    //预览高
    public int fps = 15;
}
