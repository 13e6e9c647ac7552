package com.evvitia.android.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvitia.android.app.AppRun;
import com.evvitia.android.app.R;
import com.evvitia.android.app.common.utils.AppUtils;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.ipad.RobotLaunchActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

public class AccountJobsTest extends AppRun {

    /** 新进程里没有待完成的强制登录 */
    @Before
    public void noForcedLogin() {
        HomeLogicUtil.NEED_LOGIN = false;
    }

    /** 首次启动：不同意即关闭；同意后引导页末页进主界面；再次启动直接进主界面；新版本再显示引导页 */
    @Test
    public void privacyConsentAndGuide() {
        host.launch();
        assertTrue(shown(R.id.area_tips));
        host.clickText("不同意");
        assertNull(host.current());
        host.launch();
        host.clickText("同意");
        ViewPager pager = await(GuidAppActivity.class).findViewById(R.id.viewPager);
        pager.setCurrentItem(2);
        host.settle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View last = pager.getChildAt(i).findViewById(R.id.iv_3);
            if (last.getVisibility() == View.VISIBLE) {
                last.performClick();
            }
        }
        host.settle();
        MainActivity main = await(MainActivity.class);
        // 退出后再次启动(主界面 singleTask，不退出时回到原实例)
        host.closeAll();
        host.launch();
        assertFalse(shown(R.id.area_tips));
        host.advance(150);
        assertNotSame(main, await(MainActivity.class));
        SharedPreferencesUtil.saveStringData(main, SplashActivity.agree_show_guide, "1");
        host.launch();
        await(GuidAppActivity.class);
        host.click(R.id.iv_tg);
        await(MainActivity.class);
    }

    /** 主界面：版本更新框(可取消/强制)、未登录时房间和场景去登录、返回键先询问 */
    @Test
    public void mainScreenTabsVersionAndBack() {
        int version = AppUtils.getVersionCode();
        cloud.setVersion(version + 1, version, "修复问题");
        try {
            MainActivity main = startToMain();
            assertTrue(host.waitFor(() -> shown(R.id.area_tips), 10000));
            assertEquals("修复问题", text(R.id.tv_v_content));
            host.click(R.id.tv_refuse);
            assertFalse(shown(R.id.area_tips));
            host.click(R.id.area_bottom_2);
            await(LoginActivity.class);
            host.back();
            host.click(R.id.area_bottom_4);
            await(LoginActivity.class);
            host.back();
            assertSame(main, host.current());
            host.click(R.id.area_bottom_5);
            assertTrue(shown(R.id.tv_noLogin));
            host.back();
            assertTrue(host.describe().contains("您确定要退出吗？"));
            host.clickText("取消");
            assertSame(main, host.current());

            cloud.setVersion(version + 1, version + 1, "必须更新");
            host.closeAll();
            host.launch();
            host.advance(150);
            assertNotSame(main, await(MainActivity.class));
            assertTrue(host.waitFor(() -> shown(R.id.area_tips), 10000));
            assertFalse(shown(R.id.tv_refuse));
            host.back();
            assertFalse(host.describe().contains("您确定要退出吗？"));
        } finally {
            cloud.setVersion(0, 0, "");
        }
    }

    /** 短信登录：非手机号不发请求、60秒倒计时、错误验证码显示服务端提示，登录后回到主界面 */
    @Test
    public void smsLogin() {
        startToMain();
        host.click(R.id.area_bottom_5);
        host.click(R.id.area_user);
        await(LoginActivity.class);
        host.click(R.id.iv_agree);
        type(R.id.et_phone, "12800138001");
        host.click(R.id.tv_getCode);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(cloud.lastCode("12800138001"));
        type(R.id.et_phone, "13800138001");
        host.click(R.id.tv_getCode);
        assertTrue(host.waitFor(() -> shown(R.id.iv_count), 10000));
        String code = cloud.lastCode("13800138001");
        host.advance(30000);
        assertEquals("30秒", text(R.id.iv_count));
        host.click(R.id.iv_count);
        host.advance(31000);
        assertEquals("再次获取验证码", text(R.id.iv_count));
        assertEquals(code, cloud.lastCode("13800138001"));
        type(R.id.et_code, code.equals("000000") ? "111111" : "000000");
        host.click(R.id.tv_register);
        assertTrue(host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(R.id.et_code, code);
        host.click(R.id.tv_register);
        await(MainActivity.class);
        assertTrue(host.waitFor(() -> HomeLogicUtil.infoModel != null, 10000));
        host.click(R.id.area_bottom_5);
        assertTrue(host.describe().contains("用户8001"));
        host.click(R.id.area_bottom_2);
        assertTrue(host.current().findViewById(R.id.fl_content).isShown());
        System.out.println(host.describe());
    }

    /** 忘记密码：验证码设新密码，再用密码登录(错误密码显示服务端提示) */
    @Test
    public void forgottenPasswordThenPasswordLogin() {
        startToMain();
        host.click(R.id.area_bottom_5);
        host.click(R.id.area_user);
        await(LoginActivity.class);
        host.click(R.id.aty_head_tv_right);
        await(LoginPasswordActivity.class);
        host.click(R.id.tv_forgetPassword);
        await(SetPasswordActivity.class);
        type(R.id.et_phone, "13800138002");
        host.click(R.id.iv_count);
        assertTrue(host.waitFor(() -> cloud.lastCode("13800138002") != null, 10000));
        type(R.id.et_code, cloud.lastCode("13800138002"));
        type(R.id.et_password, "abc123");
        host.click(R.id.tv_register);
        await(LoginPasswordActivity.class);
        assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
        host.click(R.id.iv_agree);
        type(R.id.et_phone, "13800138002");
        type(R.id.et_password, "abc");
        host.click(R.id.tv_register);
        assertTrue(host.waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
        type(R.id.et_password, "abc123");
        host.click(R.id.tv_register);
        await(MainActivity.class);
        assertTrue(host.waitFor(() -> HomeLogicUtil.infoModel != null, 10000));
        assertEquals("13800138002", HomeLogicUtil.infoModel.getUserPhone());
    }

    /** 登录后在设置→账号与安全里设密码，退出登录，再用该密码登录 */
    @Test
    public void setPasswordInSettingsThenLogout() {
        startLoggedIn("13800138003");
        host.click(R.id.area_bottom_5);
        host.click(R.id.tv_set);
        await(SettingActivity.class);
        host.click(R.id.tv_zhaq);
        await(AccountSafeActivity.class);
        assertEquals("未设置", text(R.id.tv_password_state));
        host.click(R.id.area_password);
        await(SetPassword2Activity.class);
        assertEquals("设置密码", text(R.id.tv_title));
        host.click(R.id.iv_count);
        assertTrue(host.waitFor(() -> cloud.lastCode("13800138003") != null, 10000));
        type(R.id.et_code, cloud.lastCode("13800138003"));
        type(R.id.et_password, "pw8003");
        host.click(R.id.tv_register);
        await(AccountSafeActivity.class);
        assertEquals("修改", text(R.id.tv_password_state));
        host.back();
        await(SettingActivity.class);
        host.click(R.id.tv_exit);
        await(MainActivity.class);
        assertNull(HomeLogicUtil.infoModel);
        assertNull(SharedPreferencesUtil.getUserInfo());
        host.click(R.id.area_bottom_5);
        assertTrue(shown(R.id.tv_noLogin));
        host.click(R.id.area_user);
        await(LoginActivity.class);
        host.click(R.id.aty_head_tv_right);
        await(LoginPasswordActivity.class);
        host.click(R.id.iv_agree);
        type(R.id.et_phone, "13800138003");
        type(R.id.et_password, "pw8003");
        host.click(R.id.tv_register);
        assertTrue(host.waitFor(() -> HomeLogicUtil.infoModel != null, 10000));
    }

    /** 令牌过期：任一请求转到登录，重新登录后回到原界面 */
    @Test
    public void expiredTokenSendsToLogin() {
        MainActivity main = startLoggedIn("13800138004");
        homeLoaded();
        cloud.expireTokens();
        host.click(R.id.area_bottom_2);
        await(LoginActivity.class);
        assertNull(HomeLogicUtil.infoModel);
        smsLogin("13800138004");
        assertTrue(host.waitFor(() -> HomeLogicUtil.infoModel != null && host.current() == main, 10000));
    }

    /** 平板：令牌过期转到扫码登录 */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void expiredTokenOnTabletShowsQrLogin() {
        host.launch();
        host.clickText("同意");
        host.advance(150);
        await(MainActivity.class);
        host.click(R.id.tv_tab_5);
        host.click(R.id.area_user);
        await(LoginActivity.class);
        smsLogin("13800138005");
        await(MainActivity.class);
        homeLoaded();
        cloud.expireTokens();
        host.click(R.id.tv_tab_2);
        await(RobotLaunchActivity.class);
    }

    private void smsLogin(String phone) {
        host.click(R.id.iv_agree);
        type(R.id.et_phone, phone);
        host.click(R.id.tv_getCode);
        assertTrue(host.waitFor(() -> shown(R.id.iv_count), 10000));
        type(R.id.et_code, cloud.lastCode(phone));
        host.click(R.id.tv_register);
    }

    /** 首页家庭已载入(房间页按家庭取列表，未载入时不发请求) */
    private void homeLoaded() {
        assertTrue(host.waitFor(() -> !android.text.TextUtils.isEmpty(HomeLogicUtil.HOME_ID), 10000));
    }

    private void type(int id, String text) {
        ((EditText) host.current().findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) host.current().findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return host.current().findViewById(id).isShown();
    }
}
