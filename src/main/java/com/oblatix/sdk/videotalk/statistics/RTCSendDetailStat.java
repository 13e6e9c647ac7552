/*
 * Send-side detail record that adds system-wide and app-process CPU readings and sets its own
 * systemName label.
 */
package com.oblatix.sdk.videotalk.statistics;

/**
 * 详细的发送流数据统计
 * 
 */
public class RTCSendDetailStat extends ERTCDetailStatistics {

    /**
     * 整机CPU
     */
    public float systemCpu;
    /**
     * 应用进程CPU
     */
    public float appCpu;

    public RTCSendDetailStat() {
        systemName = "app_ertc_send_videoTalk_detail";
    }
}
