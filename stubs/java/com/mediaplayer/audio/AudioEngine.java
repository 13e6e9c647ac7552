// Stand-in for the native audio engine (com.mediaplayer.audio), not served: captures PCM with AudioRecord and
// hands it to both callbacks as is (no native codec here, the "encoded" data is the PCM).
package com.mediaplayer.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioEngine {
    private final int mType;
    private AudioCodecParam mRecordParam;
    private AudioEngineCallBack.RecordDataCallBack mRecordCallBack;
    private AudioEngineCallBack.CaptureDataCallBack mCaptureCallBack;
    private AudioRecord mAudioRecord;
    private Thread mThread;
    private volatile boolean mRecording;

    public AudioEngine(int type) {
        mType = type;
    }

    public int open() {
        return 0;
    }

    public int setAudioParam(AudioCodecParam param, int type) {
        mRecordParam = param;
        return param == null ? -1 : 0;
    }

    public int setAudioCallBack(AudioEngineCallBack.RecordDataCallBack callBack, int type) {
        mRecordCallBack = callBack;
        return 0;
    }

    public int setAudioCallBack(AudioEngineCallBack.CaptureDataCallBack callBack, int type) {
        mCaptureCallBack = callBack;
        return 0;
    }

    public int startRecord() {
        int channel = mRecordParam.nChannel == 2 ? AudioFormat.CHANNEL_IN_STEREO : AudioFormat.CHANNEL_IN_MONO;
        //20ms一帧
        final int frameSize = mRecordParam.nSampleRate / 50 * mRecordParam.nBitWidth * mRecordParam.nChannel;
        mAudioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, mRecordParam.nSampleRate, channel,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(frameSize * 4,
                AudioRecord.getMinBufferSize(mRecordParam.nSampleRate, channel, AudioFormat.ENCODING_PCM_16BIT)));
        mAudioRecord.startRecording();
        mRecording = true;
        mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[frameSize];
                while (mRecording) {
                    int len = mAudioRecord.read(buffer, 0, frameSize);
                    if (len > 0 && mCaptureCallBack != null) {
                        mCaptureCallBack.onCaptureDataCallBack(buffer, len);
                    }
                    if (len > 0 && mRecordCallBack != null) {
                        mRecordCallBack.onRecordDataCallBack(buffer, len);
                    }
                }
            }
        }, "AudioEngine" + mType);
        mThread.start();
        return 0;
    }

    public int stopRecord() {
        mRecording = false;
        if (mThread != null) {
            try {
                mThread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mThread = null;
        }
        if (mAudioRecord != null) {
            mAudioRecord.stop();
            mAudioRecord.release();
            mAudioRecord = null;
        }
        return 0;
    }

    public int close() {
        return stopRecord();
    }

    public int getAECSessionID() {
        return mAudioRecord != null ? mAudioRecord.getAudioSessionId() : 0;
    }
}
