/*
 * JNA view of native local-audio statistics, read from a pointer that native code supplies; an int
 * plus a short, padded to 8 bytes.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 本地音频流统计信息
 */
public class BavClientSBavLocalAudioStats extends Structure {
    public int sentBitrate;                                             //< 最近一次统计周期的发送码率，单位：kbps
    public short packetLossRate;                                        //< 发送端产生的丢包率

    @Override
    protected List<String> getFieldOrder() {
        return Arrays.asList("sentBitrate", "packetLossRate");
    }

    public BavClientSBavLocalAudioStats(Pointer pointer) {
        super(pointer);
    }

    /**
     * The int is written as a bare number and the short as a quoted string.
     */
    public String toJson() {
        StringBuilder json = new StringBuilder();
        json.append("{\n");
        json.append("\"sentBitrate\": ").append(sentBitrate).append(",\n");
        json.append("\"packetLossRate\": \"").append(packetLossRate).append("\",\n");
        json.append("}");
        return json.toString();
    }
}
