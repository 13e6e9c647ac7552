/*
 * Tests the home tab: weather, location and rooms for a logged-in user, the trial devices shown
 * when logged out, and nearby Bluetooth devices. Place shadows Geocoder, so any lookup returns
 * whatever locatedIn stored. locatedIn runs before startLoggedIn so that permissions, a GPS fix
 * and that address are already in place when the app locates itself. It also clears the location
 * utility's singleton, so an instance left over from an earlier test is not reused.
 */
package com.evvitia.android.app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evvitia.android.app.AppRun;
import com.evvitia.stub.host.AndroidHost;
import com.evvitia.android.app.R;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Registers Place as a Robolectric shadow for every test in this class.
 */
@Config(shadows = HomeJobsTest.Place.class)
public class HomeJobsTest extends AppRun {

    /** 地址解析：当前位置的地址 */
    @Implements(Geocoder.class)
    public static class Place {
        /**
         * Static, so it is shared across tests: null until locatedIn sets it, and then unchanged
         * until set again.
         */
        static List<Address> found;

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores the coordinates and max and returns the stored list as is.
            return found;
        }
    }

    private String text(int id) {
        return String.valueOf(((TextView) host.current().findViewById(id)).getText());
    }

    private String rows(int id) {
        AdapterView<?> list = host.current().findViewById(id);
        StringBuilder out = new StringBuilder();
        // Concatenates the visible texts of a freshly built view for each position. The adapter
        // check in the loop condition yields an empty string while no adapter is set, so waitFor
        // can poll without a NullPointerException.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) out.append(AndroidHost.visibleTexts(list.getAdapter().getView(i, null, list)));
        return out.toString();
    }

    /** 定位服务开启、已授权、当前位置在北京朝阳 */
    public static void locatedIn(String province, String city, String district) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The coordinates are fixed; only the address names vary with the arguments. The fix is
        // stamped with the current time.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(39.92);
        l.setLongitude(116.44);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea(province);
        a.setLocality(city);
        a.setSubLocality(district);
        a.setLatitude(39.92);
        a.setLongitude(116.44);
        // Any geocoder lookup now returns this one address.
        Place.found = Collections.singletonList(a);
        // 定位单例跨测试保留了上一个应用的客户端
        java.lang.reflect.Field f = com.evvitia.android.app.common.utils.GaodeLocationUtil.class.getDeclaredField("instance");
        f.setAccessible(true);
        // Setting the private static instance field to null drops the object kept from an earlier
        // test.
        f.set(null, null);
    }

    @Test
    public void homeWeatherRoomsAndCity() throws Exception {
        locatedIn("北京市", "北京市", "朝阳区");
        startLoggedIn("13800138001");
        // Zero spaces and zero devices show that a new account's home has loaded.
        assertTrue(host.waitFor(() -> text(R.id.tv_home_msg).equals("空间：0 | 设备：0"), 10000));
        assertEquals("我的家", text(R.id.tv_home_name));
        // 定位到的城市的天气
        assertTrue(host.describe(), host.waitFor(() -> text(R.id.tv_weather).contains("℃"), 10000));
        assertEquals("朝阳区", text(R.id.tv_local));
        // The city code derived from the located district is stored in the static
        // HOME_LOCAL_CITY_CODE.
        assertEquals("101010300", HomeLogicUtil.HOME_LOCAL_CITY_CODE);
        // 空间
        RoomJobsTest.call(HomeUrl.ROOM_ADD, JSON.parseObject("{roomName:'书房'}"));
        host.click(R.id.tv_kongjian);
        assertTrue(host.waitFor(() -> rows(R.id.gridView_def).contains("书房 | 0个设备"), 10000));
        // 选城市
        host.click(R.id.tv_local);
        FamilyLocalActivity local = await(FamilyLocalActivity.class);
        AdapterView<?> cities = local.findViewById(R.id.listView);
        assertTrue(host.waitFor(() -> cities.getAdapter() != null, 10000));
        pick(cities, "上海市");
        pick(cities, "上海市");
        pick(cities, "浦东新区");
        await(MainActivity.class);
        // This is polled rather than read once, because the code may be updated after the home
        // screen has come back.
        assertTrue(host.waitFor(() -> "101020600".equals(HomeLogicUtil.HOME_LOCAL_CITY_CODE), 10000));
        assertEquals("浦东新区", text(R.id.tv_local));
    }

    @Test
    public void loggedOutShowsTheTrialDevices() {
        startToMain();
        assertEquals("请先登录", text(R.id.tv_home_name));
        // With no login the home name asks the user to log in, and three trial devices are listed.
        assertTrue(host.describe(), host.describe().contains("氛围灯 | 体验 | 冰箱 | 体验 | 空调 | 体验"));
    }

    @Test
    public void nearbyBleDeviceOfABrandShowsOnHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH);
        shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.bluetooth.BluetoothAdapter adapter = android.bluetooth.BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // Two scan results are queued: one whose name fits the brand rule and one that does not.
        // The assert below checks that only the first is listed.
        for (String[] d : new String[][]{{"Phone-XYZ", "AA:BB:CC:00:00:02"}, {"EVT-LAMP-01", "AA:BB:CC:00:00:01"}}) {
            android.bluetooth.BluetoothDevice device = adapter.getRemoteDevice(d[1]);
            shadowOf(device).setName(d[0]);
            // ScanResult with no scan record, RSSI -50 and timestamp 0.
            shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new android.bluetooth.le.ScanResult(device, null, -50, 0));
        }
        startLoggedIn("13800138003");
        // 名称合品牌规则的附近蓝牙设备列在本地设备中
        assertTrue(host.describe(), host.waitFor(() -> host.current().findViewById(R.id.tv_local_device).isShown(), 10000));
        host.click(R.id.tv_local_device);
        String near = rows(R.id.gv_equipment_local);
        assertTrue(near, near.contains("EVT-LAMP-01") && !near.contains("Phone-XYZ"));
    }
}
