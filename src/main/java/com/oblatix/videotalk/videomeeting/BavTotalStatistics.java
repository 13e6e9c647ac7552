/*
 * A plain data holder for room-wide totals per client: time span, system and SDK names, sent video
 * and audio byte counts, and received bytes as text.
 */
package com.oblatix.videotalk.videomeeting;

/**
 * 视频会议总统计
 * 
 */
public class BavTotalStatistics {
    public int roomId;
    public int clientId;
    public int clnType;
    public String userId;
    public long startTime;
    public long endTime;
    public String systemName;
    public String sdkVersion;
    public int sendBigVideoBytes;
    public int sendAudioBytes;
    public String recvBytes;
}
