/*
 * Receive-side detail record; its constructor sets its own systemName label.
 */
package com.oblatix.sdk.videotalk.statistics;

/**
 * 详细接收流数据统计
 *
 */
public class RTCRecvDetailStat extends ERTCDetailStatistics {

    public String remoteUserId;

    public RTCRecvDetailStat() {
        systemName = "app_ertc_recv_videoTalk_detail";
    }
}
