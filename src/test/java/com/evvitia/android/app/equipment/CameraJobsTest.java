/*
 * End-to-end camera tests built on AppRun. Each test logs in with its own phone number and camera
 * serial, adds the camera through the app's add-device call, refreshes the home list, and opens
 * the play screen. Helpers read the stub camera's state from EZCloud, check visibility, text and
 * toasts, press popup items and settings rows, and reach the private EZPlayer by reflection. The
 * tests cover live view, alarm messages with playback, daily recordings, settings switches and
 * storage, and video encryption. Each asserts both what the screens show and what state the stub
 * camera holds.
 */
package com.evvitia.android.app.equipment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitia.android.app.AppRun;
import com.evvitia.stub.host.AndroidHost;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.NetBackImp;
import com.evvitia.android.app.common.utils.ApiUrlUtil;
import com.evvitia.android.app.common.widget.LoadMoreListView;
import com.evvitia.android.app.common.widget.RefreshLayout;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.MainActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.videogo.openapi.EZCloud;
import com.videogo.openapi.EZPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;

public class CameraJobsTest extends AppRun {

    /** 登录，经云端添加流程把摄像头加进家庭，首页下拉刷新后点开它(平台令牌 → 播放页) */
    private YSYPlayActivity openCamera(String phone, String sn) {
        startLoggedIn(phone);
        // Permissions are granted up front so talk, screenshots and recordings run without a
        // permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // One-element array so the anonymous callback can set the flag that the wait reads.
        boolean[] added = {false};
        // Posts straight to the add endpoint instead of going through the add screens.
        ApiUrlUtil.postUrl(HomeUrl.EQUIPMENT_ADD_BLUETOOTH, new NetBackImp() {
            @Override
            public void onSuccess(JSONObject object) {
                added[0] = true;
            }
        }, "productId", "p_camera", "mac", sn, "deviceName", "摄像头" + sn);
        assertTrue(host.waitFor(() -> added[0], 10000));
        ((RefreshLayout) host.current().findViewById(R.id.rf_content)).autoRefresh();
        assertTrue(host.waitFor(() -> host.describe().contains("摄像头" + sn), 10000));
        host.clickText("摄像头" + sn);
        YSYPlayActivity play = await(YSYPlayActivity.class);
        // The play screen counts as ready once the loading view hides, within 10 s.
        assertTrue(host.waitFor(() -> !shown(R.id.play_loading), 10000));
        return play;
    }

    private Object cam(String sn, String key) {
        return EZCloud.state(sn).get(key);
    }

