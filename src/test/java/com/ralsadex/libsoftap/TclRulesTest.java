/*
 * Checks the rules the provisioning library relies on. These cover parsing device answers in JSON
 * and XML, BLE key agreement and AES framing, a BLE run with a wrong router password against the
 * TclDevice simulator, the action list built for each protocol, action timeouts, and router-bind
 * failure messages. Private methods (buildActions, onActionEnd) are reached through reflection.
 * The timeout test changes a process-wide ActionTimeOutParam and puts it back in a finally block,
 * so other tests keep seeing the default values.
 */
package com.ralsadex.libsoftap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import android.util.Pair;

import com.evvitia.stub.device.TclDevice;
import com.evvitia.stub.host.SoftapPorts;
import com.ralsadex.libsoftap.action.ActionTimeOutParam;
import com.ralsadex.libsoftap.action.BindDeviceAction;
import com.ralsadex.libsoftap.action.BindRouterAction;
import com.ralsadex.libsoftap.action.FindDeviceAction;
import com.ralsadex.libsoftap.action.SendRouteInfoAction;
import com.ralsadex.libsoftap.api.ConfigClient;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.api.ConfigResult;
import com.ralsadex.libsoftap.api.ConfigStateListener;
import com.ralsadex.libsoftap.ble.BleClient;
import com.ralsadex.libsoftap.ble.encypt.AESUtils;
import com.ralsadex.libsoftap.ble.encypt.ByteUtil;
import com.ralsadex.libsoftap.ble.encypt.CurveHelper;
import com.ralsadex.libsoftap.ble.encypt.SendDataUtil;
import com.ralsadex.libsoftap.bean.DeviceInfo;
import com.ralsadex.libsoftap.core.TclNewConfigEngine;
import com.ralsadex.libsoftap.core.TclNewConfigFlow;
import com.ralsadex.libsoftap.core.UdpResponseParser;
import com.ralsadex.libsoftap.router.RouterWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 配网所依据的规则：设备应答的两种格式、蓝牙配网的加密、各协议的配网动作、动作超时
 */
@RunWith(RobolectricTestRunner.class)
public class TclRulesTest {

    static {
        // Runs once when the class loads, before any test in it.
        SoftapPorts.init();
    }

    @Test
    public void deviceAnswersInJsonAndXml() {
        // A searchAck answer: tid, devMac and devIp are read from params.
        DeviceInfo json = UdpResponseParser.parseJsonDeviceInfo("{\"msgId\":\"1\",\"method\":\"searchAck\",\"params\":{\"productKey\":\"pk1\",\"tid\":\"t1\",\"devMac\":\"a1b2c3\",\"devIp\":\"10.0.0.9\"}}");
        assertEquals("t1|a1b2c3|10.0.0.9", json.getTid() + "|" + json.getDevMac() + "|" + json.getDevIp());
        // Only params.tid, with no msgId or method, is expected to give null rather than a partial
        // DeviceInfo.
        assertNull(UdpResponseParser.parseJsonDeviceInfo("{\"params\":{\"tid\":\"t1\"}}"));
        // xml：属性或子节点；resetFlag 不为 1(不在待绑定)与缺 tid 的包被上报并丢弃
        assertEquals("t2", UdpResponseParser.parseXmlDeviceInfo("<searchResp tid=\"t2\" devMac=\"d4e5f6\" resetFlag=\"1\"/>", false, null).getTid());
        assertEquals("d4e5f6", UdpResponseParser.parseXmlDeviceInfo("<searchResp><tid>t3</tid><devMac>d4e5f6</devMac><resetFlag>1</resetFlag></searchResp>", false, null).getDevMac());
        List<String> reports = new ArrayList<>();
        // The reporter receives (mac, msg, type): resetFlag 0 is reported with type 2 and a
        // missing tid with type 1, in call order, as the list checked below shows.
        assertNull(UdpResponseParser.parseXmlDeviceInfo("<searchResp tid=\"t4\" devMac=\"d4e5f6\" resetFlag=\"0\"/>", false, (mac, msg, type) -> reports.add(mac + ":" + type)));
        assertNull(UdpResponseParser.parseXmlDeviceInfo("<searchResp devMac=\"d4e5f6\" resetFlag=\"1\"/>", false, (mac, msg, type) -> reports.add(mac + ":" + type)));
        assertEquals("[d4e5f6:2, d4e5f6:1]", reports.toString());
        // 子设备不看 resetFlag
        assertEquals("t5", UdpResponseParser.parseXmlDeviceInfo("<searchResp tid=\"t5\" devMac=\"d4e5f6\"/>", true, null).getTid());
        // 配网应答：udp json 的 mac，tcp xml 的结果码与 mac
        assertEquals("e4f5a6", UdpResponseParser.parseConfigJson("{\"method\":\"setAck\",\"params\":{\"code\":\"0\",\"mac\":\"e4f5a6\"}}"));
        // A reportStatus message, not setAck, is expected to give no mac.
        assertNull(UdpResponseParser.parseConfigJson("{\"method\":\"reportStatus\"}"));
        // The pair holds the result code first and devMac second.
        Pair<String, String> xml = UdpResponseParser.parseConfigXml("<setResp result=\"0\" devMac=\"e4f5a6\"/>");
        assertEquals("0/e4f5a6", xml.first + "/" + xml.second);
    }

