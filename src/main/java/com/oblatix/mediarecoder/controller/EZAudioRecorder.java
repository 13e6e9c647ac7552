/*
 * Thin wrapper that forwards configuration, listener, start, stop, mute and session-id calls to an
 * IAudioController. start and stop are synchronized on the wrapper, so they do not interleave.
 */
package com.oblatix.mediarecoder.controller;

import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.controller.audio.IAudioController;

/**
 * 音频采集编码，具体由IAudioController完成
 */
public class EZAudioRecorder {
    private final IAudioController mAudioController;

    public EZAudioRecorder(IAudioController audioController) {
        mAudioController = audioController;
    }

    public void setAudioConfig(AudioConfiguration configuration) {
        mAudioController.setAudioConfiguration(configuration);
    }

    public void setOnCodecListener(OnAudioEncodeListener listener) {
        mAudioController.setAudioEncodeListener(listener);
    }

    /**
     * Always returns 0, whatever the controller did; failures surface only through the
     * controller's own error reporting.
     */
    public synchronized int start() {
        mAudioController.start();
        return 0;
    }

    public synchronized void stop() {
        mAudioController.stop();
    }

    public void mute(boolean mute) {
        mAudioController.mute(mute);
    }

    public int getSessionId() {
        return mAudioController.getSessionId();
    }
}
