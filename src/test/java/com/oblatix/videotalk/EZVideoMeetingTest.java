/*
 * Robolectric tests of the meeting SDK as a caller uses it, plus the rules that this use depends
 * on. Callback output is gathered into a StringBuilder through VideoMeetingExample.printer, and
 * waitFor polls it for a given text. The main test walks through entering, starting audio and
 * video, reading statistics, refusing screen share, exiting and releasing. It then checks that the
 * meeting's task threads end. Other tests compare each JNA structure's declared field order with
 * its public fields and feed a key frame that arrives with no codec config. They also check that
 * onMsg sends each notification type to its callback.
 */
package com.oblatix.videotalk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatix.mediarecoder.configuration.AudioConfiguration;
import com.oblatix.videotalk.jna.BavClientMoveOut;
import com.oblatix.videotalk.jna.BavClientNetQuality;
import com.oblatix.videotalk.jna.BavClientVolume;
import com.oblatix.videotalk.videomeeting.ConstVideoMeeting;
import com.oblatix.videotalk.videomeeting.VideoMeetingParam;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 会议 SDK：调用方的用法(进会、音视频、共享、统计、退会)与其所依赖的规则
 */
@RunWith(RobolectricTestRunner.class)
public class EZVideoMeetingTest {

    /**
     * Polls up to 200 times at 25 ms, about five seconds. It locks out while reading, which
     * excludes any writer that locks the same builder.
     */
    private static boolean waitFor(StringBuilder out, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            synchronized (out) {
                if (out.indexOf(text) >= 0) {
                    return true;
                }
            }
            Thread.sleep(25);
        }
        return false;
    }

    @Test
    public void meetingFromEnterToExit() throws Exception {
        VideoMeetingExample.slowMicrophone();
        // A snapshot of existing threads lets the end of the test pick out only the threads this
        // meeting created.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        StringBuilder out = new StringBuilder();
        EZVideoMeeting meeting = new EZVideoMeeting(RuntimeEnvironment.getApplication());
        meeting.setMsgCallBack(VideoMeetingExample.printer(out));
        meeting.setAudioConfiguration(AudioConfiguration.createDefault());
        VideoMeetingParam param = new VideoMeetingParam();
        // Both servers point at loopback, so no outside host is contacted.
        param.vcServer = "127.0.0.1";
        param.stsServer = "127.0.0.1";
        param.roomId = 42;
        param.clientId = 3;
        meeting.enterMeeting(param);
        assertTrue(waitFor(out, "onJoinSucceed"));

        // A one-element array lets the lambda store the start result; -1 means the callback never
        // ran.
        final int[] audio = {-1};
        meeting.startAudio(result -> audio[0] = result);
        meeting.startVideo();
        assertTrue(waitFor(out, "onLocalAudioStats"));
        assertEquals(1, audio[0]);
        // getStatistics returns a JSON string; the test reads roomId, inMeeting, audio bytes and
        // streamState from it.
        JSONObject stats = JSON.parseObject(meeting.getStatistics());
        assertEquals(42, stats.getIntValue("roomId"));
        assertTrue(stats.getBooleanValue("inMeeting"));
        assertTrue(stats.getJSONObject("audio").getLongValue("bytes") > 0);
        assertEquals(1, stats.getIntValue("streamState"));

        // 共享屏幕：先请求录屏授权；用户拒绝时不共享
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starting a share first launches the screen-capture consent activity for result under
        // request code 9. The result is then passed back through meeting.onActivityResult.
        meeting.startShareScreen(activity, 9, "screen", result -> out.append("share ").append(result));
        assertNotNull(org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult());
        meeting.onActivityResult(9, Activity.RESULT_CANCELED, new Intent());
        // With consent refused, the share stream's target bitrate stays 0.
        assertEquals(0, JSON.parseObject(meeting.getStatistics()).getJSONObject("shareVideo").getLongValue("targetBitrate"));

        meeting.exitMeeting();
        meeting.release();
        assertTrue(!JSON.parseObject(meeting.getStatistics()).getBooleanValue("inMeeting"));
        // 销毁后会议的任务线程结束
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("EZVideoTalkTask") && !before.contains(t)) {
                t.join(5000);
                assertTrue(!t.isAlive());
            }
        }
    }

    /** JNA 结构体：字段顺序列出每个公有字段，内存布局才算得出 */
    @Test
    public void structuresListEveryFieldInTheirOrder() throws Exception {
        // Finds the folder holding the compiled JNA classes through a class resource; this works
        // only when classes are loaded from a directory, not from a jar.
        File jna = new File(BavClientVolume.class.getResource("BavClientVolume.class").toURI()).getParentFile();
        int checked = 0;
        for (String name : jna.list()) {
            // BavClientStructureInviteDev: no call uses it, and its fields are not public (left as it is)
            if (!name.endsWith(".class") || name.contains("$") || name.startsWith("BavClientStructureInviteDev")) {
                continue;
            }
            Class<?> cls = Class.forName("com.oblatix.videotalk.jna." + name.replace(".class", ""));
            // Only concrete Structure subclasses are checked.
            if (!Structure.class.isAssignableFrom(cls) || Modifier.isAbstract(cls.getModifiers())) {
                continue;
            }
            List<String> fields = new ArrayList<>();
            for (Field f : cls.getDeclaredFields()) {
                // Public non-static fields are the ones JNA maps into native memory.
                if (Modifier.isPublic(f.getModifiers()) && !Modifier.isStatic(f.getModifiers())) {
                    fields.add(f.getName());
                }
            }
            Structure s;
            // The no-argument constructor is used when present; otherwise the Pointer constructor
            // gets 4096 bytes of native memory to back the structure.
            try {
                s = (Structure) cls.getDeclaredConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                s = (Structure) cls.getDeclaredConstructor(Pointer.class).newInstance(new Memory(4096));
            }
            // getFieldOrder is protected, so it is called through reflection with access enabled.
            java.lang.reflect.Method order = Structure.class.getDeclaredMethod("getFieldOrder");
            order.setAccessible(true);
            // Both sides are compared as sorted sets, so the check proves that the two name
            // exactly the same fields. size() then makes JNA compute the layout from the declared
            // order.
            assertEquals(cls.getSimpleName(), new java.util.TreeSet<>(fields), new java.util.TreeSet<>((List<?>) order.invoke(s)));
            assertTrue(cls.getSimpleName(), s.size() > 0);
            checked++;
        }
        // More than ten checked classes guards against a scan that silently found nothing.
        assertTrue(checked > 10);
    }

    /** 编码器的关键帧先于 SPS/PPS 到达(如录制中途接上处理器)：照常送出，不崩溃 */
    @Test
    public void keyFrameBeforeCodecConfig() {
        MediaProcessor processor = new MediaProcessor(1, new android.os.Handler(android.os.Looper.getMainLooper()));
        processor.setCanPushData(true);
        byte[] idr = {0, 0, 0, 1, 0x65, 1, 2, 3};
        android.media.MediaCodec.BufferInfo info = new android.media.MediaCodec.BufferInfo();
        // Presentation time is in microseconds, and the buffer is flagged as a key frame with no
        // codec config sent before it. The test passes if onVideoEncode does not throw.
        info.set(0, idr.length, System.nanoTime() / 1000, android.media.MediaCodec.BUFFER_FLAG_KEY_FRAME);
        processor.onVideoEncode(java.nio.ByteBuffer.wrap(idr), info);
    }

    /** onMsg：通知按类型分发到各回调，错误类型走 onError */
    @Test
    public void onMsgDispatchesByType() throws Exception {
        StringBuilder out = new StringBuilder();
        EZVideoMeetingImpl impl = new EZVideoMeetingImpl(RuntimeEnvironment.getApplication());
        impl.setMsgCallBack(VideoMeetingExample.printer(out));

        // Each notification is built in 64 bytes of native memory, and write() copies the Java
        // fields into that memory before its pointer is passed to onMsg.
        BavClientVolume volume = new BavClientVolume(new Memory(64));
        volume.m_uClientId = 5;
        volume.m_sVolume = 80;
        volume.write();
        impl.onMsg(0, 10, volume.getPointer(), 0, 0, 5);
        assertTrue(waitFor(out, "onClientVolume 5 80"));

        BavClientNetQuality quality = new BavClientNetQuality(new Memory(64));
        quality.m_uClientId = 5;
        quality.m_sType = 1;
        quality.write();
        impl.onMsg(0, 19, quality.getPointer(), 0, 0, 5);
        // The expected text comes from ConstVideoMeeting.NetQuality.make, so the test follows that
        // constant's string form.
        assertTrue(waitFor(out, "onClientNetQuality 5 " + ConstVideoMeeting.NetQuality.make(1)));

        BavClientMoveOut moveOut = new BavClientMoveOut(new Memory(64));
        moveOut.m_sReason = 1;
        moveOut.write();
        impl.onMsg(0, 22, moveOut.getPointer(), 0, 0, 5);
        assertTrue(waitFor(out, "onMoveOut " + ConstVideoMeeting.MoveRoomReason.make(1)));

        // A first argument of 1 with a null pointer takes the error path and is reported as
        // onError with the code.
        impl.onMsg(1, 50011, null, 50011, 0, 5);
        assertTrue(waitFor(out, "onError 50011"));
    }
}
