package com.oblatix.mediarecoder.controller.video;

import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.video.OnVideoEncodeListener;

public interface IVideoController {
    void start();

    void pause();

    void resume();

    void stop();

    boolean setVideoBps(int bps);

    boolean requestSyncFrame();

    void setVideoEncoderListener(OnVideoEncodeListener listener);

    void setVideoConfiguration(VideoConfiguration configuration);
}
