package com.oblatix.sdk.videotalk.statistics;

import java.util.ArrayList;
import java.util.List;

/**
 * rtc视频流统计集合
 *
 */
public class VideoStatCollection {

    /** 视频流列表 */
    public List<VideoStat> videoList = new ArrayList<>();
    /** 丢包率, 比如1%返回0.01 */
    public float packetLossRate;



    /** 单路视频流数据 */
    public static class VideoStat {
        /** 比特率 */
        public int bitRate;
        /** 视频帧率 */
        public int frameRate;
        /** 高度 */
        public int height;
        /** 流类型 */
        public int streamType;
        /** 宽度 */
        public int width;

    }
}
