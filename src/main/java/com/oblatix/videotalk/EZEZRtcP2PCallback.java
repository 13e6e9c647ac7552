/*
 * Callbacks that an RTC peer-to-peer session reports to its user: errors and notify codes, joining
 * and leaving a room, uplink and downlink quality, and the size and decode type of the first
 * remote video frame.
 */
package com.oblatix.videotalk;

import com.oblatix.videotalk.bean.RemoteUserJoinInfo;

public interface EZEZRtcP2PCallback {

  /**
   * 错误回调
   */
  abstract void onError(int errorCode);

  /**
   * 通知回调
   *
   */
  abstract void onNotify(int nodifyCode);

  /**
   * 加入房间成功
   */
  abstract void onJoinRoom(RemoteUserJoinInfo userJoinInfo);

  /**
   * 退出房间
   *
   */
  abstract void onQuitRoom(int reason, int roomId);

  /**
   * 网络状态通知
   *
   */
  abstract void onBadNet(int uplinkQuality, int downlinkQuality);

  /**
   * 远端视频第一帧回调通知
   */
  abstract void onFirstFrameDisplayed(int width, int height, int uiVideoDecodeType);
}
