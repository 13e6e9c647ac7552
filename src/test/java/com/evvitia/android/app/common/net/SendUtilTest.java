/*
 * Robolectric tests that drive the app's request helpers against a local MockWebServer and check
 * how the response's "code" field picks a callback. ProbeActivity records each callback as a
 * string in calls, in arrival order. awaitCalls polls that list while draining the main looper,
 * where the callbacks are delivered. Code "0" gives onSuccess then onFinish, other codes give
 * onFailed with the server's msg, and the listed login-expired codes give only onFinish plus a
 * start of LoginActivity. A refused connection gives onNetError. The last test checks the same
 * dispatch through ApiUrlUtil and a NetBackImp.
 */
package com.evvitia.android.app.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvitia.android.app.R;
import com.evvitia.android.app.common.listener.NetBackImp;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.ApiUrlUtil;
import com.evvitia.android.app.common.utils.SharedPreferencesUtil;
import com.evvitia.android.app.home.LoginActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * 网络层的规则：SendUtil(BaseActivity.postURL/getURL) 与 ApiUrlUtil 对返回码的分发
 */
@RunWith(RobolectricTestRunner.class)
public class SendUtilTest {

    /** 像其它界面一样调用 postURL/getURL 的界面，记下回调 */
    public static class ProbeActivity extends BaseActivity {
        /**
         * Entries read "kind code detail", and the tests assert on exact positions, so the order
         * of callbacks matters.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void setContentView() {
            setContentView(R.layout.layout_aty_head);
        }

        @Override
        public void findViewById() {
        }

        @Override
        public void onSuccess(int code, JSONObject json) {
            // optJSONObject yields null when "data" is missing or is not an object, and the entry
            // then ends in "null".
            calls.add("success " + code + " " + json.optJSONObject("data"));
        }

        @Override
        public void onFailed(int code, String url, String retMessage) {
            calls.add("failed " + code + " " + retMessage);
        }

        @Override
        public void onNetError(int code) {
            calls.add("netError " + code);
        }

        @Override
        public void onFinish(int code) {
            calls.add("finish " + code);
        }
    }

    private MockWebServer server;
    private ProbeActivity activity;

    @Before
    public void setUp() throws IOException {
        server = new MockWebServer();
        // Port 0 lets the OS choose a free port; tests build URLs with server.url, so the port
        // never appears literally.
        server.start(0);
        // setup() drives the activity through create, start and resume, so the calls below act on
        // a live screen.
        activity = Robolectric.buildActivity(ProbeActivity.class).setup().get();
    }

    @After
    public void tearDown() throws IOException {
        server.shutdown();
    }

    /**
     * Returns after count entries or after 10 seconds without failing, so a timeout only surfaces
     * in the assertions that follow. Each pass idles the paused main looper, which runs the
     * callbacks posted there; without that step the list would never grow.
     */
    private void awaitCalls(List<String> calls, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (calls.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void codeZeroReachesOnSuccessWithTokenInAuthorization() throws Exception {
        // The stored token is expected verbatim in the Authorization header, with no prefix added.
        SharedPreferencesUtil.saveToken("tok-1");
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":{\"id\":7}}"));
        // Trailing arguments are key/value pairs; for POST they become the JSON body, here
        // {"name":"a"}.
        activity.postURL(3, server.url("/api/x").toString(), "name", "a");
        awaitCalls(activity.calls, 2);
        assertEquals("success 3 {\"id\":7}", activity.calls.get(0));
        assertEquals("finish 3", activity.calls.get(1));
        // takeRequest returns null after the timeout, and the next line would then throw instead
        // of failing an assertion.
        RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
        assertEquals("tok-1", request.getHeader("Authorization"));
        assertEquals("a", new JSONObject(request.getBody().readUtf8()).getString("name"));
    }

    @Test
    public void otherCodeReachesOnFailedWithMessage() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"500\",\"msg\":\"验证码错误\"}"));
        activity.getURL(4, server.url("/api/y").toString(), "page", "1");
        awaitCalls(activity.calls, 2);
        assertEquals("failed 4 验证码错误", activity.calls.get(0));
        // For GET, the same pairs are encoded as a query string, giving the path "/api/y?page=1".
        assertEquals("/api/y?page=1", server.takeRequest(1, TimeUnit.SECONDS).getPath());
        // 界面片段的 getURL 同样是 GET
        new com.evvitia.android.app.scene.fragment.SceneTJFragment().getURL(4, server.url("/api/y").toString(), "page", "1");
        RecordedRequest fromFragment = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("GET", fromFragment.getMethod());
        assertEquals("/api/y?page=1", fromFragment.getPath());
    }

    @Test
    public void loginExpiredCodesOpenLogin() throws Exception {
        // Each expired-session code is run separately; the list is cleared so that index 0 belongs
        // to the current round.
        for (String code : new String[]{"10000", "10002", "10003", "10020"}) {
            activity.calls.clear();
            server.enqueue(new MockResponse().setBody("{\"code\":\"" + code + "\"}"));
            activity.postURL(5, server.url("/api/z").toString());
            awaitCalls(activity.calls, 1);
            assertEquals("finish 5", activity.calls.get(0));
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // login start caused by its own response.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(code, next);
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void refusedConnectionReachesOnNetError() throws Exception {
        String url = server.url("/api/down").toString();
        // The URL is taken while the server runs, then the server is stopped, so the request meets
        // a refused connection.
        server.shutdown();
        activity.postURL(6, url);
        awaitCalls(activity.calls, 2);
        assertEquals("netError 6", activity.calls.get(0));
    }

    @Test
    public void apiUrlUtilDispatchesByCode() throws Exception {
        final List<String> calls = new ArrayList<>();
        NetBackImp back = new NetBackImp() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                calls.add("success " + jsonObject.optString("data"));
            }

            @Override
            public void onError(String text, String msg) {
                calls.add("error " + text + " " + msg);
            }

            @Override
            public void onFinish() {
                calls.add("finish");
            }
        };
        // Responses are served in queue order, so the first request receives code 0 and the second
        // code 7.
        server.enqueue(new MockResponse().setBody("{\"code\":\"0\",\"data\":\"ok\"}"));
        server.enqueue(new MockResponse().setBody("{\"code\":\"7\",\"msg\":\"no\"}"));
        ApiUrlUtil.postUrl(server.url("/a").toString(), back, "k", "v");
        // Waiting for two entries before the GET keeps the first request's entries ahead of the
        // second's; that is why the error is read at index 2.
        awaitCalls(calls, 2);
        ApiUrlUtil.getUrl(server.url("/b").toString(), back);
        awaitCalls(calls, 4);
        assertEquals("success ok", calls.get(0));
        assertEquals("error 7 no", calls.get(2));
        // A code outside the login-expired set must not open the login screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(calls.contains("finish"));
    }
}
