package com.oblatix.sdk.videotalk.statistics;

/**
 * 发送的rtc音频流统计集合
 *
 */
public class SendAudioStatCollection {
    /** 发送的音频流 */
    public SendAudioStat audio;
    /** 丢包率, 比如1%返回0.01 */
    public float packetLossRate;


    /** 发送的单路音频流数据 */
    public static class SendAudioStat  {
        /** 比特率 */
        public int bitRate;
    }

}