    @Test
    public void bleKeyAgreementAndAesRoundTrip() throws Exception {
        // Two independent key pairs: one plays the app, the other the device firmware.
        CurveHelper app = new CurveHelper(), firmware = new CurveHelper();
        assertEquals(64, app.getSendPublicKey().length);
        // Each side converts the other's sent public key, then runs ECDH with its own private key.
        // Equal byte arrays show that both sides reach the same secret.
        byte[] appSide = app.calculateECDH(app.getPrivateKey(), app.readPublicKey(app.handleBtPublicKey(firmware.getSendPublicKey())));
        byte[] fwSide = firmware.calculateECDH(firmware.getPrivateKey(), firmware.readPublicKey(firmware.handleBtPublicKey(app.getSendPublicKey())));
        assertArrayEquals(appSide, fwSide);

        AESUtils.setCommonKey(appSide);
        // Pads to a multiple of 16. This 31-byte JSON becomes 32 bytes, and bytesToStrNoZero is
        // expected to drop the padding again on the way back.
        byte[] plain = ByteUtil.bytesLengthTo16("{\"ssid\":\"home\",\"password\":\"pw\"}".getBytes());
        assertEquals(0, plain.length % 16);
        byte[] frame = SendDataUtil.getSendData(AESUtils.encrypt(plain, AESUtils.getCommonKey(), AESUtils.getVector()));
        // The frame is one type byte, then the body length as two big-endian bytes, then the
        // ciphertext; the length equals the frame size minus 3.
        assertEquals(SendDataUtil.APP_SEND_DATA, frame[0]);
        assertEquals(frame.length - 3, ((frame[1] & 0xff) << 8) | (frame[2] & 0xff));
        byte[] body = java.util.Arrays.copyOfRange(frame, 3, frame.length);
        // Decrypts using only what the firmware side holds: the shared secret as key and its first
        // 16 bytes as the vector.
        assertEquals("{\"ssid\":\"home\",\"password\":\"pw\"}", ByteUtil.bytesToStrNoZero(AESUtils.decrypt(body, appSide, java.util.Arrays.copyOf(fwSide, 16))));
    }

