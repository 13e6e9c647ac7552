// Stand-in for the native video-talk library behind JNAApi (its binary and name are not in the tree), used when
// Native.load finds no library: keeps each meeting's state in Java, answers through MsgCallback with the messages
// EZVideoMeetingImpl / EZRtcP2PImpl handle, and computes the statistics from the data given to NativeAPI.
// No server is reached: the meeting holds only the local client.
package com.oblatix.videotalk;

import android.util.Log;

import com.oblatix.videotalk.jna.BavClientEZTalkStatusParam;
import com.oblatix.videotalk.jna.BavClientJoinInfo;
import com.oblatix.videotalk.jna.BavClientMoveOut;
import com.oblatix.videotalk.jna.BavClientOpenMic;
import com.oblatix.videotalk.jna.BavClientSBavLocalAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavLocalVideoStats;
import com.oblatix.videotalk.jna.BavClientScreenShare;
import com.oblatix.videotalk.jna.BavClientStructureConfluenceParam;
import com.oblatix.videotalk.jna.BavClientVolume;
import com.oblatix.videotalk.jna.StructureRtcP2PParam;
import com.oblatix.videotalk.jna.VideoTalkLogCallback;
import com.oblatix.videotalk.p2ptalk.ByteArrayByReference;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.ptr.IntByReference;

import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

class NativeMeetingStandIn implements JNAApi {
    private static final String TAG = "NativeMeetingStandIn";
    private static final int STAT_PERIOD = 2;   //统计周期，秒
    //EZStreamDataType的数据类型 -> 码流状态(ConstVideoMeeting.StreamState)
    private static final int[][] VIDEO_STREAMS = {{1, 1}, {11, 1 << 2}, {7, 1 << 3}};
    static final Map<Long, Meeting> sMeetings = new ConcurrentHashMap<>();
    private static final AtomicLong sHandles = new AtomicLong();

