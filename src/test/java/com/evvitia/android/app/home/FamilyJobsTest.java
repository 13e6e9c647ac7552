/*
 * End-to-end UI tests of family management, run through the inherited host, which drives screens,
 * and cloud, which holds homes, members and SMS codes. Helpers log in extra phones over HTTP and
 * walk from the home-name popup to a family's details. They also wait out the anti-double-tap
 * window, answer invitations in system messages, and read the share QR code from its image. The
 * tests cover renaming, location, theme and log, then invitations by QR and phone, member removal,
 * joining by scan, accepting and refusing, switching and leaving. The last test covers empty
 * names, stale QR codes and paging of the log.
 */
package com.evvitia.android.app.home;

import static com.evvitia.android.app.home.RoomJobsTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvitia.android.app.AppRun;
import com.evvitia.android.app.R;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jrzh.android.zxing_library.CaptureActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class FamilyJobsTest extends AppRun {

    /** 另一台手机登录，返回令牌 */
    private static String login(String phone) throws Exception {
        // Asks for an SMS code, reads the code cloud recorded for that phone, and posts both to
        // the SMS login with a plain OkHttp client. It returns the accessToken from the response,
        // or null when the field is absent.
        call("", HomeUrl.LOGIN_GET_CODE, JSON.parseObject("{userPhone:'" + phone + "'}"));
        okhttp3.Request r = new okhttp3.Request.Builder().url(HomeUrl.LOGIN_SMS).post(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json"),
                "{\"userPhone\":\"" + phone + "\",\"smsCode\":\"" + cloud.lastCode(phone) + "\"}")).build();
        return JSON.parseObject(new okhttp3.OkHttpClient().newCall(r).execute().body().string()).getString("accessToken");
    }

    /**
     * The host's text description of the current screen, used both as an assertion message and for
     * contains checks.
     */
    private String screen() {
        return host.describe();
    }

    private String text(int id) {
        // Reads a TextView on the current screen; String.valueOf turns a null text into "null"
        // instead of throwing.
        return String.valueOf(((TextView) host.current().findViewById(id)).getText());
    }

    /** 首页家庭名 → 家庭管理 → 该家庭详情 */
    private FamilyDetailsActivity openFamily(String name) {
        host.click(R.id.tv_home_name);
        // The popup opens asynchronously, so the test waits until it exists and is showing before
        // clicking its manager entry.
        assertTrue(host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10000));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_manager).performClick();
        // settle lets the click's resulting activity start before await looks for it.
        host.settle();
        FamilialManagerActivity manager = await(FamilialManagerActivity.class);
        AdapterView<?> list = manager.findViewById(R.id.listView);
        // The list's adapter is set only once the family list has loaded, and pick needs the rows.
        assertTrue(host.waitFor(() -> list.getAdapter() != null, 10000));
        pick(list, name);
        FamilyDetailsActivity details = await(FamilyDetailsActivity.class);
        assertTrue(host.waitFor(() -> ((AdapterView<?>) details.findViewById(R.id.gridView)).getAdapter() != null, 10000));
        // Leaves the anti-double-tap window before the caller's next click, which would otherwise
        // be ignored.
        gap();
        return details;
    }

    /** 防连点间隔(ButtionFastUtils 800ms) */
    private void gap() {
        // Waits until 900 ms have passed, more than the 800 ms window; the result of waitFor is
        // ignored, so this is a plain delay of at most 2 seconds.
        long t = System.currentTimeMillis();
        host.waitFor(() -> System.currentTimeMillis() - t > 900, 2000);
    }

    /** 系统消息里回复该用户的家庭邀请 */
    private void answer(String inviter, int button) {
        // The invitation list sits in the fragment tagged "1" of SystemMessageActivity, and the
        // wait needs more than two adapter items.
        AdapterView<?> list = ((SystemMessageActivity) host.current()).getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.listMoreView);
        assertTrue(host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 10000));
        // Rows are built fresh with getView and are not on screen; the button is clicked in every
        // row whose visible texts contain the inviter, and the last adapter position is not
        // examined.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (com.evvitia.stub.host.AndroidHost.visibleTexts(row).contains(inviter)) row.findViewById(button).performClick();
        }
        host.settle();
    }

    private static String qr(ImageView view) throws Exception {
        // Assumes the image holds a BitmapDrawable. Pixels are copied as ARGB ints and binarized
        // for the zxing reader, which throws if no QR code is found.
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    @Test
    @org.robolectric.annotation.Config(shadows = HomeJobsTest.Place.class)
    public void renameLocateThemeAndLogOfAFamily() throws Exception {
        // Sets the location that the Place shadow reports, which the family-location screen later
        // offers as the located district.
        HomeJobsTest.locatedIn("北京市", "北京市", "朝阳区");
        startLoggedIn("13800138201");
        FamilyDetailsActivity details = openFamily("我的家");
        // A newly registered account starts with no rooms.
        assertEquals("0", text(R.id.tv_room_num));
        host.click(R.id.tv_room_name);
        ((EditText) details.findViewById(R.id.et_modify)).setText("新家");
        host.click(R.id.tv_sure);
        assertTrue(host.waitFor(() -> "新家".equals(cloud.homeOf("13800138201").getString("homeName")) && "新家".equals(text(R.id.tv_room_name)), 10000));
        // 家庭位置
        host.click(R.id.tv_room_local);
        FamilyLocalActivity local = await(FamilyLocalActivity.class);
        AdapterView<?> cities = local.findViewById(R.id.listView);
        assertTrue(host.waitFor(() -> cities.getAdapter() != null, 10000));
        // Three picks walk province, city and district, and the last pick returns to the details
        // screen.
        pick(cities, "北京市");
        pick(cities, "北京市");
        pick(cities, "海淀区");
        await(FamilyDetailsActivity.class);
        // The location is stored as an id followed by the three names, all joined with '#', while
        // the label shows only the district.
        assertEquals("110108#北京市#北京市#海淀区", cloud.homeOf("13800138201").getString("homeLocation"));
        assertEquals("海淀区", text(R.id.tv_room_local));
        // 用定位到的位置：与手选同一格式
        host.click(R.id.tv_room_local);
        await(FamilyLocalActivity.class);
        // The located district appears only after the location resolves; choosing it saves the
        // same four-part format as a manual pick.
        assertTrue(host.waitFor(() -> "朝阳区".equals(text(R.id.tv_local_dingwei)), 10000));
        host.click(R.id.area_local);
        await(FamilyDetailsActivity.class);
        assertEquals("110105#北京市#北京市#朝阳区", cloud.homeOf("13800138201").getString("homeLocation"));
        // 主题
        host.click(R.id.tv_selectTheme);
        await(ThemeSelectActivity.class);
        host.click(R.id.iv_select_3);
        // Choosing a theme and confirming it would otherwise fall inside one anti-double-tap
        // window.
        gap();
        host.click(R.id.tv_change);
        await(FamilyDetailsActivity.class);
        assertEquals("3", cloud.homeOf("13800138201").getString("theme"));
        // 日志
        host.click(R.id.tv_family_log);
        FamilyLogActivity log = await(FamilyLogActivity.class);
        // Renaming and relocating the family must have produced a log entry with this text.
        assertTrue(screen(), host.waitFor(() -> screen().contains("修改了家庭信息"), 10000));
    }

    @Test
    public void inviteRemoveJoinSwitchAndLeave() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        startLoggedIn("13800138301");
        // b is the second phone's token, used for server calls made as that user, and me is the
        // current user's id, used for membership checks.
        String b = login("13800138302"), me = HomeLogicUtil.infoModel.getId();
        // 二维码邀请：对方扫码加入
        openFamily("我的家");
        pick(host.current().findViewById(R.id.gridView), "邀请家人");
        FamilyShareActivity share = await(FamilyShareActivity.class);
        // The share screen's QR image must encode a link that carries this family's homeId.
        String code = qr(share.findViewById(R.id.iv_ewm));
        assertTrue(code, code.contains("homeId=" + cloud.homeOf("13800138301").getString("homeId")));
        java.util.Map<String, String> q = com.evvitia.android.app.common.utils.AppUtils.urlSplit(code);
        // The link's query parameters, split into a map, become the scan-join body sent as user b,
        // so b joins without using the UI.
        call(b, HomeUrl.FAMILY_SCAN_ADD, new JSONObject(new java.util.HashMap<>(q)));
        // 手机号邀请
        ((EditText) share.findViewById(R.id.et_phone)).setText("13800138302");
        host.click(R.id.tv_jcbd);
        // Inviting b by phone now gets "already a member", which confirms that the scan join
        // worked.
        assertTrue(host.waitFor(() -> "该用户已是家庭成员".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // 微信分享(未装微信)
        host.click(R.id.iv_share);
        host.click(R.id.tv_shareWeiXin);
        // No WeChat client is installed on the Robolectric device, so the share stops with this
        // toast.
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        host.back();
        // 成员列表，移除成员
        await(FamilyDetailsActivity.class);
        host.click(R.id.tv_list);
        FamilialMemberListActivity members = await(FamilialMemberListActivity.class);
        assertTrue(screen(), host.waitFor(() -> screen().contains("用户8302"), 10000));
        pick(members.findViewById(R.id.listView), "用户8302");
        // The member's popup entry tv_camera_pop starts removal, and "确定" confirms it in the
        // dialog that follows.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_camera_pop).performClick();
        host.settle();
        host.clickText("确定");
        // One member left means only the current user remains after the removal.
        assertTrue(host.waitFor(() -> cloud.homeOf("13800138301").getJSONArray("members").size() == 1 && "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(screen(), host.waitFor(() -> screen().contains("用户8301") && !screen().contains("用户8302"), 10000));
        while (!(host.current() instanceof MainActivity)) host.back();
        // 首页扫对方家庭的二维码加入
        JSONObject bh = cloud.homeOf("13800138302");
        // b's family is renamed so that it can later be picked by name in the switch popup.
        call(b, HomeUrl.HOME_UPDATE, JSON.parseObject("{homeId:'" + bh.getString("homeId") + "',homeName:'B的家'}"));
        // A scan result is simulated by starting CaptureActivity with a scan_text extra and
        // request code 105; the link's time is now, so the code counts as fresh.
        host.current().startActivityForResult(new Intent(host.current(), CaptureActivity.class).putExtra("scan_text", "https://smart-home.example/download/download.html?userId="
                + bh.getString("ownerId") + "&homeId=" + bh.getString("homeId") + "&time=" + System.currentTimeMillis()), 105);
        host.settle();
        assertTrue(host.waitFor(() -> "加入成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertTrue(cloud.homeOf("13800138302").getJSONArray("members").contains(me));
        // 消息里的邀请：拒绝一个，同意一个
        String c = login("13800138303"), d = login("13800138304");
        call(c, HomeUrl.FAMILY_PHONE_ADD, JSON.parseObject("{homeId:'" + cloud.homeOf("13800138303").getString("homeId") + "',phoneNumber:'13800138301'}"));
        call(d, HomeUrl.FAMILY_PHONE_ADD, JSON.parseObject("{homeId:'" + cloud.homeOf("13800138304").getString("homeId") + "',phoneNumber:'13800138301'}"));
        host.click(R.id.iv_notify);
        await(SystemMessageActivity.class);
        host.click(R.id.area_3);
        // d's invitation is refused first; gap then separates the two button clicks.
        answer("用户8304", R.id.tv_refuse);
        gap();
        answer("用户8303", R.id.tv_agree);
        assertTrue(screen(), host.waitFor(() -> screen().contains("您已同意邀请") && cloud.homeOf("13800138303").getJSONArray("members").contains(me), 10000));
        // Refusing must leave the current user out of d's family.
        assertFalse(cloud.homeOf("13800138304").getJSONArray("members").contains(me));
        host.back();
        // 切换当前家庭
        gap();
        host.click(R.id.tv_home_name);
        assertTrue(host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 10000));
        // Picking another family in the home-name popup makes it the current family shown in the
        // header.
        pick(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.listView), "B的家");
        assertTrue(screen(), host.waitFor(() -> "B的家".equals(text(R.id.tv_home_name)), 10000));
        // 退出该家庭：回到自己的家
        gap();
        openFamily("B的家");
        // tv_tcjt leaves the family after confirmation, and the app returns to the family manager.
        host.click(R.id.tv_tcjt);
        host.clickText("确定");
        await(FamilialManagerActivity.class);
        assertFalse(cloud.homeOf("13800138302").getJSONArray("members").contains(me));
        host.back();
        // After leaving, the header falls back to the user's own family.
        assertTrue(screen(), host.waitFor(() -> "我的家".equals(text(R.id.tv_home_name)), 10000));
    }

    /** 用户滑到列表底 */
    private void scrollToEnd(com.evvitia.android.app.common.widget.LoadMoreListView list) {
        // Reports all n items as visible, from position 0 to the end, and then an idle scroll
        // state, the way a user stopping at the bottom would.
        int n = list.getAdapter().getCount();
        list.onScroll(list, 0, n, n);
        list.onScrollStateChanged(list, android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.settle();
    }

    @Test
    public void emptyNamesOldQrCodesAndTheLastLogPage() throws Exception {
        startLoggedIn("13800138401");
        JSONObject other = cloud.homeOf("13800138402");
        // The link's time is two hours in the past, so the app rejects it as expired and the other
        // family keeps a single member.
        host.current().startActivityForResult(new Intent(host.current(), CaptureActivity.class).putExtra("scan_text", "https://smart-home.example/download/download.html?userId="
                + other.getString("ownerId") + "&homeId=" + other.getString("homeId") + "&time=" + (System.currentTimeMillis() - 2 * 3600 * 1000)), 105);
        host.settle();
        assertEquals("二维码已失效~", ShadowToast.getTextOfLatestToast());
        assertEquals(1, cloud.homeOf("13800138402").getJSONArray("members").size());
        // 空间名为空
        host.click(R.id.tv_create_room);
        await(RoomAddActivity.class);
        // Saving a room with an empty name is stopped locally with a toast.
        host.click(R.id.tv_save);
        assertEquals("空间名称不能为空哦！", ShadowToast.getTextOfLatestToast());
        host.back();
        // 家庭名为空；日志 25 条分两页
        String home = cloud.homeOf("13800138401").getString("homeId");
        // Twenty-five theme updates produce enough log entries to need a second page.
        for (int i = 0; i < 25; i++) call(HomeUrl.HOME_UPDATE, JSON.parseObject("{homeId:'" + home + "',theme:" + (i % 5) + "}"));
        FamilyDetailsActivity details = openFamily("我的家");
        host.click(R.id.tv_room_name);
        ((EditText) details.findViewById(R.id.et_modify)).setText("");
        host.click(R.id.tv_sure);
        assertEquals("家庭名称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("我的家", cloud.homeOf("13800138401").getString("homeName"));
        host.click(R.id.tv_family_log);
        com.evvitia.android.app.common.widget.LoadMoreListView log = await(FamilyLogActivity.class).findViewById(R.id.listView);
        // The first page shows 21 adapter items; after one scroll to the bottom the list shows 26.
        assertTrue(host.waitFor(() -> log.getAdapter().getCount() == 21, 10000));
        scrollToEnd(log);
        assertTrue(host.waitFor(() -> log.getAdapter().getCount() == 26, 10000));
        scrollToEnd(log);
        // A condition that never holds makes this a fixed one-second wait, giving any further page
        // time to arrive before the count is checked again.
        host.waitFor(() -> false, 1000);
        assertEquals(26, log.getAdapter().getCount());
    }
}
