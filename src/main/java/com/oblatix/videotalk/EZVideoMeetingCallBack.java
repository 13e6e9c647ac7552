/*
 * Declares the callbacks an implementer receives for a video meeting session: join success or
 * error codes, room entry and exit, participant updates, availability of each client's audio,
 * video and screen share, network quality and bad-network warnings, volume levels, and local and
 * remote audio and video statistics. Each method only receives data; none of them returns a value
 * to the caller.
 */
package com.oblatix.videotalk;

import com.oblatix.videotalk.jna.BavClientAudioAvailable;
import com.oblatix.videotalk.jna.BavClientJoinInfo;
import com.oblatix.videotalk.jna.BavClientSBavLocalAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavLocalVideoStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteVideoStats;
import com.oblatix.videotalk.jna.BavClientShareAvailable;
import com.oblatix.videotalk.jna.BavClientStatistics;
import com.oblatix.videotalk.jna.BavClientVideoAvailable;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;

public interface EZVideoMeetingCallBack {
    void onJoinSucceed();

    void onError(int iErrCode);

    void onJoinRoom(BavClientJoinInfo Client);

    void onQuitRoom(int iRoomId, int iReason);

    void onClientUpdated(BavClientJoinInfo Client);

    /**
     * Quality arrives already mapped to the ConstVideoMeeting.NetQuality enum, keyed by the client
     * id, rather than as a raw integer.
     */
    void onClientNetQuality(int iClientId, ConstVideoMeeting.NetQuality iNetQuality);

    void onClientAudioAvailable(BavClientAudioAvailable ClientAudioAvailable);

    void onClientVideoAvailable(BavClientVideoAvailable ClientVideoAvailable);

    void onShareStateChange(BavClientShareAvailable shareAvailable);

    void onNetStatistics(BavClientStatistics avStat);

    void onFirstFrameDisplayed(int stream, int width, int height);

    void onClientVolume(int iClientId, int iVolume);

    void onBadNet(int iLevel, int iReason);

    void onLocalVideoStats(BavClientSBavLocalVideoStats stats, int stream, int activeStream);

    void onRemoteVideoStats(BavClientSBavRemoteVideoStats stats, int stream, int activeStream);

    void onLocalAudioStats(BavClientSBavLocalAudioStats stats);

    void onRemoteAudioStats(BavClientSBavRemoteAudioStats stats);

    void onNotify(int iNotify);

    /**
     * The reason for being moved out is given as the ConstVideoMeeting.MoveRoomReason enum, while
     * onQuitRoom reports its reason as a plain int.
     */
    void onMoveOut(ConstVideoMeeting.MoveRoomReason reason);
}
