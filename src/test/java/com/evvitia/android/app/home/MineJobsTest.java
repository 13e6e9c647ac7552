/*
 * Tests the mine tab: profile edits, feedback with pictures, notice switches and settings pages,
 * third-party authorization and voice services, the about page, confirming a tablet login by QR
 * code, nickname rules, and what logged-out users are sent to. mine logs in and opens the tab.
 * Most flows then tap through screens and check the account record in cloud. pick selects photos
 * in the picker, popupClick taps popup entries, and post sends JSON over HTTP with the stored
 * token; post is static and MessageJobsTest uses it as well.
 */
package com.evvitia.android.app.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvitia.android.app.AppRun;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.FileUtil;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.config.IpadUrl;
import com.evvitia.android.app.home.fragment.MineFragment;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.stub.host.AndroidHost;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MineJobsTest extends AppRun {

    /** 登录后打开"我的"页 */
    MineFragment mine(String phone) {
        // Logs in, taps the fifth bottom tab and returns the MineFragment attached to
        // MainActivity; fails if none is attached.
        startLoggedIn(phone);
        host.click(R.id.area_bottom_5);
        for (Fragment f : ((MainActivity) host.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) return (MineFragment) f;
        }
        throw new AssertionError("no Mine tab");
    }

    /** 用户已允许相册与相机权限 */
    void allowPhotos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    void popupClick(int id) {
        // Popup entries are not in the activity layout, so they are clicked on the latest popup's
        // content view and queued work is then settled.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        host.settle();
    }

    /** 在相册页点选前 n 张，确定 */
    void pick(int n) {
        PhotoPickerActivity picker = await(PhotoPickerActivity.class);
        AdapterView<?> grid = picker.findViewById(R.id.photo_picker_gv);
        // More than n items are needed because position 0 may be a null item that is skipped.
        assertTrue(host.waitFor(() -> grid.getAdapter().getCount() > n, 10000));
        // When the first item is null, selection starts at position 1. For example, pick(1) with a
        // null item at 0 taps only position 1.
        int first = grid.getAdapter().getItem(0) == null ? 1 : 0;
        for (int i = first; i < first + n; i++) {
            grid.getAdapter().getView(i, null, grid).performClick();
        }
        host.click(R.id.photo_picker_finish_tv);
    }

    static JSONObject post(String url, String json) throws Exception {
        Request.Builder b = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json"), json));
        // The token is added as Authorization only when one is stored; without a login the request
        // goes out without it.
        if (SharedPreferencesUtil.getToken() != null) b.header("Authorization", SharedPreferencesUtil.getToken());
        // try-with-resources closes the response after the body is read; a non-JSON body makes
        // parseObject throw.
        try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
            return JSON.parseObject(r.body().string());
        }
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void profileNameSexBirthdayAndAvatarAreSavedAndShownOnMine() throws Exception {
        String phone = "13900000001";
        MineFragment mine = mine(phone);
        host.click(R.id.area_user);
        MineDetailActivity detail = await(MineDetailActivity.class);
        // 昵称
        host.click(R.id.area_name);
        ((EditText) detail.findViewById(R.id.et_modify)).setText("小易");
        host.click(R.id.tv_sure);
        // Checks both the stored userName and the detail label.
        assertTrue(host.waitFor(() -> "小易".equals(cloud.account(phone).getString("userName")) && "小易".equals(text(detail, R.id.tv_name)), 10000));
        // 性别
        host.click(R.id.area_sex);
        // In the sex popup the tv_album_pop entry is the choice that stores userSex 2 and shows 女.
        popupClick(R.id.tv_album_pop);
        assertTrue(host.waitFor(() -> cloud.account(phone).getIntValue("userSex") == 2, 10000));
        assertEquals("女", text(detail, R.id.tv_sex));
        // 生日：日期选择器默认今天
        host.click(R.id.area_birthday);
        // Submits the date picker unchanged, so the saved birthday is today's date in yyyy-MM-dd.
        popupClick(R.id.select_submit);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(host.waitFor(() -> today.equals(cloud.account(phone).getString("userBirthday")), 10000));
        // 头像：手机相册里选一张，剪裁，上传到 OSS；地址末尾是存下的对象，内容是剪裁后的图
        allowPhotos();
        host.click(R.id.iv_user_pic);
        popupClick(R.id.tv_album_pop);
        pick(1);
        await(PictureControlActivity.class);
        host.click(R.id.aty_head_tv_right);
        await(MineDetailActivity.class);
        // Each poll advances the host clock by 300 ms so that the pick, crop and upload steps move
        // on; the wait ends once a non-empty avatar path is stored, with up to 60 s allowed.
        assertTrue(host.waitFor(() -> { host.advance(300); return !cloud.account(phone).getString("userAvatarPath").isEmpty(); }, 60000));
        // Removing the bucket URL prefix leaves the key of the stored object.
        String avatar = cloud.account(phone).getString("userAvatarPath").replace("https://media-bucket.example/", "");
        // The stored object's bytes must equal the cropped file at CLIPPING_PATH.
        assertArrayEquals(java.nio.file.Files.readAllBytes(new File(PictureControlActivity.CLIPPING_PATH).toPath()), cloud.object(avatar));
        // 看到"修改成功"后返回
        assertTrue(host.waitFor(() -> cloud.account(phone).getString("userAvatarPath").equals(HomeLogicUtil.infoModel.getUserAvatarPath()), 10000));
        host.back();
        await(MainActivity.class);
        assertEquals("小易", ((TextView) mine.getView().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void feedbackWithTypeContactAndSixPicturesIsSent() throws Exception {
        String phone = "13900000002";
        mine(phone);
        host.click(R.id.tv_help);
        FeedbackActivity feed = await(FeedbackActivity.class);
        // 内容为空不发送
        host.click(R.id.tv_submit);
        // Submitting with empty content stops at a toast and sends nothing.
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        host.click(R.id.tv_selectType);
        host.click(R.id.tv_2);
        // The label of the chosen type is read back so that it can be compared with the type
        // stored on the server.
        String type = text(feed, R.id.tv_selectType);
        ((EditText) feed.findViewById(R.id.et_content)).setText("灯不亮");
        ((EditText) feed.findViewById(R.id.et_phone)).setText("13900000002");
        // 加图：手机相册(八张)里最多选六张
        allowPhotos();
        AdapterView<?> grid = feed.findViewById(R.id.gridView);
        // Position 0 holds the add cell, whose area_add opens the choice between camera and album.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.area_add).performClick();
        host.click(R.id.tv_album);
        pick(7);
        await(FeedbackActivity.class);
        // Seven photos are asked for, but the grid ends with six, the most allowed.
        assertEquals(6, grid.getAdapter().getCount());
        // 预览一张
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.iv_pic).performClick();
        host.settle();
        await(PhotoPreviewActivity.class);
        host.click(R.id.tv_back);
        await(FeedbackActivity.class);
        host.click(R.id.tv_submit);
        // Each poll advances the host clock by 200 ms so the six uploads and the submit can
        // finish, with up to 60 s allowed.
        assertTrue(host.waitFor(() -> { host.advance(200); return !cloud.account(phone).getJSONArray("feedbacks").isEmpty(); }, 60000));
        JSONObject sent = cloud.account(phone).getJSONArray("feedbacks").getJSONObject(0);
        assertEquals(type, sent.getString("type"));
        assertEquals("灯不亮", sent.getString("content"));
        assertEquals("13900000002", sent.getString("contact"));
        // 六张图都存进了 OSS
        String[] pics = sent.getString("picture").split(",");
        assertEquals(6, pics.length);
        for (String pic : pics) assertNotNull(pic, cloud.object(pic.replace("https://oss-bucket.example/", "")));
        assertTrue(host.waitFor(() -> host.current() instanceof MainActivity, 10000));
    }

    @Test
    public void noticeSwitchesAndSettingsPages() throws Exception {
        String phone = "13900000003";
        mine(phone);
        host.click(R.id.tv_set);
        await(SettingActivity.class);
        // 通知管理：三个开关
        host.click(R.id.tv_tzgl);
        NoticeManagerActivity notice = await(NoticeManagerActivity.class);
        // The system switch showing the open icon means the saved settings have loaded.
        assertTrue(host.waitFor(() -> shadowOf(((ImageView) notice.findViewById(R.id.iv_system)).getDrawable()).getCreatedFromResId() == R.mipmap.tongzhi_open, 10000));
        String[] keys = {"deviceNotify", "sceneNotify", "sysNotify"};
        int[] ids = {R.id.iv_equipment, R.id.iv_changjing, R.id.iv_system};
        // Turns each switch off in turn. For example, i = 0 taps iv_equipment, then waits for
        // deviceNotify to become 2 and for the icon to change to tongzhi_close.
        for (int i = 0; i < 3; i++) {
            long t = System.currentTimeMillis();
            host.waitFor(() -> System.currentTimeMillis() - t > 800, 1000); // 防连点间隔
            host.click(ids[i]);
            String k = keys[i];
            assertTrue(k, host.waitFor(() -> cloud.account(phone).getJSONObject("notify").getIntValue(k) == 2, 10000));
            int id = ids[i];
            assertTrue(host.waitFor(() -> shadowOf(((ImageView) notice.findViewById(id)).getDrawable()).getCreatedFromResId() == R.mipmap.tongzhi_close, 10000));
        }
        host.back();
        // 清理缓存：面板包目录被删
        File panel = new File(FileUtil.getMianbanFolder(host.current()), "panel_1/index.html");
        panel.getParentFile().mkdirs();
        panel.createNewFile();
        host.click(R.id.tv_clear);
        // clickText's result is asserted, so a button with the text 确定 must have been found.
        assertTrue(host.clickText("确定"));
        assertFalse(panel.exists());
        // 账号与安全 → 注销说明两页
        host.click(R.id.tv_zhaq);
        AccountSafeActivity safe = await(AccountSafeActivity.class);
        // The phone number is shown masked, keeping the first three and last four digits.
        assertEquals("139****0003", text(safe, R.id.tv_phone));
        host.click(R.id.area_zhuxiao);
        await(Zhuxiao1Activity.class);
        host.click(R.id.tv_next);
        await(Zhuxiao2Activity.class);
        host.click(R.id.tv_next);
        await(WebviewActivity.class);
        // Four backs close WebviewActivity, Zhuxiao2Activity, Zhuxiao1Activity and
        // AccountSafeActivity, returning to SettingActivity.
        host.back();
        host.back();
        host.back();
        host.back();
        // 系统权限管理
        host.click(R.id.tv_xtqx);
        PermissionManagerActivity perm = await(PermissionManagerActivity.class);
        // Camera permission was not granted in this test, so its row offers 去设置.
        assertEquals("去设置", text(perm, R.id.tv_camera_state));
    }

    @Test
    public void thirdPartyAuthoriseDevicesUnbindAndVoiceServices() throws Exception {
        String phone = "13900000004";
        mine(phone);
        host.click(R.id.tv_lldsf);
        ThreeAccountActivity three = await(ThreeAccountActivity.class);
        AdapterView<?> list = three.findViewById(R.id.listView);
        assertTrue(host.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
        // A new account has no third-party binding yet, so the first row shows 去绑定.
        assertEquals("去绑定", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_status)).getText().toString());
        list.performItemClick(null, 0, 0);
        host.settle();
        LoginAuthActivity auth = await(LoginAuthActivity.class);
        // 授权页：平台登录后重定向，地址带 code
        android.webkit.WebView web = auth.findViewById(R.id.webView);
        // Requests the URL the web view loaded without following redirects, then passes the
        // Location header to the WebViewClient as if that page had started loading, so the app
        // sees the redirect that carries the code.
        String oauth = shadowOf(web).getLastLoadedUrl();
        try (Response r = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder().url(oauth).build()).execute()) {
            shadowOf(web).getWebViewClient().onPageStarted(web, r.header("Location"), null);
        }
        ThreeEquipmentListActivity equips = await(ThreeEquipmentListActivity.class);
        // The authorization leaves exactly one entry in the account's auth record.
        assertEquals(1, cloud.account(phone).getJSONObject("auth").size());
        assertTrue(host.waitFor(() -> equips.findViewById(R.id.area_no_data).getVisibility() == View.VISIBLE, 10000));
        // 解除绑定
        host.click(R.id.tv_jcbd);
        assertTrue(host.clickText("好"));
        await(ThreeAccountActivity.class);
        // After unbinding and confirming with 好, the auth record has to be empty.
        assertTrue(host.waitFor(() -> cloud.account(phone).getJSONObject("auth").isEmpty(), 10000));
        host.back();
        // 语音第三方服务
        host.click(R.id.tv_voice);
        ThreeVoiceActivity voice = await(ThreeVoiceActivity.class);
        AdapterView<?> voices = voice.findViewById(R.id.listView);
        assertTrue(host.waitFor(() -> voices.getAdapter() != null && voices.getAdapter().getCount() > 0, 10000));
        voices.performItemClick(null, 0, 0);
        host.settle();
        WebviewActivity page = await(WebviewActivity.class);
        // Opening a voice service shows its authorize page in the web view.
        assertTrue(shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().contains("/oauth/authorize"));
    }

    @Test
    public void aboutAndConfirmingATabletLoginByQrCode() throws Exception {
        mine("13900000005");
        host.click(R.id.tv_about);
        // The about page has to show the version text 2.1.4.
        assertTrue(AndroidHost.visibleTexts(await(AboutActivity.class).getWindow().getDecorView()).contains("2.1.4"));
        host.back();
        host.click(R.id.area_bottom_1);
        // 扫平板上的二维码
        String uuid = "pad-" + System.nanoTime();
        host.current().findViewById(R.id.iv_scan).performClick();
        // The scan text is attached to the intent that the scan button started, in place of a real
        // camera scan, before settle lets it run.
        shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
                .putExtra("scan_text", "?time=" + System.currentTimeMillis() + "&uuid=" + uuid);
        host.settle();
        await(SurePadLoginActivity.class);
        // Before confirmation the tablet's poll answers code "1"; after tv_jcbd confirms, the same
        // poll returns an accessToken.
        assertEquals("1", post(IpadUrl.PAD_LOGIN, "{\"qrcode\":\"" + uuid + "\"}").getString("code"));
        host.click(R.id.tv_jcbd);
        await(MainActivity.class);
        // 平板此时取得登录
        assertNotNull(post(IpadUrl.PAD_LOGIN, "{\"qrcode\":\"" + uuid + "\"}").getString("accessToken"));
    }

    @Test
    public void mineEntriesAskToLogInFirst() {
        startToMain();
        host.click(R.id.area_bottom_5);
        // Each of these entries sends a logged-out user to LoginActivity; back returns to
        // MainActivity before the next one. About is the exception checked after the loop.
        for (int id : new int[]{R.id.area_user, R.id.iv_notify, R.id.tv_help, R.id.tv_lldsf, R.id.tv_set, R.id.tv_voice}) {
            host.click(id);
            await(LoginActivity.class);
            host.back();
            await(MainActivity.class);
        }
        host.click(R.id.tv_about);
        await(AboutActivity.class);
    }

    @Test
    public void nicknameRulesAndQrCodesThatAreNotAValidTabletLogin() {
        String phone = "13900000006";
        mine(phone);
        host.click(R.id.area_user);
        MineDetailActivity detail = await(MineDetailActivity.class);
        host.click(R.id.area_name);
        EditText name = detail.findViewById(R.id.et_modify);
        // 空昵称不提交；特殊字符去掉；超过 20 字节截掉
        name.setText("");
        host.click(R.id.tv_sure);
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        // The input drops special characters as they are typed.
        name.setText("小易@#");
        assertEquals("小易", name.getText().toString());
        // Eleven characters are cut to ten; under the 20-byte limit stated above, each of these
        // characters counts as two bytes.
        name.setText("一二三四五六七八九十拾");
        assertEquals("一二三四五六七八九十", name.getText().toString());
        host.back();
        host.back();
        // 过期的平板二维码、不认识的二维码
        host.click(R.id.area_bottom_1);
        // One code is 120 000 ms old and the other is an unrelated URL; after each scan the app
        // stays on MainActivity.
        for (String qr : new String[]{"?time=" + (System.currentTimeMillis() - 120000) + "&uuid=old", "https://example.com/x"}) {
            host.current().findViewById(R.id.iv_scan).performClick();
            shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().putExtra("scan_text", qr);
            host.settle();
            assertTrue(host.current() instanceof MainActivity);
        }
        // Only the latest toast is checked, which comes from the unrecognized URL.
        assertEquals("不支持此二维码", ShadowToast.getTextOfLatestToast());
        // The stored name is still the default, so none of the rejected edits reached the server.
        assertEquals("用户0006", cloud.account(phone).getString("userName"));
    }
}
