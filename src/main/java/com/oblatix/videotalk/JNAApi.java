package com.oblatix.videotalk;

import com.oblatix.videotalk.jna.BavClientEZTalkParam;
import com.oblatix.videotalk.jna.BavClientEZTalkStatusParam;
import com.oblatix.videotalk.jna.BavClientStructureConfluenceParam;
import com.oblatix.videotalk.jna.StructureRtcP2PParam;
import com.oblatix.videotalk.jna.VideoTalkLogCallback;
import com.oblatix.videotalk.p2ptalk.ByteArrayByReference;
import com.sun.jna.Callback;
import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

/**
 * 视频通话本地库的JNA接口
 */
public interface JNAApi extends Library {
    String LIB_NAME = "ezvideotalk";

    JNAApi sJNAApi = load();

    static JNAApi load() {
        try {
            return Native.load(LIB_NAME, JNAApi.class);
        } catch (Throwable e) {
            //本地库不存在时使用Java实现
            return new NativeMeetingStandIn();
        }
    }

    /**
     * 消息回调：uiMsgType 0为通知，1为错误
     */
    interface MsgCallback extends Callback {
        int onMsg(int uiMsgType, int uiMsg, Pointer strInfo, int iErrorID, long userParam, int clientId);
    }

    interface LogCallback extends Callback {
        void onLog(Pointer strInfo, int strInfoLen, long cbContext);
    }

    class EZ_TALK_PARAM extends BavClientEZTalkParam {
        public static class ByReference extends EZ_TALK_PARAM implements Structure.ByReference {
        }
    }

    long ez_meeting_create(MsgCallback msgCallback, LogCallback logCallback);

    int ez_meeting_enter(long handle, BavClientStructureConfluenceParam.ByReference param);

    String ez_get_statistics(long handle);

    int ez_meeting_exit(long handle, int reason);

    int ez_meeting_dissolve(long handle);

    int ez_meeting_sync_stream_state(long handle, int streamState);

    int ez_meeting_send_transport_bitrate(long handle, int streamState, int bitrate);

    int ez_talk_syncMuteStat(long handle, boolean mute);

    boolean ez_talk_startRecordingRemote(long handle, String path, int clientId);

    boolean ez_talk_stopRecordingRemote(long handle, int clientId);

    int ez_talk_shareScreen(long handle, String shareName, int enable);

    BavClientEZTalkStatusParam ez_talk_getStatusParam(long handle);

    int ez_talk_setSoundMode(long handle, int mode, int sessionId);

    void ez_talk_setLogPrintEnable(boolean enable);

    void ez_talk_setLogCallback(VideoTalkLogCallback callback);

    void ez_set_bavLogLevel(int level);

    int ez_p2p_set_local_ip(long handle, String ip);

    int ez_p2p_start(long handle, StructureRtcP2PParam.ByReference param);

    int ez_p2p_stop(long handle, int roomId);

    int ez_p2p_getPunchInfo(long handle, int role, ByteArrayByReference data, IntByReference len);

    int ez_p2p_setPeerConnectInfo(long handle, Pointer data, int len);
}
