// Stand-in for the phone's radios and the person holding it, under Robolectric (no phone here): location and
// Bluetooth are on, a runtime permission request is allowed as a person taps allow, Wi-Fi is connected to the home
// router, a scan lists the hotspots of the TCL device stand-ins in soft-AP mode, a request for a hotspot's network
// is answered, and each change of network is broadcast (Wi-Fi state as a sticky broadcast, delivered after
// registerReceiver returns as on Android). The devices' LAN addresses point at this machine. The gallery holds a few
// photos (listed by the MediaStore provider) and the camera app takes a picture when an app asks for one.
package com.evvitia.stub.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Handler;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;

import com.evvitia.stub.device.TclDevice;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fakes the phone's surroundings under Robolectric. The constructor points the haoen and bosheng
 * UDP hosts at loopback when they are unset, turns on GPS and Bluetooth, and joins the home
 * router. allow answers the top activity's latest permission request. tick rebuilds the scan list
 * from the device hotspots and answers Wi-Fi network requests, so both act on whatever state
 * exists when they are called.
 */
public class Phone {

    static {
        SoftapPorts.init();
    }

    /** 宿主缺口：Network 的 socket 工厂解析地址要用 Android 专有的 InetAddress.getAllByNameOnNet(在 robolectric.properties 里登记) */
    @Implements(Network.class)
    public static class ResolvingNetwork extends ShadowNetwork {
        @Implementation
        protected InetAddress[] getAllByName(String host) throws java.net.UnknownHostException {
            // Resolves through the JVM's default resolver whatever network this Network stands
            // for, whereas Android resolves on that network.
            return InetAddress.getAllByName(host);
        }
    }

    /** 宿主缺口：Robolectric 判断是否数字地址时会去解析主机名(查 DNS)，Android 只认 IP 字面量(OSS SDK 据此决定 Host 头) */
    @Implements(className = "libcore.net.InetAddressUtils", isInAndroidSdk = false)
    public static class NumericAddresses {
        @Implementation
        protected static InetAddress parseNumericAddressNoThrow(String address) {
            // Unlike Android, any string containing a colon counts as a literal here and is handed
            // to InetAddress.getByName.
            boolean literal = address.contains(":") || address.matches("((25[0-5]|2[0-4]\\d|1?\\d?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1?\\d?\\d)");
            try {
                return literal ? InetAddress.getByName(address) : null;
            } catch (java.net.UnknownHostException e) {
                return null;
            }
        }
    }

    /** 宿主缺口：Robolectric 在 registerReceiver 里当场送出粘性广播；Android 在它返回后才经主线程送达(在 robolectric.properties 里登记) */
    @Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
    public static class StickyAfterRegister extends ShadowContextImpl {
        @RealObject
        private Context context;

        @Implementation
        protected Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
            if (receiver == null) {
                return super.registerReceiver(null, filter);
            }
            Map<String, Intent> stickies = stickies();
            Map<String, Intent> held = new java.util.LinkedHashMap<>(stickies);
            stickies.clear();
            try {
                super.registerReceiver(receiver, filter);
            } finally {
                stickies.putAll(held);
            }
            Intent first = null;
            for (Intent sticky : held.values()) {
                // Only the action is checked here; Android matches the sticky against the whole
                // filter, including data, type and categories.
                if (filter.matchAction(sticky.getAction())) {
                    first = first == null ? sticky : first;
                    new Handler(Looper.getMainLooper()).post(() -> receiver.onReceive(context, sticky));
                }
            }
            return first;
        }

