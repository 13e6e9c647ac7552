// Stand-in for the native audio engine (com.mediaplayer.audio), not served: its data callbacks.
package com.mediaplayer.audio;

public class AudioEngineCallBack {

    public interface RecordDataCallBack {
        void onRecordDataCallBack(byte[] data, int size);
    }

    public interface CaptureDataCallBack {
        void onCaptureDataCallBack(byte[] data, int size);
    }
}
