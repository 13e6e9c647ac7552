/*
 * JNA view over native memory carrying per-client remote audio statistics, keyed by clientId;
 * toJson renders the values for logging.
 */
package com.oblatix.videotalk.jna;

import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import java.util.Arrays;
import java.util.List;

/**
 * 远端音频流统计信息
 */
public class BavClientSBavRemoteAudioStats extends Structure {
    public int clientId;                                                //< 远端spk/sdk/iot或viewer的标识单元
    public int receivedBitrate;                                         //< 最近一次统计周期的接收码率，单位：kbps
    public short packetLossRate;                                        //< 接收端的丢包率，单位：%
    public short totalFrozenTime;                                       //< 5秒内音频卡顿的时长，单位：ms
    public short frozenRate;                                            //< 5秒内音频卡顿的概率，单位：%


    @Override
    protected List<String> getFieldOrder() {
        // Offsets follow this list: clientId at 0, receivedBitrate at 4, then three shorts at 8,
        // 10 and 12. The resulting 14 bytes are padded to 16 for int alignment.
        return Arrays.asList(
                "clientId",
                "receivedBitrate",
                "packetLossRate",
                "totalFrozenTime",
                "frozenRate"
        );
    }

    public BavClientSBavRemoteAudioStats(Pointer pointer) {
        super(pointer);
    }

    /**
     * Ints appear as bare numbers and shorts as quoted strings, so a consumer must parse
     * packetLossRate, totalFrozenTime and frozenRate from text.
     */
    public String toJson() {
        StringBuilder json = new StringBuilder();
        json.append("{\n");
        json.append("\"clientId\": ").append(clientId).append(",\n");
        json.append("\"receivedBitrate\": ").append(receivedBitrate).append(",\n");
        json.append("\"packetLossRate\": \"").append(packetLossRate).append("\",\n");
        json.append("\"totalFrozenTime\": \"").append(totalFrozenTime).append("\",\n");
        json.append("\"frozenRate\": \"").append(frozenRate).append("\",\n");

        json.append("}");
        return json.toString();
    }
}
