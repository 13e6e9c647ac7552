/*
 * Audio capture and AAC encoding settings with usable defaults: 44.1 kHz mono at 32 kbit/s, with
 * the echo-cancelling voice source on.
 */
package com.oblatix.mediarecoder.configuration;

/**
 * 音频采集编码参数（AAC）
 */
public final class AudioConfiguration {
    public int frequency = 44100;
    public int channelCount = 1;
    public int bps = 32 * 1000;
    public boolean aec = true;      //回声消除，使用通话模式采集
    public int audioType = 0;       //0:硬件编码(MediaCodec) 1:软件编解码(AudioEngine)
    public String mime = "audio/mp4a-latm";

    public static AudioConfiguration createDefault() {
        return new AudioConfiguration();
    }
}
