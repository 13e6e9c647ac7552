/*
 * Contract for an audio capture-and-encode backend: lifecycle (start, pause, resume, stop), mute,
 * session id, settings and the encoded-output listener.
 */
package com.oblatix.mediarecoder.controller.audio;

import com.oblatix.mediarecoder.audio.OnAudioEncodeListener;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;

public interface IAudioController {
    void start();

    void pause();

    void resume();

    void stop();

    void mute(boolean mute);

    int getSessionId();

    void setAudioConfiguration(AudioConfiguration audioConfiguration);

    void setAudioEncodeListener(OnAudioEncodeListener listener);
}
