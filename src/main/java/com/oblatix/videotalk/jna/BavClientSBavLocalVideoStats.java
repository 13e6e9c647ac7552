/*
 * JNA view over native memory holding local video statistics: two ints and then two shorts, 12
 * bytes with no padding. toJson turns the Java-side field values into a text block for logging.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 本地视频流统计信息
 */
public class BavClientSBavLocalVideoStats extends Structure {
    public int sentBitrate;                                             //< 最近一次统计周期的发送码率，单位：kbps
    public int sentFrameRate;                                           //< 最近一次统计周期的发送帧率，单位：fps
    public short packetLossRate;                                        //< 发送端网络丢包率
    public short streamType;                                            //< 当前向小程序推流码流类型, 0:主码流 1:子码流

    @Override
    protected List<String> getFieldOrder() {
        // Order here fixes the offsets: sentBitrate at 0, sentFrameRate at 4, packetLossRate at 8
        // and streamType at 10.
        return Arrays.asList(
                "sentBitrate",
                "sentFrameRate",
                "packetLossRate",
                "streamType"
        );
    }

    public BavClientSBavLocalVideoStats(Pointer pointer) {
        super(pointer);
    }

    /**
     * Ints are written as bare numbers and shorts as quoted strings.
     */
    public String toJson() {
        StringBuilder json = new StringBuilder();
        json.append("{\n");
        json.append("\"sentBitrate\": ").append(sentBitrate).append(",\n");
        json.append("\"sentFrameRate\": ").append(sentFrameRate).append(",\n");
        json.append("\"packetLossRate\": \"").append(packetLossRate).append("\",\n");
        json.append("\"streamType\": \"").append(streamType).append("\",\n");

        json.append("}");
        return json.toString();
    }
}
