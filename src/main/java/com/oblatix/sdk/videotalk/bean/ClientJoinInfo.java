package com.oblatix.sdk.videotalk.bean;

/**
 * 加入房间的用户信息
 */
public class ClientJoinInfo {
}
