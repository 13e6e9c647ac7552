// Stand-in for the EZVIZ open SDK (com.videogo), not served: a player of an in-memory camera; no real picture.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;

/**
 * 播放器：结果以消息发给 setHandler 的 Handler
 * 102 预览成功，103 预览失败，205 回放成功，206 回放失败（失败时 obj 为 ErrorInfo，400036 为需要验证码）
 */
public class EZPlayer {
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int MSG_REMOTEPLAYBACK_PLAY_SUCCESS = 205;
    private static final int MSG_REMOTEPLAYBACK_PLAY_FAIL = 206;

    private static final int STATE_STOP = 0;
    private static final int STATE_REALPLAY = 1;
    private static final int STATE_PLAYBACK = 2;
    private static final int STATE_PAUSE = 3;

    private final String deviceSerial;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private int state = STATE_STOP;
    private long playbackPosition;// 回放位置（暂停或改变速度时记下）
    private long playbackAnchor;// 记下位置时的系统时间
    private int playbackSpeed = 1;
    private boolean talking;
    private String recordPath;

    EZPlayer(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setSurfaceHold(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    public void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    private ErrorInfo open() {
        if (EZOpenSDK.getInstance().getAccessToken() == null || EZOpenSDK.getInstance().getAccessToken().isEmpty()) {
            return new ErrorInfo(10002, "accessToken异常或过期");
        }
        return EZCloud.camera(deviceSerial).openStream(verifyCode);
    }

    private void report(int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    public boolean startRealPlay() {
        stopLocalRecord();
        ErrorInfo error = open();
        state = error == null ? STATE_REALPLAY : STATE_STOP;
        report(error == null ? MSG_REALPLAY_PLAY_SUCCESS : MSG_REALPLAY_PLAY_FAIL, error);
        return true;
    }

    public boolean stopRealPlay() {
        stopLocalRecord();
        talking = false;
        state = STATE_STOP;
        return true;
    }

    /**
     * 从 startTime 起回放卡里的录像
     */
    public boolean startPlayback(Calendar startTime, Calendar stopTime) {
        stopLocalRecord();
        talking = false;
        ErrorInfo error = open();
        List<EZDeviceRecordFile> files = null;
        if (error == null) {
            files = EZCloud.camera(deviceSerial).records(startTime, stopTime);
            if (files.isEmpty()) {
                error = new ErrorInfo(2, "该时间段没有录像");
            }
        }
        if (error != null) {
            state = STATE_STOP;
            report(MSG_REMOTEPLAYBACK_PLAY_FAIL, error);
            return true;
        }
        playbackPosition = Math.max(startTime.getTimeInMillis(), files.get(0).getStartTime().getTimeInMillis());
        playbackAnchor = System.currentTimeMillis();
        playbackSpeed = 1;
        state = STATE_PLAYBACK;
        report(MSG_REMOTEPLAYBACK_PLAY_SUCCESS, null);
        return true;
    }

    public boolean pausePlayback() {
        if (state != STATE_PLAYBACK) {
            return false;
        }
        playbackPosition = position();
        state = STATE_PAUSE;
        return true;
    }

    public boolean setPlaybackRate(EZConstants.EZPlaybackRate rate) {
        if (state != STATE_PLAYBACK) {
            return false;
        }
        playbackPosition = position();
        playbackAnchor = System.currentTimeMillis();
        playbackSpeed = rate.speed;
        return true;
    }

    private long position() {
        return playbackPosition + (System.currentTimeMillis() - playbackAnchor) * playbackSpeed;
    }

    /**
     * 画面时间：预览为当前时间，回放为回放位置
     */
    public Calendar getOSDTime() {
        Calendar calendar = Calendar.getInstance();
        if (state == STATE_PLAYBACK) {
            calendar.setTimeInMillis(position());
        } else if (state == STATE_PAUSE) {
            calendar.setTimeInMillis(playbackPosition);
        } else if (state != STATE_REALPLAY) {
            return null;
        }
        return calendar;
    }

    /**
     * Sound is never switched here and both calls only return true, whereas the SDK player turns
     * the stream's audio on and off.
     */
    public boolean openSound() {
        return true;
    }

    public boolean closeSound() {
        return true;
    }

    public boolean startVoiceTalk() {
        if (state != STATE_REALPLAY) {
            return false;
        }
        talking = true;
        return true;
    }

    public boolean stopVoiceTalk() {
        boolean result = talking;
        talking = false;
        return result;
    }

    /**
     * 截图：播放中返回当前画面（空白帧）
     */
    public Bitmap capturePicture() {
        // An empty RGB_565 bitmap, sized to the surface frame or to 640x360, is returned here,
        // whereas the SDK returns the frame actually being shown.
        if (state == STATE_STOP) {
            return null;
        }
        int width = 640;
        int height = 360;
        android.graphics.Rect frame = surfaceHolder == null ? null : surfaceHolder.getSurfaceFrame();
        if (frame != null && frame.width() > 0) {
            width = frame.width();
            height = frame.height();
        }
        return Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
    }

    /**
     * 本地录像：播放中在给出的路径建文件
     */
    public boolean startLocalRecordWithFile(String path) {
        if (state == STATE_STOP || recordPath != null) {
            return false;
        }
        // Only an empty file is created and nothing is ever written to it, whereas the SDK records
        // the stream into this file.
        File file = new File(path);
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            file.createNewFile();
        } catch (IOException e) {
            return false;
        }
        recordPath = path;
        return true;
    }

    public boolean stopLocalRecord() {
        if (recordPath == null) {
            return false;
        }
        recordPath = null;
        return true;
    }

    public void release() {
        stopLocalRecord();
        talking = false;
        state = STATE_STOP;
        handler = null;
        surfaceHolder = null;
    }
}
