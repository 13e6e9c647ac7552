package com.oblatix.sdk.videotalk.bean;

/**
 * 对讲服务器地址
 */
public class ServerInfo {
    public String domain;
    public int port;
}
