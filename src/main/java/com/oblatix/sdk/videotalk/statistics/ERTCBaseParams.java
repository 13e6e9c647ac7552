/*
 * Common fields shared by every statistics record here, each tagged with the HTTP parameter name
 * it is sent under.
 */
package com.oblatix.sdk.videotalk.statistics;

import com.videogo.openapi.annotation.HttpParam;

/**
 * ERTC统计基础参数
 */
public class ERTCBaseParams {

    @HttpParam(name = "appId")
    public String appId;

    @HttpParam(name = "clnType")
    public int clnType;

    @HttpParam(name = "clnVer")
    public String clnVer;

    @HttpParam(name = "hc")
    public String hc;
}
