/*
 * Public video-meeting API that holds no state of its own. The constructor creates one
 * EZVideoMeetingImpl, and every method passes its arguments unchanged to that object and returns
 * its result where there is one. Call order, threading and result codes are therefore whatever the
 * impl defines.
 */
package com.oblatix.videotalk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Surface;

import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.mediarecoder.configuration.CameraConfiguration;
import com.oblatix.mediarecoder.configuration.VideoConfiguration;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;
import com.oblatix.videotalk.videomeeting.VideoMeetingParam;

public class EZVideoMeeting {
    /**
     * Created once in the constructor and never replaced, so all calls on this object reach the
     * same impl.
     */
    private EZVideoMeetingImpl impl;

    public EZVideoMeeting(Context context) {
        impl = new EZVideoMeetingImpl(context);
    }

    /**
     * 设置本地视频预览窗口.
     * @param surface 预览窗口
     */
    public void setLocalView(Surface surface,int videoWidth, int videoHeight) {
        impl.setLocalView(surface, videoWidth, videoHeight);
    }

    /**
     * 设置对端的接收窗口和类型.
     * @param remotePlayWin 对端窗口
     * @param clientId 对端客户端标识
     * @param streamType 视频的类型 enum StreamState
     */
    public int setRemoteWindow(Surface remotePlayWin,int clientId,ConstVideoMeeting.StreamState streamType) {
        // The returned int is the impl's result, passed back unchanged.
        return impl.setRemoteWindow(remotePlayWin, clientId, streamType);
    }

    /**
     * 加入一个视频会议.
     * @param videoMeetingParam 会议参数
     */
    public void enterMeeting(VideoMeetingParam videoMeetingParam) {
        impl.enterMeeting(videoMeetingParam);
    }

    /**
     * 退出视频会议
     */
    public void exitMeeting() {
        impl.exitMeeting();
    }


    /**
     * 解散会议
     */
    public void dissolveMeeting() {
        impl.dissolveMeeting();
    }

    /**
     * 获取码率帧率等当前信息
     */
    public String getStatistics() {
        return impl.getStatistics();
    }

    /**
     * 开启视频
     */
    public void startVideo() {
        impl.startVideo();
    }

    /**
     * 停止视频
     */
    public void stopVideo() {
        impl.stopVideo();
    }

    /**
     * 开始小码流
     */
    public void startSmallVideo() {
        impl.startSmallVideo();
    }

    /**
     * 停止小码流
     */
    public void stopSmallVideo() {
        impl.stopSmallVideo();
    }

    /**
     * 开启音频
     */
    public void startAudio(final OnAudioStartListener onAudioStartListener) {
        impl.startAudio(onAudioStartListener);
    }

    /**
     * 关闭音频
     */
    public void stopAudio() {
        impl.stopAudio();
    }

    /**
     * 动态设置摄像头配置.
     * @param cameraConfig 摄像头配置
     */
    public void setPreviewConfig(CameraConfiguration cameraConfig) {
        impl.setPreviewConfig(cameraConfig);
    }

    /**
     * 设置视频的录制和编码参数.
     * @param videoConfiguration 视频参数
     */
    public void setVideoConfig(VideoConfiguration videoConfiguration) {
        impl.setVideoConfig(videoConfiguration);
    }

    /**
     * 设置小码流采集编码参数
     * @param videoConfiguration 视频参数
     */
    public void setSmallVideoConfig(VideoConfiguration videoConfiguration) {
        impl.setSmallVideoConfig(videoConfiguration);
    }

    /**
     * 设置音频编码和采集参数
     * @param audioConfiguration 音频参数
     */
    public void setAudioConfiguration(AudioConfiguration audioConfiguration) {
        impl.setAudioConfiguration(audioConfiguration);
    }

    /**
     * 设置共享屏幕参数.
     * @param videoConfiguration 视频参数
     */
    public void setShareScreenConfig(VideoConfiguration videoConfiguration) {
        impl.setShareScreenConfig(videoConfiguration);
    }

    /**
     * 开启屏幕共享.
     * @param requestCode 请求代码
     * @param shareScreenName 屏幕共享名字
     * @param listener 开启结果监听
     */
    public void startShareScreen(Activity activity,
                                            int requestCode,
                                            String shareScreenName,
                                            final OnScreenStartListener listener) {
        // The outcome is not returned here; it goes to `listener` and, in the impl, through its
        // own result path.
        impl.startShareScreen(activity, requestCode, shareScreenName, listener);
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All three activity-result arguments are forwarded unchanged, so the host Activity has to
        // call this from its own `onActivityResult` for the impl to see them.
        impl.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * 停止屏幕共享
     */
    public void stopShareScreen() {
        impl.stopShareScreen();
    }

    /**
     * 会议回调.
     * @param meetingCallBack 回调
     */
    public void setMsgCallBack(EZVideoMeetingCallBack meetingCallBack) {
        impl.setMsgCallBack(meetingCallBack);
    }

    public void setLogCallback(EZLogCallback logCallback) {
        impl.setLogCallback(logCallback);
    }

    public void setScreenPortrait(boolean isWidth) {
        // The public name differs from the impl method: `setScreenPortrait` calls
        // `impl.setPortrait` with the same `isWidth` flag.
        impl.setPortrait(isWidth);
    }

    /**
     * 销毁.
     */
    public void release() {
        // Only delegates; this object keeps its impl reference after the call.
        impl.release();
    }

    /**
     * 开启麦克风结果的监听.
     */
    public interface OnAudioStartListener {
        /**
         * 麦克风的开启结果
         * @param result 开启结果
         */
        void onAudioStartResult(int result);
    }

    /**
     * 开启屏幕共享结果的监听.
     */
    public interface OnScreenStartListener {
        /**
         * 屏幕共享的开启结果
         * @param result 开启结果
         */
        void onScreenShareResult(int result);
    }
}
