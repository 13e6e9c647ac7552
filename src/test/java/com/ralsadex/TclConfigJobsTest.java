/*
 * Runs end-to-end provisioning tests through the app's screens and TCLConfigNetManager, against
 * the inherited simulated cloud and a TclDevice simulator. There is one case per transport: SoftAP
 * over UDP, router mode, XMPP over TCP and BLE, plus a device that never answers. Each test
 * creates and starts a device, drives login, the scan page and the Wi-Fi page through toWifiSet,
 * then waits either for a page change or for the statuses and results collected by callback(). The
 * @Before step gives each test a fresh BLE client singleton, and the @After step stops
 * provisioning and the device.
 */
package com.ralsadex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.GridView;

import com.evvitia.android.app.AppRun;
import com.evvitia.android.app.R;
import com.evvitia.android.app.equipment.BlueScanActivity;
import com.evvitia.android.app.equipment.ConnectFaileActivity;
import com.evvitia.android.app.equipment.ConnectSuccessActivity;
import com.evvitia.android.app.equipment.WifisetActivity;
import com.evvitia.android.app.home.model.EquipmentModel;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.stub.device.TclDevice;
import com.evvitia.stub.host.Phone;
import com.ralsadex.confignet.manager.TCLConfigNetManager;
import com.ralsadex.libsoftap.api.ConfigResult;
import com.ralsadex.libsoftap.bean.ConfigNetInfo;
import com.ralsadex.libsoftap.bean.TCLDeviceInfo;
import com.ralsadex.libsoftap.callback.ConfigNetCallback;
import com.ralsadex.libsoftap.callback.SearchCallBack;
import com.ralsadex.libsoftap.router.RouterWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TCL 配网：应用经 TCLConfigNetManager 搜索、配网，对着云端替身与设备替身
 */
public class TclConfigJobsTest extends AppRun {

    private static final String ROUTER = Phone.ROUTER;

    private TclDevice device;
    /**
     * Thread-safe lists, because the test thread reads them inside waitFor while the provisioning
     * callbacks append to them.
     */
    private final List<Integer> statuses = new CopyOnWriteArrayList<>();
    private final List<ConfigResult> results = new CopyOnWriteArrayList<>();

