/*
 * Captures microphone audio through AudioEngine and forwards it to an OnAudioEncodeListener. The
 * constructor fixes the recording parameters, start() opens the engine, applies them and registers
 * two callbacks before starting recording, and stop() tears the engine down. Record-data callbacks
 * become onAudioPCM calls, which are dropped while muted; capture-data callbacks become
 * onAudioLevel calls whether or not mute is set. The engine exists only between start() and
 * stop(), and any non-zero result inside start() closes it again.
 */
package com.oblatix.videotalk.custom;

import android.content.Context;

import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.controller.audio.IAudioController;
import com.mediaplayer.audio.AudioCodecParam;
import com.mediaplayer.audio.AudioEngine;
import com.mediaplayer.audio.AudioEngineCallBack;

public class SoftAudioController implements IAudioController {
    private OnAudioEncodeListener onAudioEncodeListener;
    private Context mContext;
    /**
     * Built once in the constructor and reused by each start() call, so a restart records with the
     * same settings.
     */
    private AudioCodecParam mAudioCodecParamRecoder = null;//音频录制
    private AudioEngine mAudioEngine = null;
    /**
     * Read on the engine's callback path by sendAudioData; it gates only PCM forwarding, so level
     * callbacks keep arriving while muted.
     */
    private boolean mute = false;


    public SoftAudioController(Context context) {
        mContext = context;


        mAudioCodecParamRecoder = new AudioCodecParam();
        // 录制参数
        mAudioCodecParamRecoder.nCodecType = 9;        // 编码类型
        mAudioCodecParamRecoder.nSampleRate = 48000;    // 采样率
        mAudioCodecParamRecoder.nBitWidth = 2;        // 位宽
        mAudioCodecParamRecoder.nChannel = 1;        // 通道
        mAudioCodecParamRecoder.nBitRate = 32000;    // 码率
        mAudioCodecParamRecoder.nVolume = 100; // 音量
    }

    @Override
    public void start() {
        // Pair each start() with stop(): a fresh engine is created here and only
        // closeAudioEngine() releases it.
        mAudioEngine = new AudioEngine(2);

        int err = mAudioEngine.open();
        if (err != 0) {
            closeAudioEngine();
            return;
        }

        // 配置录制编码参数
        err = mAudioEngine.setAudioParam(
                mAudioCodecParamRecoder,
                1);


        if (err == 0) {
            // The capture callback's result is not checked; only the record callback's result
            // decides whether recording is started.
            mAudioEngine.setAudioCallBack(captureDataCallBack, 3);
            err = mAudioEngine.setAudioCallBack(recordDataCallBack, 2);
        }

        if (err == 0) {
            try {
                err = mAudioEngine.startRecord();
            } catch (IllegalStateException e) {
                // An IllegalStateException from startRecord becomes a non-zero err so the common
                // failure check below also runs; the engine is already closed here, and the null
                // check in closeAudioEngine makes that second close do nothing.
                err = -2147483632;
                closeAudioEngine();
            }
        }

        if (err != 0) {
            closeAudioEngine();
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
        closeAudioEngine();
    }

    @Override
    public void mute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public int getSessionId() {
        // Precondition: start() must have opened the engine and stop() must not have run yet,
        // because mAudioEngine is null otherwise.
        return mAudioEngine.getAECSessionID();
    }

    @Override
    public void setAudioConfiguration(AudioConfiguration audioConfiguration) {

    }


    @Override
    public void setAudioEncodeListener(OnAudioEncodeListener onAudioEncodeListener) {
        this.onAudioEncodeListener = onAudioEncodeListener;
    }

    /**
     * Repeated calls are harmless: after the first one the field is null, so the failure paths in
     * start() and a later stop() do nothing.
     */
    private void closeAudioEngine() {
        if (null != mAudioEngine) {
            mAudioEngine.stopRecord();
            mAudioEngine.close();
            mAudioEngine = null;
        }
    }

    /**
     * Field initializers run before the constructor body, so both callback objects exist before
     * start() registers them.
     */
    private AudioEngineCallBack.RecordDataCallBack recordDataCallBack = new AudioEngineCallBack.RecordDataCallBack() {
        @Override
        public void onRecordDataCallBack(byte[] bytes, int i) {
            sendAudioData(bytes, i);
        }
    };

    private AudioEngineCallBack.CaptureDataCallBack captureDataCallBack = new AudioEngineCallBack.CaptureDataCallBack() {
        @Override
        public void onCaptureDataCallBack(byte[] bytes, int i) {
            getAudioLevel(bytes, i);
        }
    };


    private void sendAudioData(byte[] data, int size) {
        // Muting drops PCM here instead of stopping the engine, so unmuting resumes forwarding
        // without reopening anything.
        if (!mute) {
            if (null != onAudioEncodeListener) {
                onAudioEncodeListener.onAudioPCM(data, size);
            }
        }
    }

    private void getAudioLevel(byte[] data, int size) {
        if (null != onAudioEncodeListener) {
            onAudioEncodeListener.onAudioLevel(data, size);
        }
    }
}
