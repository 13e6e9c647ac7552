package com.oblatix.sdk.videotalk.statistics;

/**
 * 收到的视频流统计集合
 *
 */
public class ReceiveVideoStatCollection {

    /** 接收到的视频流 */
    public VideoStat video;



    /** 接收到的单路视频流数据 */
    public static class VideoStat {
        /** 比特率 */
        public int bitRate;
        /** 视频帧率 */
        public int frameRate;
        /** 丢包率 */
        public int packetLossRate;
        /** 卡顿时间占比 */
        public int frozenRate;
        /** 高度 */
        public int height;
        /** 宽度 */
        public int width;
        /** 流类型 */
        public int streamType;
        /** 卡顿时间 */
        public int frozenTime;

    }
}
