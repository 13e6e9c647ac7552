/*
 * Connects a native meeting engine, reached through JNA, to local capture and to the app's
 * callbacks. The constructor creates the native handle, registering this object as the message
 * callback and a log callback, and builds a Handler on the TaskManager's looper. The start and
 * stop methods create camera, microphone and screen recorders lazily and report the resulting
 * stream state and bitrate to the engine. Audio and screen sharing run in two steps: a request is
 * sent, and recording starts only when the engine's result message arrives in onMsg, under
 * applyLock. Most native messages are copied into Java structs on the calling thread, then posted
 * to the Handler for delivery to the app. release stops every recorder and quits the looper.
 */
package com.oblatix.videotalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Surface;

import com.oblatix.mediarecoder.camera.CameraHolder;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.mediarecoder.controller.audio.NormalAudioController;
import com.oblatix.mediarecoder.utils.LogUtil;
import com.oblatix.mediarecoder.video.MyRenderer;
import com.oblatix.videotalk.bean.RemoteViewData;
import com.oblatix.videotalk.custom.SoftAudioController;
import com.oblatix.videotalk.jna.BavClientAudioAvailable;
import com.oblatix.videotalk.jna.BavClientJoinInfo;
import com.oblatix.videotalk.jna.BavClientMoveOut;
import com.oblatix.videotalk.jna.BavClientNetQuality;
import com.oblatix.videotalk.jna.BavClientOpenMic;
import com.oblatix.videotalk.jna.BavClientSBavCmd;
import com.oblatix.videotalk.jna.BavClientSBavLocalAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavLocalVideoStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteAudioStats;
import com.oblatix.videotalk.jna.BavClientSBavRemoteVideoStats;
import com.oblatix.videotalk.jna.BavClientScreenShare;
import com.oblatix.videotalk.jna.BavClientShareAvailable;
import com.oblatix.videotalk.jna.BavClientStatistics;
import com.oblatix.videotalk.jna.BavClientStructureConfluenceParam;
import com.oblatix.videotalk.jna.BavClientVideoAvailable;
import com.oblatix.videotalk.jna.BavClientVideoTalkVideoSize;
import com.oblatix.videotalk.jna.BavClientVolume;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;
import com.oblatix.videotalk.videomeeting.VideoMeetingParam;
import com.sun.jna.Pointer;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class EZVideoMeetingImpl implements JNAApi.MsgCallback{

    private static final String TAG = "EZVideoMeetingImpl";
    /**
     * Native meeting handle returned by ez_meeting_create; every JNA and NativeAPI call takes it,
     * and enterMeeting refuses to run while it is 0.
     */
    private long mNative;
    /**
     * Supplies the looper behind mHandler; release quits it last, after the recorders are stopped.
     */
    private TaskManager mTaskManager;
    /**
     * Work posted here runs on the TaskManager thread, so most app callbacks and the
     * remoteViewDataMap updates run one at a time on that thread rather than on the native
     * caller's thread.
     */
    private Handler         mHandler;
    /**
     * The four recorders are created lazily and reused until release; stopping one does not clear
     * its field, so a later start reuses the same object and the configuration it was given at
     * creation.
     */
    private EZMicPhoneRecorder mAudioRecorder;
    private EZCameraRecorder mVideoRecorder;
    private EZCameraRecorder mSmallVideoRecorder;
    private EZScreenRecorder mEzScreenRecorder;
    private AudioConfiguration mAudioConfiguration;
    /**
     * What the local camera is pushing: INVALID when nothing is sent, BIG_VIDEO after startVideo,
     * BOTH_VIDEO after startSmallVideo. Each change is sent to the engine through
     * ez_meeting_sync_stream_state.
     */
    private ConstVideoMeeting.StreamState mStreamState =  ConstVideoMeeting.StreamState.BAV_STREAM_INVALID;
    private EZVideoMeetingCallBack  mCallBack;
    /**
     * Request code given to startShareScreen; onActivityResult acts only on results that carry
     * this same code.
     */
    private int requestMediaProjection;

    //音频与录屏的申请结果回调共用此锁
    private final Object applyLock = new Object();
    private Context mContext;
    private MyRenderer myRenderer;
    private VideoConfiguration videoConfiguration;
    private VideoConfiguration smallVideoConfiguration;
    private VideoConfiguration shareScreenConfig;
    private EZLogCallback mEZLogCallback;
    private EZVideoMeeting.OnAudioStartListener onAudioStartListener;
    private EZVideoMeeting.OnScreenStartListener onScreenStartListener;

    //其key值为clientId对应的RemoteViewData，以及分享的clientId为0
    private Map<String,RemoteViewData> remoteViewDataMap = new HashMap<>();


    /**
     * Instance field initializers such as mLogCallback run before this body, so the log callback
     * passed to ez_meeting_create is already set. The small stream defaults to 320x240, with a
     * bitrate range of 200*1024 = 204800 to 800*1024 = 819200 bps.
     */
    EZVideoMeetingImpl(Context context) {
        mContext = context;
        mTaskManager = new TaskManager();
        mHandler = new Handler(mTaskManager.getLooper());
        mNative = JNAApi.sJNAApi.ez_meeting_create(this,mLogCallback);
        myRenderer = new MyRenderer(mContext.getApplicationContext());
        videoConfiguration =  new VideoConfiguration.Builder().setIfi(2).build();
        smallVideoConfiguration =  new VideoConfiguration.Builder().setSize(320, 240).setBps(200 * 1024, 800 * 1024).
                setIfi(2).build();
        shareScreenConfig = new VideoConfiguration.Builder().setIfi(2).build();
    }
    /**
     * 设置预览窗口
     */
    void setLocalView(Surface surface,int width,int height) {
        // The preview size is set on every call. A non-null surface also makes sure the big camera
        // recorder exists, but it does not enable pushing data. A null surface, as passed by
        // release, only detaches the preview.
        myRenderer.setPreviewSize(width,height);
        if (surface != null){
            startVideoDefault();
        }
        myRenderer.setPreviewSurface(surface);
    }

    /**
     * 设置播放窗口
     * **/
    int setRemoteWindow(Surface surface,int clientId, ConstVideoMeeting.StreamState state) {
        // A null state returns -1 without calling native code; otherwise the state's numeric value
        // selects which of that client's streams is drawn on the surface.
        if (state == null){
            return -1;
        }
        return NativeAPI.setDisplay(mNative,surface,clientId,state.getValue());
    }

    static {
        // Runs once when the class loads, before any instance exists: it queries the SDK version
        // and sets the engine log level to INFO.
        EZVideoTalk.getSdkVersionInfo();
        EZGlobalSDK.setBavLevel(ConstVideoMeeting.BavLogLevel.BAV_LOG_LEVEL_INFO);
    }


    /**
     * Receives the engine's own log lines on a native thread. It reads the text as a
     * null-terminated string from offset 0 and forwards it to the app's log callback with level 1,
     * if a callback is set.
     */
    private JNAApi.LogCallback mLogCallback = new JNAApi.LogCallback() {
        @Override
        public void onLog(Pointer strInfo,
                          int strInfoLen,
                          long cbContext) {
            String temStr = strInfo.getString(0);
            if (temStr != null && mEZLogCallback != null) {
                mEZLogCallback.onRcvLog(1,temStr);
            }
        }
    };

    /**
     * 发起创建，或者加入视频会议
     * @param param param
     * @return 返回错误码
     */
    synchronized int enterMeeting(VideoMeetingParam param) {
        // Each string in param is copied byte by byte into a fixed-size native array, so a null
        // string throws, and a string longer than its target array makes arraycopy throw.
        LogUtil.d(TAG,"enterConfluence");
        if( 0 == mNative){
            return -1;
        }
        BavClientStructureConfluenceParam.ByReference tempStructureConfluenceParam =
                new BavClientStructureConfluenceParam.ByReference();

        tempStructureConfluenceParam.m_iCltType = (byte) param.clientType;
        tempStructureConfluenceParam.m_iRoomId = param.roomId;
        tempStructureConfluenceParam.m_uClientId = param.clientId;
        System.arraycopy(param.password.getBytes(), 0, tempStructureConfluenceParam.m_szPassword,
                0, param.password.length());
        System.arraycopy(param.customerId.getBytes(), 0, tempStructureConfluenceParam.m_szCustomId,
                0, param.customerId.length());
        System.arraycopy(param.stsServer.getBytes(), 0, tempStructureConfluenceParam.m_szStsAddr,
                0, param.stsServer.length());
        System.arraycopy(param.vcServer.getBytes(), 0, tempStructureConfluenceParam.m_szVcAddr,
                0, param.vcServer.length());
        // The casts to short keep the low 16 bits. A port such as 40000 becomes -25536 in Java,
        // but the bit pattern sent to native code is unchanged.
        tempStructureConfluenceParam.m_iStsPort = (short) param.stsPort;
        tempStructureConfluenceParam.m_iVcPort = (short) param.vcPort;
        System.arraycopy(param.extensions.getBytes(), 0,
                tempStructureConfluenceParam.m_szExtensionParas, 0, param.extensions.length());
        System.arraycopy(param.debugFilePath.getBytes(), 0,
                tempStructureConfluenceParam.m_szFilePath, 0, param.debugFilePath.length());
        // The audio type sent here comes from setAudioConfiguration, which must therefore be
        // called before entering; with no configuration, 0 is sent.
        tempStructureConfluenceParam.m_audioType = mAudioConfiguration != null ? mAudioConfiguration.audioType : 0;
        // write() copies the Java field values into the struct's native memory; without it the
        // engine would read memory the field assignments never reached.
        tempStructureConfluenceParam.write();
        LogUtil.d(TAG,"enterConfluence" + tempStructureConfluenceParam.toJson());
        return JNAApi.sJNAApi.ez_meeting_enter(mNative, tempStructureConfluenceParam);
    }


    /**
     * 获取实时统计信息
     */
    synchronized String getStatistics(){
        // Returns the engine's statistics text as it is at the time of the call; the same data
        // also arrives by push in message 20.
        return JNAApi.sJNAApi.ez_get_statistics(mNative);
    }

    /**
     * 主动退出视频会议
     */
    synchronized void exitMeeting(){
        // Leaves the meeting with a second argument of 0; the local recorders keep running until
        // their stop methods or release are called.
        JNAApi.sJNAApi.ez_meeting_exit(mNative,0);
    }


    /**
     * 解散视频会议
     */
    synchronized void dissolveMeeting(){
        // Asks the engine to dissolve the whole meeting, not just to remove this client from it.
        JNAApi.sJNAApi.ez_meeting_dissolve(mNative);
    }


    /***
     * 开始视频
     */
    synchronized int startVideo(){
        // The first call creates and starts the camera recorder. Later calls request a sync frame
        // from the existing one, so receivers get a fresh key frame when sending resumes.
        if (mVideoRecorder == null) {
            startVideoDefault();
        }else {
            mVideoRecorder.requestSyncFrame();
        }
        // Pushing is enabled only after the recorder exists, then the state becomes BIG_VIDEO.
        // This replaces BOTH_VIDEO if the small stream was running, and the big configuration's
        // bitrate is reported.
        mVideoRecorder.setCanPushData(true);
        mStreamState =  ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO;
        int result = JNAApi.sJNAApi.ez_meeting_sync_stream_state(mNative,mStreamState.getValue());
        JNAApi.sJNAApi.ez_meeting_send_transport_bitrate(mNative,mStreamState.getValue(),videoConfiguration.bps);
        return result;
    }


    /**
     * Creates the big camera recorder on channel 1 with the current videoConfiguration; it starts
     * capturing but leaves pushing off until startVideo enables it. Once the recorder exists,
     * further calls do nothing.
     */
    void startVideoDefault(){
        if (mVideoRecorder == null) {
            mVideoRecorder = new EZCameraRecorder(myRenderer);
            mVideoRecorder.setHandler(mNative,mHandler,1);
            if(videoConfiguration != null){
                mVideoRecorder.setVideoConfiguration(videoConfiguration);
            }
            mVideoRecorder.start();
        }
    }

    /**
     * 停止视频
     */
    synchronized int stopVideo(){
        // Stops the small recorder outright, but only disables pushing on the big one, which keeps
        // running. The engine is told INVALID only when a big recorder exists; the method returns
        // 0 either way.
        if (mSmallVideoRecorder != null) {
            mSmallVideoRecorder.stop();
        }
        if (mVideoRecorder != null) {
            mVideoRecorder.setCanPushData(false);
            mStreamState = ConstVideoMeeting.StreamState.BAV_STREAM_INVALID;
            JNAApi.sJNAApi.ez_meeting_sync_stream_state(mNative, mStreamState.getValue());
        }
        return 0;
    }

    /***
     * 设置开始视频时的摄像头配置
     * @param config
     */
    void setPreviewConfig(CameraConfiguration config){
        // Hands the camera settings to the shared CameraHolder instance; a null configuration
        // leaves the current settings unchanged.
        if(config != null){
            CameraHolder.instance().setConfiguration(config);
        }
    }

    /**
     * 设置视频配置
     */
    void setVideoConfig(VideoConfiguration config){
        // Only a recorder created after this call uses the new configuration, but startVideo and
        // stats message 24 read the field directly, so they see the new bitrate and size at once.
        if (config != null) {
            videoConfiguration = config;
        }
    }

    /**
     * 设置小流视频配置
     */
    void setSmallVideoConfig( VideoConfiguration config){
        // Same rule as setVideoConfig: an existing small recorder keeps its old configuration,
        // while startSmallVideo's bitrate report and message 24 read this field.
        if (config != null) {
            smallVideoConfiguration = config;
        }
    }

    /***
     * 设置音频配置
     */
    void setAudioConfiguration(AudioConfiguration config){
        // Read at three points: by enterMeeting for the audio type, by startAudio for the bitrate,
        // and by startAudioInner when it creates the microphone recorder.
        if (config != null) {
            mAudioConfiguration = config;
        }
    }

    /**
     * 开始小流视频
     */
    synchronized  int startSmallVideo(){
        // The small recorder uses channel 11 and is built with the extra true flag. It is started
        // on every call, and the state becomes BOTH_VIDEO even when startVideo was never called.
        if (mSmallVideoRecorder == null) {
            mSmallVideoRecorder = new EZCameraRecorder(myRenderer, true);
            mSmallVideoRecorder.setHandler(mNative,mHandler,11);
            if (smallVideoConfiguration != null) {
                mSmallVideoRecorder.setVideoConfiguration(smallVideoConfiguration);
            }
        }
        mSmallVideoRecorder.setCanPushData(true);
        mSmallVideoRecorder.start();
        mStreamState = ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BOTH_VIDEO;
        int result = JNAApi.sJNAApi.ez_meeting_sync_stream_state(mNative,mStreamState.getValue());
        JNAApi.sJNAApi.ez_meeting_send_transport_bitrate(mNative,mStreamState.getValue(),smallVideoConfiguration.bps);
        return result;
    }

    /***
     * 停止小流视频
     */
    int stopSmallVideo(){
        // Only a BOTH_VIDEO state is lowered to BIG_VIDEO; any other state, such as INVALID after
        // stopVideo, is synced to the engine unchanged.
        if(mSmallVideoRecorder != null){
            mSmallVideoRecorder.stop();
            if(mStreamState == ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BOTH_VIDEO){
                mStreamState = ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO;
            }
            JNAApi.sJNAApi.ez_meeting_sync_stream_state(mNative,mStreamState.getValue());
        }
        return 0;
    }


    /**
     * 开始音频
     */
    void startAudio(EZVideoMeeting.OnAudioStartListener listener){
        // The microphone is not started here. The engine is unmuted and given the audio bitrate,
        // and recording begins only when message 18 returns a result of 1.
        synchronized (applyLock){
            onAudioStartListener = listener;
            JNAApi.sJNAApi.ez_talk_syncMuteStat(mNative,false);
            if (mAudioConfiguration != null) {
                JNAApi.sJNAApi.ez_meeting_send_transport_bitrate(mNative,
                        ConstVideoMeeting.StreamState.BAV_SUB_STREAM_AUDIO.getValue(),mAudioConfiguration.bps);
            }
        }
    }

    /**
     * Called only from the message 18 handler while applyLock is held. The recorder uses channel 2
     * and is created once, so audioType and the other settings are fixed by the configuration
     * present at that first call.
     */
    private int startAudioInner(){
        if (mAudioRecorder == null) {
            //audioType为1时使用软件编解码，传入SoftAudioController
            if(mAudioConfiguration != null && mAudioConfiguration.audioType == 1){
                mAudioRecorder = new EZMicPhoneRecorder(mContext,new SoftAudioController(mContext));
            }else {
                mAudioRecorder = new EZMicPhoneRecorder(mContext,new NormalAudioController());
            }
            // pushing is re-enabled on every call because stopAudio leaves the recorder in place,
            // and the start result is returned to the caller, which ignores it.
            mAudioRecorder.setHandler(mNative,mHandler,2,true);
            if (mAudioConfiguration != null) {
                mAudioRecorder.setAudioConfig(mAudioConfiguration);
            }
        }
        mAudioRecorder.setCanPushData(true);
        int result = mAudioRecorder.start();
        return result;
    }



    /**
     * 停止音频
     */
    void stopAudio(){
        // Clearing the listener under the lock makes a pending message 18 result do nothing,
        // because its handler checks the listener again inside the same lock.
        synchronized(applyLock) {
            onAudioStartListener = null;
            JNAApi.sJNAApi.ez_talk_syncMuteStat(mNative, true);
            if (mAudioRecorder != null) {
                mAudioRecorder.stop();
            }
        }
    }

    /**
     * 静音操作
     */
    void muteLocal(boolean mute){
        // Does nothing until the first successful audio start has created the recorder.
        if (mAudioRecorder != null) {
            mAudioRecorder.mute(mute);
        }
    }

    /***
     * 是否已经开始发送视频流了
     */
    boolean isVideoStarted(){
        // True from startVideo or startSmallVideo until stopVideo, because those are the only
        // places that change mStreamState.
        return mStreamState != ConstVideoMeeting.StreamState.BAV_STREAM_INVALID;
    }

    /***
     * 开始录制本地视频
     * @param path
     */
    synchronized boolean startLocalVideoRecord(String path){
        // The parent directory is created before the recorder check, so the call can create
        // directories and still return false when no big camera recorder exists.
        File recordFile = new File(path).getParentFile();
        if(!recordFile.exists() && !recordFile.mkdirs()){
            return false;
        }
        if (mVideoRecorder == null) {
            return false;
        }
        return mVideoRecorder.startLocalVideoRecord(path);
    }

    /***
     * 停止录制本地视频
     */
    synchronized boolean stopLocalVideoRecord(){
        // Returns true whether or not a recorder was recording.
        if (mVideoRecorder != null) {
            mVideoRecorder.stopLocalVideoRecord();
        }
        return true;
    }


    /***
     * 指定clientId开始录制远端视频
     * @param path
     * @param remoteClientId
     */
    synchronized boolean startRemoteVideoRecord(String path,int remoteClientId){
        // Creates the parent directory first; recording itself is done by the engine for the given
        // remote client.
        File recordFile =new File(path).getParentFile();
        if(!recordFile.exists() && !recordFile.mkdirs()){
            return false;
        }
        return JNAApi.sJNAApi.ez_talk_startRecordingRemote(mNative,path,remoteClientId);
    }

    /**
     * 指定clientId停止录制远端视频
     * @param remoteClientId
     */
    synchronized boolean stopRemoteVideoRecord(int remoteClientId){
        // Delegates to the engine and returns its result for that client.
        return JNAApi.sJNAApi.ez_talk_stopRecordingRemote(mNative, remoteClientId);
    }

    /***
     * 设置录屏参数
     * @param config
     */
    void setShareScreenConfig(VideoConfiguration config){
        // Read when the projection is granted, and by message 24 for the share stream's size.
        if(config != null){
            shareScreenConfig = config;
        }
    }

    /**
     * 开始录屏
     * @param activity activity
     * */
    void startShareScreen(Activity activity,int requestMediaProjection,String shareName,EZVideoMeeting.OnScreenStartListener listener){
        // The recorder is built once with the native handle and mHandler, then asks the activity
        // for screen-capture permission. The request code is stored so onActivityResult can match
        // the reply.
        onScreenStartListener = listener;
        if (mEzScreenRecorder == null) {
            mEzScreenRecorder = new EZScreenRecorder(mNative,mHandler);
        }
        this.requestMediaProjection = requestMediaProjection;
        mEzScreenRecorder.requestPermission(activity,requestMediaProjection,shareName);
    }

    /**
     * activity的onActivityResult回调这里面mEzScreenRecorder.createMediaProjection
     * */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On an OK result with the matching code, the projection is created and the configuration
        // the recorder returns is kept. The engine is then told a share has started, with flag 1,
        // and given its bitrate. Capture starts only when message 17 returns 1.
        synchronized (applyLock){
            if (mEzScreenRecorder != null && resultCode == Activity.RESULT_OK && requestCode == requestMediaProjection) {
                mEzScreenRecorder.createMediaProjection(data);
                if(shareScreenConfig!= null){
                    shareScreenConfig = mEzScreenRecorder.setVideoConfiguration(shareScreenConfig);
                }
                JNAApi.sJNAApi.ez_talk_shareScreen(mNative,mEzScreenRecorder.getShareName(),1);
                JNAApi.sJNAApi.ez_meeting_send_transport_bitrate(mNative,
                        ConstVideoMeeting.StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue(),shareScreenConfig.bps);
            }else if (requestCode == requestMediaProjection) {
                mEzScreenRecorder = null;
            }
        }
    }

    /***
     * 停止录屏
     */
    void stopShareScreen(){
        // The listener is cleared first so that a late message 17 result no longer starts capture.
        // The recorder is stopped and the engine is given flag 0, but the recorder object is kept.
        synchronized (applyLock) {
            onScreenStartListener = null;
            if (mEzScreenRecorder != null) {
                mEzScreenRecorder.stop();
                JNAApi.sJNAApi.ez_talk_shareScreen(mNative, mEzScreenRecorder.getShareName(), 0);
            }
        }
    }

    /**
     * 注册视频会议回调
     * @param cb listener
     */
    void setMsgCallBack(EZVideoMeetingCallBack cb){
        // Most callbacks reach this object on the mHandler thread; onBadNet (message 1004) is
        // called directly on the native calling thread.
        mCallBack = cb;
    }

    /**
     * The same callback is registered with the global SDK and kept locally, where mLogCallback
     * uses it for the meeting engine's log lines.
     */
    void setLogCallback(EZLogCallback callback){
        EZGlobalSDK.setLogCallback(callback);
        mEZLogCallback = callback;
    }

    /**
     * Called by native code on its own thread. For structured messages, read() copies strInfo into
     * Java fields here, and only those copies reach the posted runnable. Every branch returns 0,
     * and codes with no case fall through to filteredBySDK.
     */
    @Override
    public int onMsg(final int uiMsgType,
                     final int uiMsg,
                     Pointer strInfo,
                     final int iErrorID,
                     long userParam,
                     final int clientId)  {
        //消息类型：0为通知，1为错误
        if (uiMsgType == 0)
        {
            LogUtil.i(TAG,"meeting onMsg eventCode = " + uiMsg);
            switch (uiMsg)
            {
                case 1:
                    LogUtil.i(TAG,"开始推流");
                    return 0;
                //服务端调整编码参数或请求I帧
                case 2:
                    // m_enInfoType 0 sets the new maximum bitrate on the recorder for the given
                    // stream type, and 1 forces a key frame. Other stream types, and recorders
                    // that do not exist yet, are skipped.
                    final BavClientSBavCmd cmd = new BavClientSBavCmd(strInfo);
                    cmd.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.i(TAG,"meeting onMsg m_enInfoType = " + cmd.m_enInfoType);
                            if (cmd.m_enInfoType == 0) {
                                if(cmd.m_eStreamType ==  ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO.getValue()){
                                    if (mVideoRecorder != null) {
                                        mVideoRecorder.setVideoBps(cmd.m_struEncode.m_iMaxBitRate);
                                    }
                                }else if (cmd.m_eStreamType ==  ConstVideoMeeting.StreamState.BAV_SUB_STREAM_MIN_VIDEO.getValue()) {
                                    if (mSmallVideoRecorder != null) {
                                        mSmallVideoRecorder.setVideoBps(cmd.m_struEncode.m_iMaxBitRate);
                                    }
                                }else if (cmd.m_eStreamType ==  ConstVideoMeeting.StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue()) {
                                    if (mEzScreenRecorder != null) {
                                        mEzScreenRecorder.setScreenBps(cmd.m_struEncode.m_iMaxBitRate);
                                    }
                                }
                                LogUtil.i(TAG,"调整编码器参数 m_iMaxBitRate = " + cmd.m_struEncode.m_iMaxBitRate);
                            } else if (cmd.m_enInfoType == 1) {
                                LogUtil.i(TAG,"强制I帧 m_eStreamType =" + cmd.m_eStreamType);
                                if(cmd.m_eStreamType ==  ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO.getValue()){
                                    if (mVideoRecorder != null) {
                                        mVideoRecorder.requestSyncFrame();
                                    }
                                }else if (cmd.m_eStreamType ==  ConstVideoMeeting.StreamState.BAV_SUB_STREAM_MIN_VIDEO.getValue()) {
                                    if (mSmallVideoRecorder != null) {
                                        mSmallVideoRecorder.requestSyncFrame();
                                    }
                                }else if (cmd.m_eStreamType ==  ConstVideoMeeting.StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue()) {
                                    if (mEzScreenRecorder != null) {
                                        mEzScreenRecorder.requestSyncFrame();
                                    }
                                }
                            }
                        }
                    });

                    return 0;
                case 4:
                    // The join details are copied now and delivered to onJoinRoom on the handler
                    // thread.
                    final BavClientJoinInfo joinInfo = new BavClientJoinInfo(strInfo);
                    joinInfo.read();
                    LogUtil.i(TAG,"onMsg----有客户端加入房间" +  joinInfo.toString());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mCallBack != null){
                                mCallBack.onJoinRoom(joinInfo);
                            }
                        }
                    });
                    return  0;
                case 5:
                    LogUtil.i(TAG,"onMsg----有客户端退出房间");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mCallBack != null){
                                // The room id is read from the engine's status when the runnable
                                // runs, not when the message arrived, and is paired with the
                                // clientId that came with the message.
                                int id = JNAApi.sJNAApi.ez_talk_getStatusParam(mNative).iRoomId;
                                mCallBack.onQuitRoom(id,clientId);
                            }
                        }
                    });
                    return  0;
                case 1003:
                    LogUtil.i(TAG,"onMsg----首帧显示");
                    // The size is stored under the clientId as a string, replacing any earlier
                    // entry for that client; message 26 later looks it up to report remote video
                    // size.
                    final BavClientVideoTalkVideoSize videoInfo = new BavClientVideoTalkVideoSize(strInfo);
                    videoInfo.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            RemoteViewData data = new RemoteViewData();
                            data.clientId  = clientId;
                            data.height = videoInfo.height;
                            data.width  = videoInfo.width;
                            remoteViewDataMap.put(String.valueOf(clientId),data);
                            if (mCallBack != null) {
                                mCallBack.onFirstFrameDisplayed(data.width,data.height,clientId);
                            }
                            LogUtil.i(TAG,"首帧显示:width = "+data.width +",height = " + data.height);
                        }
                    });
                    return 0;
                //网络较差
                case 1004:
                    // Unlike the other cases, this is not posted, so the app receives iErrorID,
                    // logged as milliseconds, on the native thread.
                    if (mCallBack != null) {
                        mCallBack.onBadNet(iErrorID, clientId);
                        LogUtil.w(TAG,"onMsg----onBadNet " + iErrorID + "ms");
                    }
                    return 0;
                case 9:{
                    // Reuses the join struct layout to carry updated client details to
                    // onClientUpdated.
                    final BavClientJoinInfo updateInfo = new BavClientJoinInfo(strInfo);
                    updateInfo.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientUpdated(updateInfo);
                            }
                        }
                    });
                    return 0;
                }

                case 10:
                    // Forwards the client id and volume level as plain values rather than the
                    // struct.
                    final BavClientVolume clientVolume =  new BavClientVolume(strInfo);
                    clientVolume.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientVolume(clientVolume.m_uClientId, clientVolume.m_sVolume);
                            }
                        }
                    });
                    return 0;
                case 11:

                    // Logged here on the native thread, then the copied struct is passed to the
                    // app on the handler thread.
                    final BavClientAudioAvailable audioAvailable =  new BavClientAudioAvailable(strInfo);
                    audioAvailable.read();

                    LogUtil.i(TAG,"onMsg----" + String.format(Locale.CHINA,
                            "音频状态变更[用户%d][%d]", audioAvailable.m_uClientId, audioAvailable.m_sAvailable));

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientAudioAvailable(audioAvailable);
                            }
                        }
                    });
                    return 0;
                case 12:
                    // Same pattern as message 11, carrying the video availability flag for one
                    // client.
                    final BavClientVideoAvailable videoAvailable =  new BavClientVideoAvailable(strInfo);
                    videoAvailable.read();

                    LogUtil.i(TAG,"onMsg----" + String.format(Locale.CHINA, "视频状态变更[用户%d][%d]", videoAvailable.m_uClientId, videoAvailable.m_sAvailable));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientVideoAvailable(videoAvailable);
                            }
                        }
                    });
                    return 0;
                case 13:
                    // Reports another client's share state change; local screen capture is driven
                    // by message 17, not this one.
                    final  BavClientShareAvailable shareAvailable =  new BavClientShareAvailable(strInfo);
                    shareAvailable.read();
                    LogUtil.i(TAG,"onMsg----" + String.format(Locale.CHINA, "分享状态变更[用户%d][%d]", shareAvailable.m_uClientId, shareAvailable.m_sAvailable));
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onShareStateChange(shareAvailable);
                            }
                        }
                    });
                    return  0;
                //录屏申请结果
                case 17:
                    // The listener is checked before posting so nothing is queued when no request
                    // is pending. It is checked again under applyLock because stopShareScreen may
                    // clear it in the meantime. Capture starts only on result 1 with a recorder
                    // present, but the listener receives every result.
                    final  BavClientScreenShare screenShare = new BavClientScreenShare(strInfo);
                    screenShare.read();
                    if(onScreenStartListener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (applyLock) {
                                    if (screenShare.m_sResult == 1 && onScreenStartListener != null && mEzScreenRecorder != null) {
                                        mEzScreenRecorder.setCanPushData(true);
                                        mEzScreenRecorder.start();
                                    }
                                    if(onScreenStartListener != null) {
                                        onScreenStartListener.onScreenShareResult(screenShare.m_sResult);
                                    }
                                }
                            }
                        });
                    }
                    return 0;
                //开麦申请结果
                case 18:
                    // A result of 1 starts the microphone first, so that mAudioRecorder exists
                    // when its session id is passed with sound mode 0. The listener is then told
                    // the result, whether or not it was 1.
                    final BavClientOpenMic openMic = new BavClientOpenMic(strInfo);
                    openMic.read();
                    if(onAudioStartListener != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (applyLock) {
                                    if(onAudioStartListener != null) {
                                        LogUtil.i(TAG,"onMsg----openMic.m_sResult " + openMic.m_sResult);
                                        if (openMic.m_sResult == 1) {
                                            startAudioInner();
                                            JNAApi.sJNAApi.ez_talk_setSoundMode(mNative, 0, mAudioRecorder.getSessionId());
                                        }
                                        onAudioStartListener.onAudioStartResult(openMic.m_sResult);
                                    }
                                }
                            }
                        });
                    }
                    return 0;
                case 19:
                    // NetQuality.make turns the raw type into the enum passed to the app.
                    final  BavClientNetQuality netQuality = new BavClientNetQuality(strInfo);
                    netQuality.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onClientNetQuality(netQuality.m_uClientId,
                                        ConstVideoMeeting.NetQuality.make(netQuality.m_sType));
                            }
                        }
                    });
                    return 0;
                case 20:
                    // Pushed statistics struct, the same kind of data getStatistics returns on
                    // request.
                    final BavClientStatistics statistics = new BavClientStatistics(strInfo);
                    statistics.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mCallBack != null){
                                mCallBack.onNetStatistics(statistics);
                            }
                        }
                    });
                    return 0;
                case 21:
                    // Carries no payload, so strInfo is not read; the app only learns that the
                    // join succeeded.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mCallBack != null){
                                mCallBack.onJoinSucceed();
                            }
                        }
                    });
                    return 0;
                case 22: {
                    // The reason code is mapped through MoveRoomReason.make before it reaches
                    // onMoveOut.
                    final BavClientMoveOut bavClientMoveOut = new BavClientMoveOut(strInfo);
                    bavClientMoveOut.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mCallBack != null) {
                                mCallBack.onMoveOut(ConstVideoMeeting.MoveRoomReason.make(bavClientMoveOut.m_sReason));
                            }
                        }
                    });
                }
                return 0;
               //本地视频信息
                case 24:
                    // The engine sends no frame size, so it is taken from the configuration for
                    // the stream type. With the default small configuration, MIN_VIDEO reports
                    // 320x240, and an unmatched type reports 0x0.
                    final BavClientSBavLocalVideoStats bavLocalVideoStats = new BavClientSBavLocalVideoStats(strInfo);
                    bavLocalVideoStats.read();

                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mCallBack != null){
                                int width = 0;
                                int height = 0;
                                if(bavLocalVideoStats.streamType ==  ConstVideoMeeting.StreamState.BAV_SUB_STREAM_BIG_VIDEO.getValue()) {
                                    width = videoConfiguration.width;
                                    height = videoConfiguration.height;
                                }else if(bavLocalVideoStats.streamType ==  ConstVideoMeeting.StreamState.BAV_SUB_STREAM_MIN_VIDEO.getValue()){
                                    width = smallVideoConfiguration.width;
                                    height = smallVideoConfiguration.height;
                                }else if(bavLocalVideoStats.streamType ==  ConstVideoMeeting.StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue()){
                                    width = shareScreenConfig.width;
                                    height = shareScreenConfig.height;
                                }
                                mCallBack.onLocalVideoStats(bavLocalVideoStats,width,height);
                            }
                        }
                    });
                    return 0;
                //本地音频信息
                case 25:
                    final BavClientSBavLocalAudioStats bavLocalAudioStats = new BavClientSBavLocalAudioStats(strInfo);
                    bavLocalAudioStats.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mCallBack != null){
                                mCallBack.onLocalAudioStats(bavLocalAudioStats);
                            }
                        }
                    });
                    return 0;
                //远端视频信息
                case 26:
                    // Share streams look up key "0", the entry message 1003 stores for the share;
                    // other streams use the client id. Stats are dropped when no first frame has
                    // been seen or receivedFrameRate is 0.
                    final BavClientSBavRemoteVideoStats bavRemoteVideoStats = new BavClientSBavRemoteVideoStats(strInfo);
                    bavRemoteVideoStats.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mCallBack != null){
                                RemoteViewData data = null;
                                if (bavRemoteVideoStats.streamType ==  ConstVideoMeeting.StreamState.BAV_SUB_STREAM_SHARE_VEDIO.getValue()) {
                                    //如果是分享，则通过拿到指定的clientId为0的窗口宽高设置
                                    data = remoteViewDataMap.get(String.valueOf(0));
                                }else {
                                    data = remoteViewDataMap.get(String.valueOf(bavRemoteVideoStats.clientId));
                                }
                                if(data == null || bavRemoteVideoStats.receivedFrameRate == 0){
                                    return;
                                }
                                mCallBack.onRemoteVideoStats(bavRemoteVideoStats,data.width,data.height);
                            }
                        }
                    });
                    return 0;
                //远端音频信息
                case 27:
                    // Stats with receivedBitrate 0 are not passed on, so silent or idle remote
                    // audio produces no callback.
                    final BavClientSBavRemoteAudioStats bavRemoteAudioStats = new BavClientSBavRemoteAudioStats(strInfo);
                    bavRemoteAudioStats.read();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(mCallBack != null && bavRemoteAudioStats.receivedBitrate != 0){
                                mCallBack.onRemoteAudioStats(bavRemoteAudioStats);
                            }
                        }
                    });
                    return 0;
                default:
                    break;
            }
        }else if (uiMsgType == 1){
            // An invalid room id error skips the filter and is posted, and sendEventCodeToApp
            // posts again, so onError runs two handler turns later.
            if (uiMsg == 50011) {
                LogUtil.i(TAG,"onMsg----房间号无效");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendEventCodeToApp(uiMsgType,uiMsg );
                    }
                });
                return 0;
            }
        }
        // Any notification or error that reaches here and is not filtered goes to onNotify or
        // onError; message types other than 0 and 1 are posted but reach neither.
        if (!filteredBySDK(uiMsgType, uiMsg)) {
            LogUtil.i(TAG,"onMsg----msg type is: " + uiMsgType +
                    ", msg code is " + uiMsg);
            sendEventCodeToApp(uiMsgType, uiMsg);
        }
        return 0;
    }

    private void sendEventCodeToApp (final int msgType, final int code) {
        // Returns early so nothing is posted when no callback is set; the check is repeated in the
        // runnable because the callback can be replaced before it runs.
        if (mCallBack == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCallBack != null) {
                    if (msgType == 0) {
                        mCallBack.onNotify(code);
                    } else if (msgType == 1) {
                        mCallBack.onError(code);
                    }
                }
            }
        });
    }

    //SDK内部处理、不通知给应用的消息
    private boolean filteredBySDK(int msgType, int code) {
        // For notifications, codes 7 and 8 are suppressed. Any other message type is treated as an
        // error, so for example (1, 50032) returns true and the app is never told, while (1,
        // 50011) is handled earlier in onMsg.
        if (msgType == 0) {
            if (code == 7 || code == 8) {
                return true;
            }
        } else {
            switch (code) {
                case 50001:
                case 50032:
                case 60032:
                    return true;
                case 1001:
                    LogUtil.i(TAG,"流头达到");
                    return true;
                default:
            }
        }
        return false;
    }

    //设置是否竖屏
    public void setPortrait(boolean isPortrait) {
        // Does nothing before startShareScreen has created the recorder, and the value is not
        // stored for later use.
        if (mEzScreenRecorder != null) {//横竖屏的修改会影响录屏内容
            mEzScreenRecorder.setPortrait(isPortrait);
        }
    }

    /**
     * Teardown order: stop the share, detach the preview, then stop the small, big and audio
     * recorders and clear their fields, and finally quit the looper that the posted work runs on.
     */
    public synchronized void release(){
        stopShareScreen();
        // Passing a null surface skips startVideoDefault, so no new camera recorder is created
        // during teardown.
        setLocalView(null,0,0);
        if(mSmallVideoRecorder != null){
            mSmallVideoRecorder.stop();
            mSmallVideoRecorder = null;
        }
        if(mVideoRecorder != null){
            mVideoRecorder.stop();
            mVideoRecorder = null;
        }
        if (mAudioRecorder != null) {
            mAudioRecorder.stop();
            mAudioRecorder = null;
        }
        mTaskManager.quit();
    }
}