    /** 蓝牙配网、路由器密码错：设备经协商的密钥收下路由信息，连不上路由器，经蓝牙报告 13/15；配网连上蓝牙(201/210)、等推送(602)后报密码错误(302) */
    @Test
    public void bleDeviceReportOfWrongPasswordIs302() throws Exception {
        // The default adapter is shadowed as enabled before BleClient is initialised with the
        // application.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BleClient.getInstance().init(RuntimeEnvironment.getApplication());
        // The simulated home router expects pw-12345, while the request below sends wrong-pw.
        TclDevice.router("home-wifi", "pw-12345");
        TclDevice device = new TclDevice(null, "p_fridge", "tcl_fridge_0c0c0c", "0a0b0c0c0c0c", false).ble();
        List<Integer> statuses = new CopyOnWriteArrayList<>();
        ConfigClient client = new ConfigClient(RuntimeEnvironment.getApplication());
        client.setConfigStateListener(new ConfigStateListener() {
            @Override
            public void onConfigFinish(ConfigResult result) {
            }

            @Override
            public void onConfigStatusChanged(int status, String msg) {
                statuses.add(status);
            }

            @Override
            public void onJumpWebView(RouterWebView result) {
            }
        });
        ConfigRequest request = new ConfigRequest();
        request.protocolType = "MQTTV1";
        request.protocolParam = "ble";
        // The request's MAC is colon-separated upper case; the simulator was given 0a0b0c0c0c0c.
        request.mac = "0A:0B:0C:0C:0C:0C";
        request.routeSsid = "home-wifi";
        request.routePwd = "wrong-pw";
        request.bindCode = "b1";
        client.startConfig(request);
        // At most 300 rounds: each idles the main looper for 100 ms of simulated time and sleeps
        // 20 ms of real time. The loop stops as soon as 302 is reported, so it runs at most about
        // 30 simulated seconds.
        for (int i = 0; i < 300 && !statuses.contains(302); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The client is stopped before the checks, so no further status arrives while they run.
        client.stop();
        // The device stores the password exactly as sent, even though it cannot join the router
        // with it.
        assertEquals("wrong-pw", device.routerPwd());
        assertTrue(statuses.toString(), statuses.containsAll(Arrays.asList(201, 210, 602, 302)));
    }

    @Test
    public void actionsPerProtocol() throws Exception {
        // An empty protocolParam with MQTTV1 gives the SoftAP chain. ble and bt_fast give the same
        // list. A known deviceId (dev1 below) leaves only BindDeviceAction.
        assertEquals("[GetBindCodeAction, NewConnectApAction, SendRouteInfoAction, EnsureConnectAction, GetBindInfoAction, WaitPushAction, GetBindInfoAction]",
                actions("MQTTV1", "", null));
        assertEquals("[NewConnectApAction, SendRouteInfoAction, NewBackToRouteAction, FindDeviceAction, BindDeviceAction]", actions("XMPP", "", null));
        assertEquals("[GetBindCodeAction, NewConnectBleAction, WaitPushAction, GetBindInfoAction]", actions("MQTTV1", "ble", null));
        assertEquals("[GetBindCodeAction, NewConnectBleAction, WaitPushAction, GetBindInfoAction]", actions("MQTTV1", "bt_fast", null));
        assertEquals("[GetBindCodeAction, BindRouterAction]", actions("MQTTV1", "router", null));
        assertEquals("[FindDeviceAction, BindDeviceAction]", actions("MQTTV1", "wired", null));
        assertEquals("[GetBindCodeAction, AuthConfigNetAction, WaitPushAction, GetBindInfoAction]", actions("MQTTV1", "distributed", null));
        assertEquals("[BindDeviceAction]", actions("XMPP", "", "dev1"));
    }

    @Test
    public void actionTimeOutsAndTheirSetting() {
        // A new FindDeviceAction(true) waits 60000 ms. SendRouteInfoAction waits 20000 ms when its
        // flag is false and 600000 ms when it is true.
        assertEquals(60000, new FindDeviceAction(true).timeout());
        assertEquals(ActionTimeOutParam.DEFAULT_TIMEOUT, new BindDeviceAction().timeout());
        assertEquals(20000, new SendRouteInfoAction(false).timeout());
        assertEquals(600000, new SendRouteInfoAction(true).timeout());
        // The calls chain. The checks show id 102 reaching FindDeviceAction(false) and id 101
        // reaching BindDeviceAction, while id 7 leaves getParam(7) at the default.
        new ConfigClient(RuntimeEnvironment.getApplication()).setActionTimeOut(102, 5000).setActionTimeOut(101, 4000).setActionTimeOut(7, 1);
        try {
            assertEquals(5000, new FindDeviceAction(false).timeout());
            assertEquals(4000, new BindDeviceAction().timeout());
            assertEquals(ActionTimeOutParam.DEFAULT_TIMEOUT, ActionTimeOutParam.get().getParam(7));
        } finally {
            // Restores the shared values so that later tests see the timeouts this test first
            // expected.
            ActionTimeOutParam.get().setParam(102, 60000);
            ActionTimeOutParam.get().setParam(101, ActionTimeOutParam.DEFAULT_TIMEOUT);
        }
    }

    /** 路由器模式：路由器页面报绑定失败时，动作以各自的错误结束(3 已被他人绑定，其它为绑定失败) */
    @Test
    public void routerBindFailuresEndTheAction() throws Exception {
        Method end = BindRouterAction.class.getDeclaredMethod("onActionEnd");
        end.setAccessible(true);
        for (String[] c : new String[][]{{"3", "路由设备被他人绑定"}, {"2", "路由设备绑定失败"}}) {
            BindRouterAction action = new BindRouterAction();
            // State "3" and state "2" are fed in with an empty first argument; onActionEnd must
            // then throw.
            action.showBindResult("", c[0]);
            try {
                end.invoke(action);
                throw new AssertionError("no failure for state " + c[0]);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // Reflection wraps the thrown error in InvocationTargetException; its cause's
                // message is "[2, " followed by the text for that state.
                assertEquals("[2, " + c[1] + "]", e.getCause().getMessage());
            }
        }
    }

    /** ConfigClient 的配网线程为该请求排出的动作 */
    private static String actions(String protocolType, String protocolParam, String deviceId) throws Exception {
        ConfigRequest request = new ConfigRequest();
        request.protocolType = protocolType;
        request.protocolParam = protocolParam;
        request.deviceId = deviceId;
        // A fresh engine around a flow around a new ConfigClient, so no earlier request affects
        // the list.
        TclNewConfigEngine engine = new TclNewConfigEngine(new TclNewConfigFlow(new ConfigClient(RuntimeEnvironment.getApplication())));
        Method build = TclNewConfigEngine.class.getDeclaredMethod("buildActions", ConfigRequest.class);
        build.setAccessible(true);
        List<String> names = new ArrayList<>();
        for (Object action : (List<?>) build.invoke(engine, request)) {
            // Only simple class names are compared, in the order buildActions returns them.
            names.add(action.getClass().getSimpleName());
        }
        return names.toString();
    }
}
