/*
 * Shows the SDK calls in order as a runnable example rather than an assertion test: it builds a
 * meeting, enters, starts audio and video, asks for a screen share, waits 4.5 seconds, then prints
 * the statistics and every callback captured. It also supplies slowMicrophone and printer, which
 * EZVideoMeetingTest reuses.
 */
package com.oblatix.videotalk;

import android.app.Activity;
import android.media.AudioRecord;

import com.oblatix.mediarecoder.configuration.AudioConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.nio.ByteBuffer;

/**
 * 视频会议 SDK 的调用示例(README)：创建、进会、开麦开视频、共享屏幕、读统计、退会，打印回来的内容。
 * mvn -q test -Dtest=VideoMeetingExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMeetingExample {

    /** 麦克风按实际时间给数据(约 23ms 一块) */
    static void slowMicrophone() {
        // Replaces the shadow microphone's source. Each read pauses, then reports the full
        // requested size as read and leaves the buffer contents untouched.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                pause();
                return sizeInBytes;
            }

            @Override
            public int readInDirectBuffer(ByteBuffer audioBuffer, int sizeInBytes, boolean isBlocking) {
                pause();
                return sizeInBytes;
            }
        });
    }

    private static void pause() {
        try {
            // 23 ms per read. An interrupt cuts the pause short, but the read still reports the
            // full size.
            Thread.sleep(23);
        } catch (InterruptedException ignored) {
        }
    }

    static EZVideoMeetingCallBack printer(final StringBuilder out) {
        // Builds a dynamic proxy for every EZVideoMeetingCallBack method. Each call appends, under
        // a lock on out, the method name, then each argument after a space (JNA structures by
        // their simple class name), then a newline. The proxy returns null for every call.
        return (EZVideoMeetingCallBack) java.lang.reflect.Proxy.newProxyInstance(EZVideoMeetingCallBack.class.getClassLoader(),
                new Class[]{EZVideoMeetingCallBack.class}, (proxy, method, args) -> {
                    synchronized (out) {
                        out.append(method.getName());
                        for (Object arg : args == null ? new Object[0] : args) {
                            out.append(' ').append(arg instanceof com.sun.jna.Structure ? arg.getClass().getSimpleName() : arg);
                        }
                        out.append('\n');
                    }
                    return null;
                });
    }

    @Test
    public void run() throws Exception {
        slowMicrophone();
        StringBuilder out = new StringBuilder();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        EZVideoMeeting meeting = new EZVideoMeeting(RuntimeEnvironment.getApplication());
        meeting.setMsgCallBack(printer(out));
        meeting.setAudioConfiguration(AudioConfiguration.createDefault());

        com.oblatix.videotalk.videomeeting.VideoMeetingParam param = new com.oblatix.videotalk.videomeeting.VideoMeetingParam();
        param.vcServer = "127.0.0.1";
        param.stsServer = "127.0.0.1";
        param.roomId = 1001;
        param.clientId = 7;
        meeting.enterMeeting(param);
        meeting.startAudio(result -> System.out.println("startAudio -> " + result));
        meeting.startVideo();
        meeting.startShareScreen(activity, 9, "screen", result -> System.out.println("share -> " + result));
        // Robolectric cannot grant capture consent, so only the request itself can be observed
        // here.
        boolean asked = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult() != null;
        System.out.println("screen capture asked for: " + asked
                + " (Robolectric has no MediaProjection, so the capture consent can't be given)");
        // The 4.5-second wait lets audio and video statistics accumulate before they are read.
        Thread.sleep(4500);
        System.out.println("statistics: " + meeting.getStatistics());
        meeting.exitMeeting();
        meeting.release();
        System.out.println("callbacks:\n" + out);
    }
}
