/*
 * Adds per-stream detail fields to the base parameters; the concrete send and receive subclasses
 * set systemName in their constructors.
 */
package com.oblatix.sdk.videotalk.statistics;

import com.videogo.openapi.annotation.HttpParam;

/**
 * ERTC详细统计基础参数
 *
 */
public abstract class ERTCDetailStatistics extends ERTCBaseParams {

    @HttpParam(name = "mediaType")
    public int mediaType;

    @HttpParam(name = "roomId")
    public String roomId;

    @HttpParam(name = "sid")
    public String sid;

    @HttpParam(name = "userId")
    public String userId;

    /**
     * Stamped in epoch milliseconds when the object is constructed.
     */
    @HttpParam(name = "dataTime")
    public long dataTime = System.currentTimeMillis();

    @HttpParam(name = "systemName")
    public String systemName;

    @HttpParam(name = "rtcStats")
    public String rtcStats;
}