    /** 配网库的蓝牙客户端是进程内单例，记着初始化它的应用与蓝牙适配器；每个测试的应用是新的，由应用重新初始化它 */
    @Before
    public void newBleClient() throws Exception {
        java.lang.reflect.Field instance = com.ralsadex.libsoftap.ble.BleClient.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopDevice() {
        // Provisioning is stopped before the simulator. device is null only if creating it threw.
        TCLConfigNetManager.getInstance().stopConfigNet();
        if (device != null) device.stop();
    }

    /** 搜索列出设备，点它、填 Wi-Fi，经设备热点(udp)配网，绑定后到成功页 */
    @Test
    public void softApDeviceListedThenConfiguredToSuccess() throws Exception {
        // The last constructor flag is true only in the XMPP test below. The 12-hex-digit value is
        // compared later with the mac of the bound EquipmentModel.
        device = new TclDevice(cloud, "p_aircon", "tcl_ac_a1b2c3", "a4b1c2d3e4f5", false).start();
        configuredToSuccess("13800000101");
        // The simulator keeps the router SSID and password it received, so these checks show what
        // actually reached the device.
        assertEquals(ROUTER, device.routerSsid());
        assertEquals(Phone.PASSWORD, device.routerPwd());
    }

    /** 路由器模式：扫描里看到设备的 Wi-Fi，手机取它的配置页，设备报到后绑定，到成功页 */
    @Test
    public void routerModeDeviceConfiguredToSuccess() throws Exception {
        // routerMode() is applied before start().
        device = new TclDevice(cloud, "p_curtain", "tcl_curtain_c1c2c3", "c0c1c2c3c4c5", false).routerMode().start();
        configuredToSuccess("13800000104");
    }

    /** searchDevice 找到设备，stopSearchDevice 后不再回调；XMPP 设备经 tcp 收到路由信息，局域网搜到后绑定 */
    @Test
    public void searchStopsThenXmppDeviceBindsOverTcp() throws Exception {
        device = new TclDevice(cloud, "p_tv", "tcl_tv_0a0b0c", "0a0b0c0d0e0f", true).start();
        // toWifiSet has already picked the device on screen; the token it returns is what
        // startConfigNet needs below.
        String token = toWifiSet("13800000102");
        List<TCLDeviceInfo> found = new CopyOnWriteArrayList<>();
        // The name pattern accepts names such as tcl_tv_0a0b0c and is passed again inside
        // ConfigNetInfo below.
        TCLConfigNetManager.getInstance().searchDevice(20, "tcl_[a-zA-Z0-9]+_[a-zA-Z0-9]+", new SearchCallBack() {
            @Override
            public void onFindDevice(SearchStatus searchStatus, List<TCLDeviceInfo> list) {
                found.addAll(list);
            }

            @Override
            public void onProgressChange(int msg) {
            }

            @Override
            public void onWifiStatusChange(WifiStatus wifiStatus) {
            }

            @Override
            public void onBluetoothStatusChange(BluetoothStatus bluetoothStatus) {
            }
        });
        // Example: the simulator's BSSID 0a0b0c0d0e0f gives the mac 0d0e0f.
        assertTrue(host.waitFor(() -> !found.isEmpty(), 5000));
        // 热点设备的 mac 取 BSSID 的后 6 位
        assertEquals("0d0e0f", found.get(0).getMac());
        TCLConfigNetManager.getInstance().stopSearchDevice();
        found.clear();
        // After stopping, a new matching hotspot appears and 21 seconds of simulated time pass,
        // beyond the 20 given to searchDevice; the list must stay empty.
        host.phone.near("tcl_tv_ffffff", "ffffffffffff", 2437);
        host.advance(21000);
        assertTrue(found.isEmpty());

        // The device is named by its SSID and the mac found during the search.
        TCLConfigNetManager.getInstance().startConfigNet(new TCLDeviceInfo(device.ssid(), "0d0e0f"), new ConfigNetInfo(ROUTER, Phone.PASSWORD, 0, "tcl_[a-zA-Z0-9]+_[a-zA-Z0-9]+"), token, callback());
        // fast is false, so only real time passes. The collected statuses are printed if the wait
        // fails.
        assertTrue(statuses.toString(), runUntil(() -> !results.isEmpty(), 60000, false));
        assertTrue(results.get(0).success());
        assertEquals(Phone.PASSWORD, device.routerPwd());
        // 连设备热点 200/220，发路由信息 300/310，回路由器 400/420，发现设备 500，绑定 600
        assertTrue(statuses.toString(), statuses.containsAll(java.util.Arrays.asList(200, 220, 300, 310, 400, 420, 500, 600)));
    }

    /** 设备一直不应答：配网以失败结束，到失败页 */
    @Test
    public void silentDeviceEndsOnFailurePage() throws Exception {
        device = new TclDevice(cloud, "p_aircon", "tcl_ac_d0d0d0", "d0d1d2d3d4d5", false).silent().start();
        toWifiSet("13800000103");
        host.click(R.id.tv_next);
        // fast is true: each poll also advances one simulated second, so the library's own
        // timeouts can expire within the 120-second real limit. A null routerSsid proves that
        // nothing reached the device.
        assertTrue(host.describe(), runUntil(() -> host.current() instanceof ConnectFaileActivity, 120000, true));
        assertEquals(null, device.routerSsid());
    }

    /** 蓝牙设备：广播被搜到、列出，点它、填 Wi-Fi，经蓝牙(协商密钥、加密)送路由信息，设备连上路由器报到，绑定后到成功页 */
    @Test
    public void bleDeviceConfiguredToSuccess() throws Exception {
        // ble() is used in place of start().
        device = new TclDevice(cloud, "p_fridge", "tcl_fridge_a1b2c3", "b4e1f2a1b2c3", false).ble();
        configuredToSuccess("13800000105");
        assertEquals(Phone.PASSWORD, device.routerPwd());
    }

    /** 到 Wi-Fi 设置页，填家里路由器的密码，下一步，配网到成功页，绑定的是这台设备 */
    private void configuredToSuccess(String phone) {
        toWifiSet(phone);
        ((EditText) host.current().findViewById(R.id.et_password)).setText(Phone.PASSWORD);
        host.click(R.id.tv_next);
        assertTrue(host.describe(), runUntil(() -> host.current() instanceof ConnectSuccessActivity, 60000, false));
        // The success page's intent carries the bound EquipmentModel under "item"; its mac must
        // equal the simulator's.
        assertEquals(device.mac(), ((EquipmentModel) host.current().getIntent().getSerializableExtra("item")).getMac());
    }

    /** 登录，打开添加设备(搜索)，设备热点出现在扫描结果里，列表里点它，取品牌令牌后到 Wi-Fi 设置页；返回令牌 */
    private String toWifiSet(String phone) {
        startLoggedIn(phone);
        host.click(R.id.iv_tab_3);
        BlueScanActivity scan = await(BlueScanActivity.class);
        // Waits for the library's LAN device list to be non-empty, then advances 21 simulated
        // seconds before reading the grid, which must then hold exactly one entry.
        assertTrue(host.waitFor(() -> !com.ralsadex.libsoftap.search.LocalDeviceMgr.get().getLanDevices().isEmpty(), 10000));
        host.advance(21000);
        GridView grid = scan.findViewById(R.id.nsGv);
        assertEquals(1, grid.getAdapter().getCount());
        assertTrue(com.evvitia.stub.host.AndroidHost.visibleTexts(grid).contains("智能"));
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // settle lets the work posted by the click run before the test waits for the next page.
        host.settle();
        await(WifisetActivity.class);
        ((EditText) host.current().findViewById(R.id.et_name)).setText(ROUTER);
        // The token is read from the category model that HomeLogicUtil kept for this connection.
        return HomeLogicUtil.connectDeviceModule.getCategoryModel().getToken();
    }

    /** 跑到条件成立(fast 时每轮另快进 1 秒) */
    private boolean runUntil(java.util.function.BooleanSupplier done, long ms, boolean fast) {
        // Polls done until it holds or ms pass. With fast, each poll first moves the simulated
        // clock on by 1000 ms.
        return host.waitFor(() -> {
            if (fast) host.advance(1000);
            return done.getAsBoolean();
        }, ms);
    }

    private ConfigNetCallback callback() {
        // Only status changes and the final result are recorded; web-view jumps and dispatch maps
        // are ignored.
        return new ConfigNetCallback() {
            @Override
            public void onConfigStatusChanged(int status) {
                statuses.add(status);
            }

            @Override
            public void onConfigFinish(ConfigResult configResult) {
                results.add(configResult);
            }

            @Override
            public void onJumpWebView(RouterWebView webView) {
            }

            @Override
            public void onProcessDispatch(Map<String, Object> map, int... status) {
            }
        };
    }

}