    private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, TAG);
        thread.setDaemon(true);
        return thread;
    });
    private volatile VideoTalkLogCallback mLogCallback;
    private volatile boolean mLogPrint;
    private volatile int mLogLevel = 3;

    static class Meeting {
        final MsgCallback msgCallback;
        final LogCallback logCallback;
        volatile boolean entered;
        int roomId;
        int clientId;
        int streamState;
        boolean muted = true;
        String localIp = "";
        long enterTime;
        volatile int audioLevel;
        final Map<Integer, Integer> bitrates = new ConcurrentHashMap<>();
        final long[] bytes = new long[12];
        final long[] frames = new long[12];
        final long[] periodBytes = new long[12];
        final long[] periodFrames = new long[12];
        ScheduledFuture<?> statTask;

        Meeting(MsgCallback msgCallback, LogCallback logCallback) {
            this.msgCallback = msgCallback;
            this.logCallback = logCallback;
        }

        synchronized void input(int dataType, int len) {
            bytes[dataType] += len;
            frames[dataType]++;
            periodBytes[dataType] += len;
            periodFrames[dataType]++;
        }
    }

    private Meeting meeting(long handle) {
        return sMeetings.get(handle);
    }

    private static <T extends Structure> T payload(Function<Pointer, T> constructor) {
        Memory memory = new Memory(1024);
        memory.clear();
        return constructor.apply(memory);
    }

    private void post(final Meeting m, final int msgType, final int msg, final Structure info, final int errorId) {
        if (info != null) {
            info.write();
        }
        mExecutor.execute(() -> m.msgCallback.onMsg(msgType, msg, info != null ? info.getPointer() : null,
                errorId, 0, m.clientId));
    }

    private void log(Meeting m, String msg) {
        if (mLogLevel < 3) {
            return;
        }
        if (mLogPrint) {
            Log.i(TAG, msg);
        }
        Memory memory = new Memory(msg.getBytes().length + 1);
        memory.setString(0, msg);
        if (mLogCallback != null) {
            mLogCallback.onLog(memory);
        }
        if (m != null && m.logCallback != null) {
            m.logCallback.onLog(memory, (int) memory.size() - 1, 0);
        }
    }

    private int enter(Meeting m, int roomId, int clientId) {
        if (roomId <= 0) {
            log(m, "invalid room " + roomId);
            post(m, 1, 50011, null, 50011);
            return -1;
        }
        m.roomId = roomId;
        m.clientId = clientId;
        m.enterTime = System.currentTimeMillis();
        m.entered = true;
        log(m, "client " + clientId + " entered room " + roomId);
        post(m, 0, 21, null, 0);
        post(m, 0, 1, null, 0);
        m.statTask = mExecutor.scheduleAtFixedRate(() -> sendStatistics(m), STAT_PERIOD, STAT_PERIOD, TimeUnit.SECONDS);
        return 0;
    }

    private void sendStatistics(Meeting m) {
        synchronized (m) {
            for (int[] stream : VIDEO_STREAMS) {
                if (m.periodFrames[stream[0]] > 0) {
                    BavClientSBavLocalVideoStats stats = payload(BavClientSBavLocalVideoStats::new);
                    stats.sentBitrate = (int) (m.periodBytes[stream[0]] * 8 / 1024 / STAT_PERIOD);
                    stats.sentFrameRate = (int) (m.periodFrames[stream[0]] / STAT_PERIOD);
                    stats.streamType = (short) stream[1];
                    post(m, 0, 24, stats, 0);
                }
            }
            if (m.periodFrames[2] > 0) {
                BavClientSBavLocalAudioStats stats = payload(BavClientSBavLocalAudioStats::new);
                stats.sentBitrate = (int) (m.periodBytes[2] * 8 / 1024 / STAT_PERIOD);
                post(m, 0, 25, stats, 0);
                BavClientVolume volume = payload(BavClientVolume::new);
                volume.m_uClientId = m.clientId;
                volume.m_sVolume = (short) m.audioLevel;
                post(m, 0, 10, volume, 0);
            }
            java.util.Arrays.fill(m.periodBytes, 0);
            java.util.Arrays.fill(m.periodFrames, 0);
        }
    }

    private int exit(Meeting m) {
        if (m == null) {
            return -1;
        }
        if (m.statTask != null) {
            m.statTask.cancel(false);
        }
        if (m.entered) {
            log(m, "client " + m.clientId + " exited room " + m.roomId);
        }
        m.entered = false;
        return 0;
    }

    @Override
    public long ez_meeting_create(MsgCallback msgCallback, LogCallback logCallback) {
        long handle = sHandles.incrementAndGet();
        sMeetings.put(handle, new Meeting(msgCallback, logCallback));
        return handle;
    }

    @Override
    public int ez_meeting_enter(long handle, BavClientStructureConfluenceParam.ByReference param) {
        Meeting m = meeting(handle);
        return m == null ? -1 : enter(m, param.m_iRoomId, param.m_uClientId);
    }

    @Override
    public String ez_get_statistics(long handle) {
        Meeting m = meeting(handle);
        if (m == null) {
            return null;
        }
        synchronized (m) {
            StringBuilder json = new StringBuilder(String.format(Locale.US,
                    "{\"roomId\":%d,\"clientId\":%d,\"inMeeting\":%b,\"duration\":%d,\"streamState\":%d,\"audioLevel\":%d",
                    m.roomId, m.clientId, m.entered, m.entered ? (System.currentTimeMillis() - m.enterTime) / 1000 : 0,
                    m.streamState, m.audioLevel));
            String[] names = {"video", "audio", "shareVideo", "smallVideo"};
            int[] types = {1, 2, 7, 11};
            int[] states = {1, 1 << 1, 1 << 3, 1 << 2};
            for (int i = 0; i < names.length; i++) {
                Integer bitrate = m.bitrates.get(states[i]);
                json.append(String.format(Locale.US, ",\"%s\":{\"bytes\":%d,\"frames\":%d,\"targetBitrate\":%d}",
                        names[i], m.bytes[types[i]], m.frames[types[i]], bitrate != null ? bitrate : 0));
            }
            return json.append('}').toString();
        }
    }

    @Override
    public int ez_meeting_exit(long handle, int reason) {
        return exit(meeting(handle));
    }

    @Override
    public int ez_meeting_dissolve(long handle) {
        Meeting m = meeting(handle);
        if (m == null || !m.entered) {
            return -1;
        }
        BavClientMoveOut moveOut = payload(BavClientMoveOut::new);
        moveOut.m_sReason = 2;
        post(m, 0, 22, moveOut, 0);
        return exit(m);
    }

    @Override
    public int ez_meeting_sync_stream_state(long handle, int streamState) {
        Meeting m = meeting(handle);
        if (m == null) {
            return -1;
        }
        m.streamState = streamState;
        return 0;
    }

    @Override
    public int ez_meeting_send_transport_bitrate(long handle, int streamState, int bitrate) {
        Meeting m = meeting(handle);
        if (m == null) {
            return -1;
        }
        m.bitrates.put(streamState, bitrate);
        return 0;
    }

    @Override
    public int ez_talk_syncMuteStat(long handle, boolean mute) {
        Meeting m = meeting(handle);
        if (m == null) {
            return -1;
        }
        m.muted = mute;
        if (!mute) {
            //开麦申请：在会议中即同意
            BavClientOpenMic openMic = payload(BavClientOpenMic::new);
            openMic.m_sResult = (short) (m.entered ? 1 : 0);
            post(m, 0, 18, openMic, 0);
        }
        return 0;
    }

    @Override
    public boolean ez_talk_startRecordingRemote(long handle, String path, int clientId) {
        return false;   //替身的会议里没有远端客户端
    }

    @Override
    public boolean ez_talk_stopRecordingRemote(long handle, int clientId) {
        return false;
    }

    @Override
    public int ez_talk_shareScreen(long handle, String shareName, int enable) {
        Meeting m = meeting(handle);
        if (m == null) {
            return -1;
        }
        log(m, "share screen " + shareName + " " + enable);
        if (enable == 1) {
            BavClientScreenShare screenShare = payload(BavClientScreenShare::new);
            screenShare.m_sResult = (short) (m.entered ? 1 : 0);
            post(m, 0, 17, screenShare, 0);
        }
        return 0;
    }

    @Override
    public BavClientEZTalkStatusParam ez_talk_getStatusParam(long handle) {
        BavClientEZTalkStatusParam param = new BavClientEZTalkStatusParam();
        Meeting m = meeting(handle);
        param.iRoomId = m != null ? m.roomId : 0;
        return param;
    }

    @Override
    public int ez_talk_setSoundMode(long handle, int mode, int sessionId) {
        return meeting(handle) == null ? -1 : 0;
    }

    @Override
    public void ez_talk_setLogPrintEnable(boolean enable) {
        mLogPrint = enable;
    }

    @Override
    public void ez_talk_setLogCallback(VideoTalkLogCallback callback) {
        mLogCallback = callback;
    }

    @Override
    public void ez_set_bavLogLevel(int level) {
        mLogLevel = level;
    }

    @Override
    public int ez_p2p_set_local_ip(long handle, String ip) {
        Meeting m = meeting(handle);
        if (m == null) {
            return -1;
        }
        m.localIp = ip;
        return 0;
    }

    @Override
    public int ez_p2p_start(long handle, StructureRtcP2PParam.ByReference param) {
        Meeting m = meeting(handle);
        return m == null ? -1 : enter(m, param.m_iRoomId, param.m_uClientId);
    }

    @Override
    public int ez_p2p_stop(long handle, int roomId) {
        return exit(meeting(handle));
    }

    @Override
    public int ez_p2p_getPunchInfo(long handle, int role, ByteArrayByReference data, IntByReference len) {
        Meeting m = meeting(handle);
        if (m == null) {
            return -1;
        }
        byte[] info = String.format(Locale.US, "{\"role\":%d,\"roomId\":%d,\"clientId\":%d,\"ip\":\"%s\"}",
                role, m.roomId, m.clientId, m.localIp).getBytes();
        if (info.length > len.getValue()) {
            return -1;
        }
        data.getPointer().write(0, info, 0, info.length);
        len.setValue(info.length);
        return 0;
    }

    @Override
    public int ez_p2p_setPeerConnectInfo(long handle, Pointer data, int len) {
        Meeting m = meeting(handle);
        if (m == null || !m.entered) {
            return -1;
        }
        try {
            JSONObject peer = new JSONObject(new String(data.getByteArray(0, len)));
            BavClientJoinInfo joinInfo = payload(BavClientJoinInfo::new);
            joinInfo.m_uRoomId = m.roomId;
            joinInfo.m_uClientId = peer.optInt("clientId");
            post(m, 0, 4, joinInfo, 0);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }
}
