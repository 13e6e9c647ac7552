/*
 * Receives room events: the join result, errors, being moved out of the room, users joining or
 * quitting, their audio, video, share, network-quality and volume changes, device errors, and
 * first rendered frames.
 */
package com.oblatix.sdk.videotalk.meeting;

import com.oblatix.sdk.videotalk.bean.ClientJoinInfo;

public interface EZRtcCallback {

    void onJoinSucceed();

    void onError(int err);

    void onMoveOut(EZRtcParam.MoveRoomReason moveReason);

    void onUserJoinRoom(ClientJoinInfo userInfo);

    void onUserQuitRoom(String userId);

    void onUserAudioStateChanged(String userId, boolean bAudioOpen);

    void onUserVideoStateChanged(String userId, int stream);

    void onShareStateChanged(String userId, boolean bShareOpen);

    void onUserNetQualityChanged(String userId, EZRtcParam.NetQuality quality);

    void onUserVolume(String userId, int volume);

    void onDeviceStateError(int errCode, String errMsg);

    //首次绘制监听
    void onFirstFrameDisplayed(int encodeType, int streamType, String strClientId);
}
