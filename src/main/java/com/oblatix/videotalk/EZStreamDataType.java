package com.oblatix.videotalk;

/**
 * Description : 数据类型定义
 */
public interface EZStreamDataType {
    /**
     * 空闲（未指定）
     * {@hide}
     */
    int BAV_CLIENT_STREAM_IDLE                                      = 0;
    /**
     * 视频数据
     */
    int BAV_CLIENT_STREAM_VIDEO                                     = 1;
    /**
     * 音频数据
     */
    int BAV_CLIENT_STREAM_AUDIO                                     = 2;
    /**
     * 音视频复用数据
     */
    int BAV_CLIENT_STREAM_MULITIPLEX                                = 3;
    /**
     * 私有数据
     */
    int BAV_CLIENT_STREAM_PRIVATE                                   = 4;
    /**
     * 视频RTP包数据 {@hide}
     */
    int BAV_CLIENT_STREAM_RTP_VIDEO                                 = 5;
    /**
     * 音频RTP包数据 {@hide}
     */
    int BAV_CLIENT_STREAM_RTP_AUDIO                                 = 6;
    /**
     * 共享视频数据
     */
    int BAV_CLIENT_STREAM_SHARE_VIDEO                               = 7;
    /**
     * 共享音频数据 {@hide}
     */
    int BAV_CLIENT_STREAM_SHARE_AUDIO                               = 8;
    /**
     * 共享RTP视频数据 {@hide}
     */
    int BAV_CLIENT_STREAM_RTP_SHARE_VIDEO                           = 9;
    /**
     * 共享RTP音频数据 {@hide}
     */
    int BAV_CLIENT_STREAM_RTP_SHARE_AUDIO                           = 10;
    /**
     * 小码流 {@hide}
     */
    int BAV_CLIENT_STREAM_SMALL_VIDEO                               = 11;
}
