// Stand-in for a TCL device's firmware (no device here): on 127.0.0.1 it answers the LAN search (UDP, XML and JSON
// forms), takes the router's SSID and password in soft-AP mode (UDP JSON for MQTT devices, TCP XML for XMPP devices),
// replies with its MAC, and once on the router reports itself to the TCL cloud stand-in. In router mode it is already
// on the router and serves the router's configuration page at softap.router.url, reporting itself online when asked.
// A BLE device (protocolParams ble) advertises on Robolectric's Bluetooth shadows instead, agrees a key with the phone
// (ECDH), takes the AES-encrypted router SSID and password over GATT, answers, and reports whether it joined the router.
package com.evvitia.stub.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evvitia.stub.cloud.CloudServer;

import java.io.Closeable;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TCL 设备替身。端口取自与配网库相同的设置项：softap.device.ip / softap.device.port(配网口)，
 * softap.search.port(搜索口)，softap.search.listen.port(搜索应答发往手机的端口)。
 */
public class TclDevice {

    /** 正在运行的设备替身 */
    private static final List<TclDevice> RUNNING = new CopyOnWriteArrayList<>();
    /** 附近的路由器(名 → 密码)：设备只连得上名与密码都对的 */
    private static final Map<String, String> ROUTERS = new ConcurrentHashMap<>();

    private final CloudServer cloud;
    private final String productKey, ssid, mac, deviceId;
    private final boolean xmpp;
    private final InetAddress ip;
    private final int port = Integer.getInteger("softap.device.port", 10000);
    private final int searchPort = Integer.getInteger("softap.search.port", 10075);
    private final int answerPort = Integer.getInteger("softap.search.listen.port", 10074);
    private DatagramSocket search, config;
    private ServerSocket tcp;
    private volatile String routerSsid, routerPwd, bindCode;
    private volatile boolean silent;
    private com.sun.net.httpserver.HttpServer routerPage;

    public TclDevice(CloudServer cloud, String productKey, String ssid, String mac, boolean xmpp) throws Exception {
        this.cloud = cloud;
        this.productKey = productKey;
        this.ssid = ssid;
        this.mac = mac;
        this.deviceId = "tcl" + mac;
        this.xmpp = xmpp;
        this.ip = InetAddress.getByName(System.getProperty("softap.device.ip", "127.0.0.1"));
    }

    public String ssid() {
        return ssid;
    }

    public String mac() {
        return mac;
    }

    public String deviceId() {
        return deviceId;
    }

    /** 收到的路由器名与密码 */
    public String routerSsid() {
        return routerSsid;
    }

    public String routerPwd() {
        return routerPwd;
    }

    /** 附近有这台路由器 */
    public static void router(String ssid, String password) {
        ROUTERS.put(ssid, password);
    }

    /** 处于热点模式(还没收到路由器信息)的设备：手机扫描时看到它们的热点 */
    public static List<TclDevice> hotspots() {
        List<TclDevice> l = new ArrayList<>();
        for (TclDevice d : RUNNING) {
            if (d.routerSsid == null) l.add(d);
        }
        return l;
    }

    /** 不应答配网(故障设备) */
    public TclDevice silent() {
        silent = true;
        return this;
    }

