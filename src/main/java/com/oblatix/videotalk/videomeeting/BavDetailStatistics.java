/*
 * A plain data holder for one client's statistics in a room: its addresses, time span, network
 * details, a send-or-receive indicator and detail text.
 */
package com.oblatix.videotalk.videomeeting;

public class BavDetailStatistics {
    public int roomId;
    public int clientId;
    public int userId;
    public String ip;
    public int clnType;
    public int mainClientId;
    public long startTime;
    public long endTime;
    public int sendOrRecv;
    public String province;
    public String isp;
    public String systemName;
    public String detail;
    public int num;
}
