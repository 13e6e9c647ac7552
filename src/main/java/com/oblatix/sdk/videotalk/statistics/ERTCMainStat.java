/*
 * Accumulates one call's summary. enter() stamps the start, periodic callbacks each add one
 * statistics period of sent bytes or remote video time, and exit() fixes the end time and reason.
 * Remote audio time is derived, not counted: elapsed seconds minus the seconds credited to remote
 * video.
 */
package com.oblatix.sdk.videotalk.statistics;

import com.videogo.openapi.annotation.HttpParam;

/**
 * ERTC统计基础对象
 * 
 */
public class ERTCMainStat extends ERTCBaseParams{

    public static final int ERTC_STATIC_PERIOD = 2;// 统计周期，2秒
    public static final int ERTC_Kbps_TO_Bps = (1024 / 8);

    /**
     * 退出原因，1：正常关闭
     */
    @HttpParam(name = "exitReason")
    public int exitReason;

    /**
     * 进入会议时间
     */
    @HttpParam(name = "beginTime")
    public long beginTime;

    /**
     * 结束时间
     */
    @HttpParam(name = "endTime")
    public long endTime;

    @HttpParam(name = "ip")
    public String ip;

    @HttpParam(name = "supplier")
    public int supplier;

    @HttpParam(name = "systemName")
    public String systemName = "app_ertc_videoTalk_statistics";

    @HttpParam(name = "osVersion")
    public String osVersion;

    @HttpParam(name = "devModel")
    public String devModel;

    @HttpParam(name = "netType")
    public int netType;

    @HttpParam(name = "isp")
    public String isp;

    @HttpParam(name = "province")
    public String province;

    @HttpParam(name = "sendAudioBytes")
    public long sendAudioBytes;

    @HttpParam(name = "sendVideoBytes")
    public long sendVideoBytes;

    @HttpParam(name = "roomId")
    public String roomId;

    @HttpParam(name = "sid")
    public String sid;

    @HttpParam(name = "userId")
    public String userId;

    @HttpParam(name = "remoteAudioTime")
    public long remoteAudioTime;

    /**
     * 720P以上用该字段记录
     */
    @HttpParam(name = "remoteHhdVideoTime")
    public long remoteHhdVideoTime;

    /**
     * 480P以上、720P及以下用该字段记录
     */
    @HttpParam(name = "remoteHdVideoTime")
    public long remoteHdVideoTime;

    /**
     * 480P及以下用该字段记录
     */
    @HttpParam(name = "remoteSdVideoTime")
    public long remoteSdVideoTime;

    /**
     * Seconds credited to remote video. Only the no-argument accuRemoteVideoTime advances it, and
     * it is subtracted when deriving remoteAudioTime.
     */
    private long remoteVideoTime;


    /**
     * 进入会议/通话
     */
    public void enter(int supplier) {
        this.supplier = supplier;
        // Setting endTime equal to beginTime keeps the derived audio time at zero until a later
        // update.
        beginTime = endTime = System.currentTimeMillis();
    }

    /**
     * 离开会议/通话
     */
    public void exit() {
        updateEndTime();
        this.exitReason = 1;
        calcRemoteAudioTime();
    }

    public void accuAudioByte(int sendAudioBytes) {
        // Non-positive readings are ignored. A reading of 64 adds 64 × 2 × 128 = 16384 bytes.
        if (sendAudioBytes > 0)
            this.sendAudioBytes += sendAudioBytes * ERTC_STATIC_PERIOD * ERTC_Kbps_TO_Bps;
    }

    public void accuVideoByte(int sendVideoBytes) {
        if (sendVideoBytes > 0)
            this.sendVideoBytes += sendVideoBytes * ERTC_STATIC_PERIOD * ERTC_Kbps_TO_Bps;
    }

    public void accuRemoteVideoTime() {
        // Video time, end time and audio time are advanced together, so audio time is recomputed
        // against the new video total.
        remoteVideoTime += ERTC_STATIC_PERIOD;

        updateEndTime();
        calcRemoteAudioTime();
    }

    /**
     * 1920x1080 (2073600 pixels) counts as Hhd, 960x540 (518400) as Hd, and 640x480 (307200, on
     * the boundary) as Sd. This overload leaves remoteVideoTime unchanged.
     */
    public void accuRemoteVideoTime(int width, int height) {
        final int pixels = width * height;
        /* 1280x720 */
        if (pixels > 921600) {
            remoteHhdVideoTime += ERTC_STATIC_PERIOD;
        } else if(pixels <= 307200){
            remoteSdVideoTime += ERTC_STATIC_PERIOD;
        } else {
            remoteHdVideoTime += ERTC_STATIC_PERIOD;
        }
    }

    public void updateEndTime() {
        endTime = System.currentTimeMillis();
    }

    public void calcRemoteAudioTime() {
        // Example: 30000 ms elapsed with 20 video seconds gives 30 − 20 = 10 seconds.
        remoteAudioTime = (int) ((endTime - beginTime) / 1000 - remoteVideoTime);
    }
}
