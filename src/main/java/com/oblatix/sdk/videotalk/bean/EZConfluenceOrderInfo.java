package com.oblatix.sdk.videotalk.bean;

/**
 * 预约会议结果
 */
public class EZConfluenceOrderInfo {
    public int roomId;
}