    private boolean shown(int id) {
        View v = host.current().findViewById(id);
        // isShown also requires every ancestor to be visible, so a view inside a hidden container
        // counts as not shown.
        return v != null && v.isShown();
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private void type(int id, String s) {
        ((EditText) host.current().findViewById(id)).setText(s);
    }

    private boolean toast(String s) {
        // Waits up to 10 s for the latest toast to match, so a check that expects no such toast
        // always takes the full 10 s.
        return host.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    private void popup(int id) {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        host.settle();
    }

    private EZPlayer player(Activity play) {
        try {
            // mEZPlayer is private, so it is read reflectively to check the playback position.
            java.lang.reflect.Field f = YSYPlayActivity.class.getDeclaredField("mEZPlayer");
            f.setAccessible(true);
            return (EZPlayer) f.get(play);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 设置列表里这一行 */
    private View line(String title) {
        View v = host.current().findViewById(R.id.lv_view);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        v.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        // Takes the first view containing the title, then climbs through parents until one is
        // clickable, which is the whole row.
        View hit = found.get(0);
        while (!hit.isClickable()) {
            hit = (View) hit.getParent();
        }
        return hit;
    }

    private void row(String title) {
        line(title).performClick();
        host.settle();
    }

    /** 这一行的开关显示为开 */
    private boolean on(String title) {
        // The switch state is read from the drawable the tagged view's background was created
        // from; tongzhi_open means on.
        return shadowOf(line(title).findViewWithTag("item_select_tag").getBackground()).getCreatedFromResId() == R.mipmap.tongzhi_open;
    }

    /** 实时预览：声音、对讲、截图进图片目录、本地录像、画面质量、云台、全屏与返回 */
    @Test
    public void liveView() {
        String sn = "CAM101";
        openCamera("13900000101", sn);
        // The stream must have come up without the error view.
        assertFalse(shown(R.id.play_error));
        host.click(R.id.play_yl);
        host.click(R.id.area_bottom_3);
        // Talk must open without the failure toast; as a negative toast check this waits the full
        // 10 s.
        assertFalse(toast("打开对讲失败"));
        host.click(R.id.play_jp);
        assertTrue(toast("截图成功，请到相册查看"));
        // Screenshots go to the app's external Pictures directory as .jpg files.
        assertTrue(RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES).list()[0].endsWith(".jpg"));
        host.click(R.id.area_bottom_4);
        assertTrue(shown(R.id.area_lz_timer));
        // Advancing the clock by 2 s must move the recording timer off 00:00.
        host.advance(2000);
        assertFalse("00:00".equals(text(R.id.area_lz_timer_text)));
        host.click(R.id.area_bottom_4);
        assertTrue(toast("录制成功，请到相册查看"));
        // Stopping the recording leaves exactly one file in the Movies directory.
        assertEquals(1, RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_MOVIES).list().length);
        host.click(R.id.area_bottom_1);
        popup(R.id.tv_album_pop);
        // The tv_album_pop choice shows 高清 and sets the stub's videoLevel to 1.
        assertTrue(host.waitFor(() -> "高清".equals(text(R.id.tv_home_shouye)), 10000));
        assertEquals(1, cam(sn, "videoLevel"));
        View up = host.current().findViewById(R.id.aty_kz_top);
        long t = SystemClock.uptimeMillis();
        // A 100 ms press on the up control, built from raw down and up events, must tilt the stub
        // camera to ptzY 1.
        up.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        up.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(host.waitFor(() -> Integer.valueOf(1).equals(cam(sn, "ptzY")), 10000));
        host.click(R.id.play_fd);
        // Full-screen mode is checked by the presence of paly_lan_ss.
        assertNotNull(host.current().findViewById(R.id.paly_lan_ss));
        // The first back leaves full screen but stays on the play screen (tv_tj present); only the
        // second back returns to MainActivity.
        host.back();
        assertNotNull(host.describe(), host.current().findViewById(R.id.tv_tj));
        host.back();
        await(MainActivity.class);
    }

    /** 告警消息：布防后检测到的移动才有消息；日历选日、翻页，点一条从告警时刻回放 */
    @Test
    public void alarmMessagesAndPlayback() {
        String sn = "CAM102";
        YSYPlayActivity play = openCamera("13900000102", sn);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 10);
        yesterday.set(Calendar.MINUTE, 0);
        // A motion one minute before 10:00 yesterday happens while the camera is still disarmed,
        // so it must not produce a message.
        EZCloud.motion(sn, yesterday.getTimeInMillis() - 60000);
        host.click(R.id.area_bottom_5);
        host.clickText("智能侦测");
        // Turning on smart detection arms the camera: the switch shows on and defence becomes 1.
        assertTrue(host.waitFor(() -> on("智能侦测") && Integer.valueOf(1).equals(cam(sn, "defence")), 10000));
        host.back();
        // Twelve motions from 10:00 to 10:11 yesterday, after arming; the list must end up with
        // exactly these 12 and not the earlier one.
        for (int i = 0; i < 12; i++) {
            EZCloud.motion(sn, yesterday.getTimeInMillis() + i * 60000L);
        }
        host.click(R.id.tv_cj);
        // The message list opens on today, which has no messages, so the empty view shows.
        assertTrue(host.waitFor(() -> shown(R.id.area_no_data), 10000));
        host.click(R.id.message_time_btn);
        ((MaterialCalendarView) AndroidHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), MaterialCalendarView.class::isInstance)).setSelectedDate(CalendarDay.from(yesterday));
        host.clickText("确定");
        LoadMoreListView list = play.findViewById(R.id.listMoreView);
        // The first page shows 10 rows; footer views are subtracted from the adapter count.
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 10, 10000));
        assertTrue(text(R.id.message_time_title).startsWith(new java.text.SimpleDateFormat("yyyy.MM.dd").format(yesterday.getTime())));
        // A simulated scroll to the end followed by the scroll going idle loads the next page,
        // bringing the total to 12.
        list.onScroll(list, 0, 11, 11);
        list.onScrollStateChanged(list, 0);
        assertTrue(host.waitFor(() -> list.getAdapter().getCount() - list.getFooterViewsCount() == 12, 10000));
        View first = list.getAdapter().getView(0, null, list);
        // Rows are newest first, so row 0 is the 10:11 alarm.
        assertEquals("移动侦测告警", ((TextView) first.findViewById(R.id.message_time_detail)).getText().toString());
        first.performClick();
        host.settle();
        long newest = yesterday.getTimeInMillis() + 11 * 60000L;
        // Playback must start at that alarm's time, 10:11 yesterday, compared in seconds with a 5
        // s tolerance.
        assertEquals(newest / 1000, player(play).getOSDTime().getTimeInMillis() / 1000, 5);
    }

    /** 一天的录像：列表点开回放，时间轴、倍速、前一天 */
    @Test
    public void recordingsTimelineAndSpeed() {
        String sn = "CAM103";
        openCamera("13900000103", sn);
        host.click(R.id.area_bottom_2);
        await(YSYPlayVideoHistoryActivity.class);
        // The recordings screen opens on today.
        assertTrue(host.waitFor(() -> text(R.id.message_time_title).endsWith("今天"), 10000));
        host.current().findViewById(R.id.image_top_0).performClick();
        host.settle();
        YSYPlayActivity play = await(YSYPlayActivity.class);
        assertTrue(shown(R.id.history_video_view));
        int today = ((ViewGroup) play.findViewById(R.id.jd_flow_layout)).getChildCount();
        // Today's timeline must have at least one segment.
        assertTrue(today > 0);
        assertTrue(shown(R.id.play_bf_bs));
        host.click(R.id.play_bf_bs);
        popup(R.id.tv_album_pop);
        long before = player(play).getOSDTime().getTimeInMillis();
        // After the speed popup item is chosen, the player's OSD time must move on by more than
        // 3000 ms within the 10 s wait.
        assertTrue(host.waitFor(() -> player(play).getOSDTime().getTimeInMillis() - before > 3000, 10000));
        // The left arrow steps to yesterday; the title must show that date and the timeline must
        // have 144 children.
        host.click(R.id.paly_history_arrow_left);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -1);
        assertTrue(host.describe(), host.waitFor(() -> text(R.id.paly_history_time_title).equals(new java.text.SimpleDateFormat("yyyy.MM.dd").format(day.getTime())), 10000));
        assertEquals(144, ((ViewGroup) play.findViewById(R.id.jd_flow_layout)).getChildCount());
        // Two steps right go past today, which is refused with the 请选择历史日期 toast.
        host.click(R.id.paly_history_arrow_right);
        host.click(R.id.paly_history_arrow_right);
        assertTrue(toast("请选择历史日期"));
    }

    /** 设置：各开关读自并写到摄像头，翻转、云台校对、存储与格式化 */
    @Test
    public void cameraSettings() {
        String sn = "CAM104";
        openCamera("13900000104", sn);
        host.click(R.id.area_bottom_5);
        await(YSYPlaySetActivity.class);
        // Waits for settings to load from the camera, with the status light starting on.
        assertTrue(host.waitFor(() -> host.describe().contains("存储设置") && on("设备状态灯"), 10000));
        host.clickText("人形跟踪");
        assertTrue(host.waitFor(() -> Integer.valueOf(1).equals(cam(sn, "tracking")), 10000));
        host.clickText("设备状态灯");
        assertTrue(host.waitFor(() -> !on("设备状态灯") && Integer.valueOf(0).equals(cam(sn, "light")), 10000));
        // Leaving and reopening settings checks that the switches are read back from the camera
        // and not kept by the screen.
        host.back();
        host.click(R.id.area_bottom_5);
        assertTrue(host.waitFor(() -> host.describe().contains("存储设置") && on("人形跟踪") && !on("设备状态灯"), 10000));
        host.clickText("人形跟踪");
        assertTrue(host.waitFor(() -> Integer.valueOf(0).equals(cam(sn, "tracking")), 10000));
        host.clickText("设备状态灯");
        assertTrue(host.waitFor(() -> Integer.valueOf(1).equals(cam(sn, "light")), 10000));
        host.clickText("设备语音提示");
        // The tv_three option sets soundType to 2.
        popup(R.id.tv_three);
        assertTrue(toast("语音提示修改状态成功") && Integer.valueOf(2).equals(cam(sn, "soundType")));
        host.clickText("画面翻转");
        // The flip is confirmed from the popup and sets mirror to 1.
        popup(R.id.tv_album_pop);
        assertTrue(toast("镜像翻转成功"));
        assertEquals(1, cam(sn, "mirror"));
        host.clickText("云台位置校对");
        assertTrue(toast("云台校对成功"));
        host.clickText("存储设置");
        await(YSYPlaySetStorageActivity.class);
        // The storage figure is shown as read from the stub.
        assertTrue(host.waitFor(() -> "29.72G".equals(text(R.id.sd_text_one)), 10000));
        long old = (Long) cam(sn, "recordSince");
        host.clickText("格式化SD卡");
        assertTrue(toast("格式化内存卡成功"));
        // Formatting must move the stub's recordSince to a later value.
        assertTrue((Long) cam(sn, "recordSince") > old);
    }

    /** 视频加密：开启、改密码、预览要密码(错的提示)、用验证码关闭 */
    @Test
    public void encryptionPasswordAndVideoPassword() {
        String sn = "CAM105";
        openCamera("13900000105", sn);
        host.click(R.id.area_bottom_5);
        assertTrue(host.waitFor(() -> host.describe().contains("视频加密"), 10000));
        host.clickText("视频加密");
        await(YSYPlaySetEncryptActivity.class);
        row("视频加密");
        assertTrue(host.waitFor(() -> on("视频加密") && Boolean.TRUE.equals(cam(sn, "encrypt")), 10000));
        row("修改密码");
        await(YSYPlaySetEncryptPasswordActivity.class);
        // ABC123 works as the old password. The two new entries, 654321 and 654320, differ, so the
        // app shows the mismatch toast and stays on the screen.
        type(R.id.et_password_old, "ABC123");
        type(R.id.et_password, "654321");
        type(R.id.et_password_tow, "654320");
        host.click(R.id.tv_register);
        assertEquals("新密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(R.id.et_password_tow, "654321");
        host.click(R.id.tv_register);
        await(YSYPlaySetEncryptActivity.class);
        assertTrue(toast("加密状态修改成功"));
        // The new password becomes the camera's verifyCode.
        assertEquals("654321", cam(sn, "verifyCode"));
        host.back();
        host.back();
        await(YSYPlayActivity.class);
        host.click(R.id.paly_ss);
        host.click(R.id.paly_ss);
        // After two taps on paly_ss, the password prompt area_modify must appear for the encrypted
        // stream.
        assertTrue(host.waitFor(() -> shown(R.id.area_modify), 10000));
        type(R.id.et_modify, "111111");
        host.click(R.id.tv_sure);
        // A wrong password shows the error toast and keeps the prompt open.
        assertTrue(toast("视频密码错误"));
        assertTrue(shown(R.id.area_modify));
        type(R.id.et_modify, "654321");
        host.click(R.id.tv_sure);
        // A waitFor whose condition never holds is a fixed 300 ms pause for the prompt to close.
        host.waitFor(() -> false, 300);
        assertFalse(shown(R.id.area_modify));
        assertFalse(shown(R.id.play_error));
        host.click(R.id.area_bottom_5);
        // Settings now show encryption as 已开启.
        assertTrue(host.waitFor(() -> host.describe().contains("已开启"), 10000));
        host.clickText("视频加密");
        await(YSYPlaySetEncryptActivity.class);
        row("视频加密");
        // Turning encryption off asks for the password again, and the correct one sets encrypt to
        // false.
        assertTrue(shown(R.id.area_modify));
        type(R.id.et_modify, "654321");
        host.click(R.id.tv_sure);
        assertTrue(host.waitFor(() -> Boolean.FALSE.equals(cam(sn, "encrypt")), 10000));
    }
}
