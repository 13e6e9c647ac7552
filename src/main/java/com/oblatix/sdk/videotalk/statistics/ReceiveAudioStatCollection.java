package com.oblatix.sdk.videotalk.statistics;

/**
 * 收到的音频流统计集合（音频总是只有一路）
 *
 */
public class ReceiveAudioStatCollection {

    /** 接收到的音频流 */
    public ReceiveAudioStat audio;



    /** 接收到的单路音频流数据 */
    public static class ReceiveAudioStat {
        /** 比特率 */
        public int bitRate;
        /** 卡顿时间占比 */
        public int frozenRate;
        /** 丢包率 */
        public int packetLossRate;
        /**卡顿时间  */
        public int frozenTime;

    }
}