    /** 路由器模式：设备自己的 Wi-Fi 一直可见(扫描里有它)；手机经 softap.router.url 的配置页取设备号 */
    public TclDevice routerMode() throws Exception {
        java.net.URL url = new java.net.URL(System.getProperty("softap.router.url"));
        routerPage = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress(ip, url.getPort()), 4);
        routerPage.createContext("/", ex -> {
            // 配置接口答设备号与管理页地址(RouterWebView 载入的页)；设备随即向云端报到
            boolean config = ex.getRequestURI().getPath().equals(url.getPath());
            if (config) cloud.tclOnline(deviceId, ssid, mac, null);
            byte[] b = (config ? obj("code", "0", "data", obj("url", "http://" + ip.getHostAddress() + ":" + url.getPort() + "/", "deviceId", deviceId)).toJSONString()
                    : "<html><body>" + ssid + "</body></html>").getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        return this;
    }

    public TclDevice start() throws Exception {
        search = new DatagramSocket(new InetSocketAddress(ip, searchPort));
        loop("tcl-search", this::searchLoop);
        if (routerPage != null) {
            routerPage.start();
        } else if (xmpp) {
            tcp = new ServerSocket(port, 4, ip);
            loop("tcl-tcp", this::tcpLoop);
        } else {
            config = new DatagramSocket(new InetSocketAddress(ip, port));
            loop("tcl-udp", this::udpLoop);
        }
        RUNNING.add(this);
        return this;
    }

    public void stop() {
        RUNNING.remove(this);
        if (routerPage != null) routerPage.stop(0);
        for (Closeable c : new Closeable[]{search, config, tcp}) {
            try {
                if (c != null) c.close();
            } catch (Exception ignored) {
            }
        }
    }

    private interface Body {
        void run() throws Exception;
    }

    private static void loop(String name, Body body) {
        Thread t = new Thread(() -> {
            try {
                while (true) body.run();
            } catch (Exception closed) {
                // 套接字关闭，停止
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    /** 局域网搜索：xml 探测包答 searchResp(不带 productKey，手机按有无 productKey 区分两种应答)，json 探测包答 searchAck，发往手机的监听端口 */
    private void searchLoop() throws Exception {
        DatagramPacket in = receive(search);
        String req = text(in);
        String answer;
        if (req.startsWith("<searchDevice")) {
            answer = "<searchResp tid=\"" + deviceId + "\" devName=\"" + ssid + "\" category=\"" + category() + "\" devMac=\"" + shortMac()
                    + "\" devIp=\"" + ip.getHostAddress() + "\" devPort=\"" + port + "\" resetFlag=\"1\" version=\"1.0\"/>";
        } else if (req.contains("searchReq")) {
            JSONObject q = JSON.parseObject(req);
            answer = obj("msgId", q.getString("msgId"), "method", "searchAck", "version", q.getString("version"),
                    "params", obj("productKey", productKey, "tid", deviceId, "devMac", shortMac(), "devIp", ip.getHostAddress(),
                            "devPort", String.valueOf(port), "version", "1.0", "devName", ssid, "category", category())).toJSONString();
        } else {
            return;
        }
        send(search, answer, new InetSocketAddress(in.getAddress(), answerPort));
    }

    /** MQTT 设备：收 setReq(json)，答 setAck 带 mac，发回对方端口；应答重发几次(udp 会丢) */
    private void udpLoop() throws Exception {
        DatagramPacket in = receive(config);
        JSONObject req = JSON.parseObject(text(in));
        if (silent || !"setReq".equals(req.getString("method")) || req.getJSONObject("params") == null) {
            return;
        }
        JSONObject p = req.getJSONObject("params");
        boolean first = routerSsid == null;
        take(p.getString("ssid"), p.getString("password"), p.getString("bindCode"));
        if (!first) {
            return;
        }
        SocketAddress to = in.getSocketAddress();
        String ack = obj("msgId", req.getString("msgId"), "method", "setAck", "version", req.getString("version"),
                "params", obj("code", "0", "mac", shortMac())).toJSONString();
        new Thread(() -> {
            try {
                for (int i = 0; i < 6; i++) {
                    send(config, ack, to);
                    Thread.sleep(1000);
                }
            } catch (Exception ignored) {
            }
            online();
        }, "tcl-ack").start();
    }

    /** XMPP 设备：收 &lt;setReq&gt;&lt;ssid/&gt;&lt;password/&gt;&lt;/setReq&gt;，答一行 setResp 带 devMac */
    private void tcpLoop() throws Exception {
        try (Socket s = tcp.accept()) {
            Reader r = new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8);
            StringBuilder b = new StringBuilder();
            for (int c; b.indexOf("</setReq>") < 0 && (c = r.read()) >= 0; ) b.append((char) c);
            if (silent || b.indexOf("</setReq>") < 0) {
                return;
            }
            take(tag(b, "ssid"), tag(b, "password"), null);
            OutputStream out = s.getOutputStream();
            out.write(("<setResp result=\"0\" devMac=\"" + shortMac() + "\"/>\n").getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
        online();
    }

    private void take(String ssid, String pwd, String code) {
        routerSsid = ssid;
        routerPwd = pwd;
        bindCode = code;
    }

    /** 连上路由器(名与密码对时)，向云端报到 */
    private void online() {
        if (routerPwd != null && routerPwd.equals(ROUTERS.get(routerSsid))) {
            cloud.tclOnline(deviceId, ssid, mac, bindCode);
        }
    }

    /** 应答里的 mac：后 6 位(与手机从热点 BSSID 取的一致) */
    private String shortMac() {
        return mac.substring(mac.length() - 6);
    }

    private String category() {
        String[] parts = ssid.split("_");
        return parts.length > 1 ? parts[1] : ssid;
    }

    private static String tag(CharSequence xml, String key) {
        Matcher m = Pattern.compile("<" + key + ">([^<]*)</" + key + ">").matcher(xml);
        return m.find() ? m.group(1) : "";
    }

    private static DatagramPacket receive(DatagramSocket s) throws Exception {
        DatagramPacket p = new DatagramPacket(new byte[2048], 2048);
        s.receive(p);
        return p;
    }

    private static String text(DatagramPacket p) {
        return new String(p.getData(), p.getOffset(), p.getLength(), StandardCharsets.UTF_8).trim();
    }

    private static void send(DatagramSocket s, String text, SocketAddress to) throws Exception {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        s.send(new DatagramPacket(b, b.length, to));
    }

    // ------------------------------------------------------------ 蓝牙配网

    /** 配网服务(加密版)：手机写入的特征、设备指示的特征及其配置描述符 */
    private static final UUID BLE_SERVICE = UUID.fromString("0000f200-0000-1000-8000-00805f9b34fb"),
            BLE_WRITE = UUID.fromString("0000f201-0000-1000-8000-00805f9b34fb"),
            BLE_INDICATE = UUID.fromString("0000f202-0000-1000-8000-00805f9b34fb"),
            CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /** 空中的收发：设备的应答像经无线到达一样，在手机的主线程上稍后送到 */
    private Handler air;
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic indicate;
    private byte[] bleKey;

    /** 以蓝牙配网开机(不开热点)：广播名为 ssid、厂商数据末 6 字节为 mac，手机连上时提供配网服务 */
    public TclDevice ble() {
        air = new Handler(Looper.getMainLooper());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        android.bluetooth.BluetoothDevice me = adapter.getRemoteDevice(mac.toUpperCase().replaceAll("(..)(?!$)", "$1:"));
        shadowOf(me).setName(ssid);
        shadowOf(me).setGattConnectionInterceptor(this::bleConnect);
        byte[] name = ssid.getBytes(StandardCharsets.UTF_8), id = new byte[6];
        for (int i = 0; i < 6; i++) id[i] = (byte) Integer.parseInt(mac.substring(2 * i, 2 * i + 2), 16);
        java.nio.ByteBuffer ad = java.nio.ByteBuffer.allocate(3 + 2 + name.length + 4 + id.length);
        ad.put(new byte[]{2, 0x01, 0x06}).put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        ad.put((byte) (id.length + 3)).put((byte) 0xff).put(new byte[]{0x0f, 0x06}).put(id);
        // A real advertiser is heard again and again with a changing signal strength; here one
        // scan result is added once, with a fixed rssi of -50 and a timestamp of 0.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(me, ScanRecord.parseFromBytes(ad.array()), -50, 0));
        return this;
    }

    /** 手机发起连接：提供服务，随后连上 */
    private void bleConnect(BluetoothGatt g) {
        BluetoothGattService service = new BluetoothGattService(BLE_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(BLE_WRITE, BluetoothGattCharacteristic.PROPERTY_WRITE,
                BluetoothGattCharacteristic.PERMISSION_WRITE) {
            // The frame reaches the device as soon as the app sets this characteristic's value,
            // whether or not it then calls writeCharacteristic; on Android, setValue only changes
            // the local copy and nothing goes out until the write.
            @Override
            public boolean setValue(byte[] value) {
                // 手机写入的一帧：写完成后设备处理
                byte[] frame = value.clone();
                air.post(() -> bleReceive(frame));
                return super.setValue(value);
            }
        });
        BluetoothGattCharacteristic out = new BluetoothGattCharacteristic(BLE_INDICATE, BluetoothGattCharacteristic.PROPERTY_INDICATE,
                BluetoothGattCharacteristic.PERMISSION_READ);
        out.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(out);
        shadowOf(g).addDiscoverableService(service);
        shadowOf(g).allowCharacteristicNotification(out);
        gatt = g;
        indicate = out;
        bleKey = null;
        // This stub always reports the connection as made, whatever the app asked for
        // (autoConnect, transport), while a real radio link can also fail to connect.
        air.post(() -> shadowOf(g).notifyConnection(g.getDevice().getAddress()));
    }

    /** 帧：1 字节类型 + 2 字节长度(大端) + 数据。01 手机公钥 → 答 02 设备公钥；03 加密的配网信息 → 答 04 加密的 setAck，连路由器后 04 报告结果 */
    private void bleReceive(byte[] frame) {
        byte[] body = Arrays.copyOfRange(frame, 3, 3 + (((frame[1] & 0xff) << 8) | (frame[2] & 0xff)));
        try {
            if (frame[0] == 0x01) {
                // ECDH(secp256r1)：公钥交换裸坐标 X||Y，共享密钥作 AES 密钥，其前 16 字节作向量
                java.security.KeyPairGenerator gen = java.security.KeyPairGenerator.getInstance("EC");
                gen.initialize(new java.security.spec.ECGenParameterSpec("secp256r1"));
                java.security.KeyPair mine = gen.generateKeyPair();
                java.security.spec.ECPoint w = new java.security.spec.ECPoint(new java.math.BigInteger(1, Arrays.copyOf(body, 32)),
                        new java.math.BigInteger(1, Arrays.copyOfRange(body, 32, 64)));
                javax.crypto.KeyAgreement agree = javax.crypto.KeyAgreement.getInstance("ECDH");
                agree.init(mine.getPrivate());
                agree.doPhase(java.security.KeyFactory.getInstance("EC").generatePublic(new java.security.spec.ECPublicKeySpec(w,
                        ((java.security.interfaces.ECPublicKey) mine.getPublic()).getParams())), true);
                bleKey = agree.generateSecret();
                byte[] pub = mine.getPublic().getEncoded();
                bleSend(0x02, Arrays.copyOfRange(pub, pub.length - 64, pub.length));
            } else if (frame[0] == 0x03 && bleKey != null && !silent) {
                byte[] plain = aes(javax.crypto.Cipher.DECRYPT_MODE, body);
                int n = plain.length;
                while (n > 0 && plain[n - 1] == 0) n--;
                JSONObject req = JSON.parseObject(new String(plain, 0, n, StandardCharsets.UTF_8));
                if (!"setReq".equals(req.getString("method")) || req.getJSONObject("params") == null) {
                    return;
                }
                JSONObject p = req.getJSONObject("params");
                take(p.getString("ssid"), p.getString("password"), p.getString("bindCode"));
                bleSend(0x04, obj("msgId", req.getString("msgId"), "method", "setAck", "version", req.getString("version"),
                        "params", obj("code", "0", "mac", shortMac())).toJSONString());
                // 连路由器要一会儿：连上则向云端报到；报告结果(找不到路由器 59，密码错 13/15)
                air.postDelayed(() -> {
                    boolean known = ROUTERS.containsKey(routerSsid), joined = known && routerPwd != null && routerPwd.equals(ROUTERS.get(routerSsid));
                    online();
                    bleSend(0x04, obj("msgId", "device1", "method", "reportStatus", "version", "1",
                            "params", obj("result", joined ? 0 : known ? 13 : 59, "reasoncode", joined || !known ? 0 : 15)).toJSONString());
                }, 2000);
            }
        } catch (Exception unreadable) {
            // 读不懂的帧(密钥或密文不对)丢弃，不应答
        }
    }

    private void bleSend(int type, String json) {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        bleSend(type, aes(javax.crypto.Cipher.ENCRYPT_MODE, Arrays.copyOf(b, (b.length + 15) / 16 * 16)));
    }

    /** 经指示特征发给手机(手机打开了指示时) */
    private void bleSend(int type, byte[] body) {
        byte[] frame = new byte[body.length + 3];
        frame[0] = (byte) type;
        frame[1] = (byte) (body.length >> 8);
        frame[2] = (byte) body.length;
        System.arraycopy(body, 0, frame, 3, body.length);
        if (Arrays.equals(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE, indicate.getDescriptor(CCCD).getValue())) {
            indicate.setValue(frame);
            // The app's GATT callback is called directly, on the main looper where this task runs,
            // whereas Android by default delivers GATT callbacks on a Binder thread.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, indicate, frame);
        }
    }

    private byte[] aes(int mode, byte[] data) {
        try {
            javax.crypto.Cipher c = javax.crypto.Cipher.getInstance("AES/CBC/NoPadding");
            c.init(mode, new javax.crypto.spec.SecretKeySpec(bleKey, "AES"), new javax.crypto.spec.IvParameterSpec(Arrays.copyOf(bleKey, 16)));
            return c.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1]);
        return o;
    }
}