        @SuppressWarnings("unchecked")
        private static Map<String, Intent> stickies() {
            try {
                java.lang.reflect.Field f = ShadowInstrumentation.class.getDeclaredField("stickyIntents");
                f.setAccessible(true);
                return (Map<String, Intent>) f.get(Shadow.extract(ShadowInstrumentation.getInstrumentation()));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** 家里的路由器：名字与密码 */
    public static final String ROUTER = "home-wifi", PASSWORD = "pw-12345";
    private String router = ROUTER;
    private final Application app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    private final List<ScanResult> near = new ArrayList<>();
    private final Set<ConnectivityManager.NetworkCallback> served = new HashSet<>();
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());

    Phone() {
        for (String kind : new String[]{"haoen", "bosheng"}) {
            if (System.getProperty(kind + ".udp.host") == null) {
                System.setProperty(kind + ".udp.host", "127.0.0.1");
            }
        }
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        TclDevice.router(ROUTER, PASSWORD);
        join(router);
    }

    /** 连上家里的这个路由器 */
    public void home(String ssid) {
        router = ssid;
        join(ssid);
    }

    /** 附近还有这个网络(扫描时看到) */
    public void near(String ssid, String bssid, int mhz) {
        near.add(scanResult(ssid, bssid, mhz));
    }

    /** 界面请求运行时权限：人点"允许" */
    boolean allow(Activity top) {
        ShadowActivity.PermissionsRequest asked = top == null ? null : shadowOf(top).getLastRequestedPermission();
        if (asked == null || !answered.add(asked)) {
            return false;
        }
        // Every requested permission is granted with no choice. The identity set answers each
        // request object once, so a later call for the same request returns false.
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        return true;
    }

    /** 扫描结果随设备的热点变化；应用请求某热点的网络时连上它，放开后回到家里的路由器 */
    void tick() {
        List<ScanResult> scan = new ArrayList<>(near);
        for (TclDevice d : TclDevice.hotspots()) {
            scan.add(scanResult(d.ssid(), d.mac(), 2437));
        }
        shadowOf(wifi).setScanResults(scan);
        Set<ConnectivityManager.NetworkCallback> live = shadowOf(cm).getNetworkCallbacks();
        // Falls back to the home router only when callbacks were dropped and no served callback
        // remains.
        if (served.retainAll(live) && served.isEmpty()) {
            join(router);
        }
        for (ConnectivityManager.NetworkCallback cb : new ArrayList<>(live)) {
            NetworkRequest request = served.contains(cb) ? null : request(cb);
            if (request == null || !(request.getNetworkSpecifier() instanceof WifiNetworkSpecifier)) {
                continue;
            }
            WifiNetworkSpecifier asked = (WifiNetworkSpecifier) request.getNetworkSpecifier();
            for (ScanResult r : scan) {
                // Android asks the user before connecting. Here only the SSID pattern is checked,
                // the first matching scan entry is joined at once, and the callback gets a network
                // numbered 100 plus the served count (the first gets 101).
                if (asked.ssidPatternMatcher.match(r.SSID)) {
                    served.add(cb);
                    join(r.SSID);
                    cb.onAvailable(ShadowNetwork.newInstance(100 + served.size()));
                    break;
                }
            }
        }
    }

    /** 连上该 Wi-Fi，发出网络变化的广播 */
    private void join(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(net);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendStickyBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net).putExtra(WifiManager.EXTRA_WIFI_INFO, info));
    }

    /** 该回调登记时的网络请求(Robolectric 只公开回调本身) */
    private static NetworkRequest request(ConnectivityManager.NetworkCallback cb) {
        try {
            java.lang.reflect.Field callbacks = ShadowConnectivityManager.class.getDeclaredField("networkCallbacks");
            callbacks.setAccessible(true);
            Object registration = ((Map<?, ?>) callbacks.get(null)).get(cb);
            java.lang.reflect.Field request = registration.getClass().getDeclaredField("request");
            request.setAccessible(true);
            return (NetworkRequest) request.get(registration);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static ScanResult scanResult(String ssid, String bssid, int mhz) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.frequency = mhz;
        return r;
    }

    // ---- 相册与相机 ----

    /** 相册：DCIM 里自带几张照片(小 PNG)，媒体库按 MediaStore 的列列出(photo1 最新) */
    private final List<File> photos = gallery(8);

    private List<File> gallery(int n) {
        List<File> files = new ArrayList<>();
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        for (int i = 1; i <= n; i++) {
            File f = new File(dir, "photo" + i + ".png");
            Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xff000000 | i * 0x1f2f3f);
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            files.add(f);
        }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() { return true; }
            // Ignores the URI, projection, selection, arguments and sort order and returns all
            // eight photos in five columns, with photo1 dated 8 and given id 1. Insert, delete and
            // update change nothing, unlike the MediaStore provider.
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME,
                        MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE});
                for (int i = 0; i < photos.size(); i++) {
                    File f = photos.get(i);
                    c.addRow(new Object[]{f.getPath(), f.getName(), photos.size() - i, i + 1, f.length()});
                }
                return c;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        return files;
    }

    /** 相机：应用要拍照(ACTION_IMAGE_CAPTURE)时拍下一张，JPEG 写进它给的文件(EXTRA_OUTPUT)；不是拍照返回 false */
    boolean camera(Intent intent) {
        if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            return false;
        }
        Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes a blank 640x480 JPEG to the output URI's path as a plain file, not through a
        // content resolver.
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }
}
