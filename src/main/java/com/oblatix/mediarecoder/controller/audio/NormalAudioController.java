/*
 * Captures PCM with AudioRecord on its own thread and feeds it to an AudioEncoder, whose output
 * goes to the shared listener. start builds the encoder and recorder from the current
 * configuration and launches the thread. pause and mute are volatile flags that the thread checks
 * after every read. stop ends the loop, joins the thread, and only then releases the recorder and
 * encoder.
 */
package com.oblatix.mediarecoder.controller.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.oblatix.mediarecoder.audio.AudioEncoder;
import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.controller.EZMediaRecorder;
import com.oblatix.mediarecoder.utils.LogUtil;

/**
 * AudioRecord采集，MediaCodec编码AAC
 */
public class NormalAudioController implements IAudioController {
    private static final String TAG = "NormalAudioController";
    private AudioConfiguration mAudioConfiguration = AudioConfiguration.createDefault();
    private volatile OnAudioEncodeListener mListener;
    private AudioRecord mAudioRecord;
    private AudioEncoder mAudioEncoder;
    private Thread mRecordThread;
    private volatile boolean mRecording;
    private volatile boolean mPaused;
    private volatile boolean mMute;

    @Override
    public synchronized void start() {
        if (mRecording) {
            return;
        }
        LogUtil.d(TAG, "Start audio recording");
        int channel = mAudioConfiguration.channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO;
        //每次读取1024个采样，即一帧AAC
        final int frameSize = 2048 * mAudioConfiguration.channelCount;
        // The recorder buffer holds at least two reads, for example 4096 bytes for mono when the
        // platform minimum is smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(mAudioConfiguration.frequency, channel,
                AudioFormat.ENCODING_PCM_16BIT), frameSize * 2);
        try {
            // The listener is passed on here because setAudioEncodeListener only reaches an
            // encoder that already exists.
            mAudioEncoder = new AudioEncoder(mAudioConfiguration);
            mAudioEncoder.setOnAudioEncodeListener(mListener);
            mAudioRecord = new AudioRecord(mAudioConfiguration.aec ? MediaRecorder.AudioSource.VOICE_COMMUNICATION
                    : MediaRecorder.AudioSource.MIC, mAudioConfiguration.frequency, channel,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            mAudioRecord.startRecording();
        } catch (Exception e) {
            LogUtil.e(TAG, "start audio failed: " + e);
            EZMediaRecorder.collectCaptureAndEncodeError(20001);
            release();
            return;
        }
        mRecording = true;
        mRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[frameSize];
                while (mRecording) {
                    int len = mAudioRecord.read(buffer, 0, buffer.length);
                    OnAudioEncodeListener listener = mListener;
                    // Reads go on while paused, and that data is dropped; a failed or empty read
                    // is skipped the same way.
                    if (len <= 0 || mPaused) {
                        continue;
                    }
                    if (listener != null) {
                        // Levels come from raw PCM even when muted, since mute only stops the
                        // encoding step below.
                        listener.onAudioLevel(buffer, len);
                    }
                    if (!mMute) {
                        mAudioEncoder.offerEncoder(buffer, len);
                    }
                }
            }
        }, TAG);
        mRecordThread.start();
    }

    @Override
    public void pause() {
        mPaused = true;
    }

    @Override
    public void resume() {
        mPaused = false;
    }

    @Override
    public synchronized void stop() {
        LogUtil.d(TAG, "Stop audio recording");
        mRecording = false;
        if (mRecordThread != null) {
            try {
                // Joining before release keeps the thread from using a recorder or encoder that
                // has already been freed.
                mRecordThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mRecordThread = null;
        }
        release();
    }

    private void release() {
        if (mAudioRecord != null) {
            if (mAudioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                mAudioRecord.stop();
            }
            mAudioRecord.release();
            mAudioRecord = null;
        }
        if (mAudioEncoder != null) {
            mAudioEncoder.stop();
            mAudioEncoder = null;
        }
    }

    @Override
    public void mute(boolean mute) {
        mMute = mute;
    }

    @Override
    public int getSessionId() {
        // Returns 0 when no recorder exists, that is, before start or after stop.
        AudioRecord audioRecord = mAudioRecord;
        return audioRecord != null ? audioRecord.getAudioSessionId() : 0;
    }

    @Override
    public void setAudioConfiguration(AudioConfiguration audioConfiguration) {
        // Takes effect at the next start; a running session keeps its settings.
        mAudioConfiguration = audioConfiguration;
    }

    @Override
    public void setAudioEncodeListener(OnAudioEncodeListener listener) {
        mListener = listener;
        AudioEncoder encoder = mAudioEncoder;
        if (encoder != null) {
            encoder.setOnAudioEncodeListener(listener);
        }
    }
}
