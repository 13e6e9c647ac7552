// Stand-in for the native audio engine (com.mediaplayer.audio), not served: codec parameters of AudioEngine.
package com.mediaplayer.audio;

public class AudioCodecParam {
    public int nCodecType;
    public int nSampleRate;
    public int nBitWidth;
    public int nChannel;
    public int nBitRate;
    public int nVolume;
}
