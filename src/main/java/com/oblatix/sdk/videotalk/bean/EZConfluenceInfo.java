package com.oblatix.sdk.videotalk.bean;

/**
 * 预约会议信息
 */
public class EZConfluenceInfo {
    public int clientId;
}
