/*
 * Base class for Robolectric tests that drive the whole app from launch against a local cloud
 * stub. A static block starts one CloudServer per sandbox on a free port and publishes its address
 * through a system property. Before each test, a fresh AndroidHost is created and the stub, the
 * static caches and the click throttle are reset. After each test, all screens are closed and
 * in-flight HTTP calls are drained. Helpers walk the first-launch and SMS-login flows and wait for
 * screens or list rows.
 */
package com.evvitia.android.app;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.evvitia.android.app.home.LoginActivity;
import com.evvitia.android.app.home.MainActivity;
import com.evvitia.stub.cloud.CloudServer;
import com.evvitia.stub.host.AndroidHost;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 从启动开始、对着云端替身运行应用的测试基类
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {

    /** 每个沙箱一个云端替身(端口随机，地址经设置项交给 BaseUrl) */
    protected static final CloudServer cloud;

    static {
        // Binding port 0 lets the OS pick a free port, and the property is set from that port
        // before anything reads the server address.
        try (java.net.ServerSocket free = new java.net.ServerSocket(0)) {
            // 地址要在 HomeUrl 载入前设好
            System.setProperty("evvitia.server", "http://127.0.0.1:" + free.getLocalPort());
            cloud = new CloudServer();
            // Closed before start so the stub can bind the same port; getLocalPort still returns
            // the port after close.
            free.close();
            cloud.start(free.getLocalPort());
            cloud.takeOutsideTraffic();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected AndroidHost host;

    @Before
    public void newHost() throws Exception {
        host = new AndroidHost();
        cloud.reset();
        resetCaches();
        com.evvitia.android.app.home.utils.HomeLogicUtil.NEED_LOGIN = false;
        // 防连点按真实时间计：上一个测试最后一次点击不算这个测试的
        java.lang.reflect.Field click = com.evvitia.android.app.common.utils.ButtionFastUtils.class.getDeclaredField("lastClickTime");
        click.setAccessible(true);
        // Zeroing the last click time makes this test's first click count regardless of when the
        // previous test last clicked.
        click.set(null, 0L);
    }

    /** 应用的静态缓存跨测试保留，而每个测试的存储是新的 */
    private static void resetCaches() throws Exception {
        java.lang.reflect.Field prefs = com.evvitia.android.app.common.utils.SharedPreferencesUtil.class.getDeclaredField("sharedPreferences");
        prefs.setAccessible(true);
        // Nulling the cached preferences handle makes the next access open this test's fresh
        // storage rather than reuse the old handle.
        prefs.set(null, null);
        com.evvitia.android.app.home.utils.HomeLogicUtil.infoModel = null;
        com.evvitia.android.app.home.utils.HomeLogicUtil.HOME_ID = null;
    }

    /** 关闭应用的所有界面，上一个测试的界面不再收通知 */
    @org.junit.After
    public void closeApp() throws Exception {
        host.closeAll();
        // 等这个测试发出的请求都回来，它们的回调不落到下一个测试里
        okhttp3.Dispatcher calls = com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher();
        // Polls at most 250 times at 20 ms, about 5 seconds, then resets the caches even if calls
        // are still running.
        for (int i = 0; i < 250 && calls.runningCallsCount() > 0; i++) {
            Thread.sleep(20);
        }
        resetCaches();
    }

    /** 等到当前界面是该类 */
    protected <T extends Activity> T await(Class<T> cls) {
        // Waits up to 20 s; on failure the message names the screen that is actually showing.
        assertTrue("still on " + host.describe(), host.waitFor(() -> cls.isInstance(host.current()), 20000));
        return cls.cast(host.current());
    }

    /** 首次启动：同意隐私政策、跳过引导页，到主界面(未登录)，允许首页要的定位权限 */
    protected MainActivity startToMain() {
        host.launch();
        host.clickText("同意");
        host.click(R.id.iv_tg);
        MainActivity main = await(MainActivity.class);
        host.clickText("开启");
        return main;
    }

    /** 从启动开始，用短信验证码登录，回到主界面 */
    protected MainActivity startLoggedIn(String phone) {
        startToMain();
        host.current().startActivity(new android.content.Intent(host.current(), LoginActivity.class));
        host.settle();
        LoginActivity login = await(LoginActivity.class);
        host.click(R.id.iv_agree);
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        host.click(R.id.tv_getCode);
        // The code is read back from the stub, which records the last code sent to each phone
        // number.
        assertTrue(host.waitFor(() -> cloud.lastCode(phone) != null, 10000));
        ((EditText) login.findViewById(R.id.et_code)).setText(cloud.lastCode(phone));
        host.click(R.id.tv_register);
        MainActivity main = await(MainActivity.class);
        // Login counts as done only once HomeLogicUtil holds both the user info (waited up to 10
        // s) and the home id (up to 20 s).
        assertTrue(host.waitFor(() -> com.evvitia.android.app.home.utils.HomeLogicUtil.infoModel != null, 10000));
        // 首页的家庭信息也到了(人看到家庭名)
        assertTrue(host.waitFor(() -> !android.text.TextUtils.isEmpty(com.evvitia.android.app.home.utils.HomeLogicUtil.HOME_ID), 20000));
        // 登录后首页要蓝牙权限
        host.clickText("开启");
        return main;
    }

    /** 点列表中显示该文字的一行 */
    protected void pick(android.widget.AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built from the adapter and its visible texts are matched exactly.
            // The first matching row is clicked, and if no row matches the test fails.
            if (AndroidHost.visibleTexts(list.getAdapter().getView(i, null, list)).contains(text)) {
                list.performItemClick(null, i, i);
                host.settle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }
}
