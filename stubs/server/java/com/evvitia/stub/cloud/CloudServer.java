// Stand-in for the smart-home cloud server (not reachable here): an in-memory HTTP + websocket server on okhttp3
// MockWebServer, routed on the paths of config.HomeUrl/IpadUrl, answering in the envelope SendUtil/ApiUrlUtil read;
// and for the Aliyun OSS bucket the app uploads pictures to (PutObject signed with the STS credentials, GetObject).
package com.evvitia.stub.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * 云端替身：账号、家庭、房间、设备、产品目录、场景、消息、第三方、平板接口，及 OSS 对象存储。状态只在内存里。
 * 启动：main(端口取自系统属性 evvitia.server，默认 8686)，或测试中 new CloudServer().start(port) / shutdown()。
 */
public class CloudServer {

    /** 不需要登录的接口 */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("LOGIN_GET_CODE", "LOGIN_SMS", "PASSWORD_LOGON",
            "SET_USER_PASSWORD", "VERSION", "PAD_LOGIN", "WEATHER_URL", "EQUIPMENT_GET_BRAND", "EQUIPMENT_GUIDE",
            "EQUIPMENT_PRODUCT_INFO", "EQUIPMENT_SEARCH", "PRODUCT_DES", "PINLEI_PARENT", "PINLPAI_PARENT", "PINLPAI_LIST",
            "SCENE_LOGO_LIST", "SCENE_TMPL_LIST", "INSTRUCT_CMD_ALL"));
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private final JSONObject cat = JSON.parseObject(read("catalogue.json"));
    private final Map<String, String> routes = new HashMap<>(), paths = new HashMap<>();
    private MockWebServer server;
    private String base = "";
    private int seq = 10000, depth;
    private final Random random = new Random();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();

    private final Map<String, JSONObject> users = new LinkedHashMap<>(), homes = new LinkedHashMap<>(), rooms = new LinkedHashMap<>(),
            devices = new LinkedHashMap<>(), scenes = new LinkedHashMap<>(), execs = new LinkedHashMap<>();
    private final Map<String, String> codes = new HashMap<>(), passwords = new HashMap<>(), tokens = new HashMap<>(),
            padLogins = new HashMap<>(), authCodes = new HashMap<>();
    private final Map<String, Long> gatewayOpen = new HashMap<>();
    private final Map<String, JSONObject> tclOnline = new HashMap<>();
    private final Map<String, String> tclCodes = new HashMap<>();
    private final List<JSONObject> messages = new ArrayList<>(), familyLogs = new ArrayList<>(), feedbacks = new ArrayList<>();
    private final List<Sock> sockets = new CopyOnWriteArrayList<>();
    private final java.util.concurrent.atomic.AtomicInteger heartbeats = new java.util.concurrent.atomic.AtomicInteger();
    private int versionMax, versionMin;
    private String versionContent = "";

    public CloudServer() {
        try {
            for (String cls : new String[]{"HomeUrl", "IpadUrl"}) {
                for (Field f : Class.forName("com.evvitia.android.app.config." + cls).getFields()) {
                    Object v = f.get(null);
                    HttpUrl url = v instanceof String ? HttpUrl.parse((String) v) : null;
                    if (url != null) {
                        routes.put(url.encodedPath(), f.getName());
                        paths.put(f.getName(), url.encodedPath());
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("HomeUrl/IpadUrl not on the classpath", e);
        }
    }

    public static void main(String[] args) throws Exception {
        HttpUrl url = HttpUrl.parse(System.getProperty("evvitia.server", "http://127.0.0.1:8686"));
        CloudServer s = new CloudServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : url.port());
        System.out.println("CloudServer listening on " + s.baseUrl());
        Thread.currentThread().join();
    }

    public synchronized void start(int port) throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest r) {
                return answer(r);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        base = "http://127.0.0.1:" + server.getPort();
        // 定时场景：每到整分钟按钟点检查一次
        timer.scheduleAtFixedRate(() -> {
            try {
                tick(java.time.LocalDateTime.now());
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }, 60 - java.time.LocalTime.now().getSecond(), 60, TimeUnit.SECONDS);
    }

    public void shutdown() throws java.io.IOException {
        for (Sock s : sockets) s.ws.close(1001, "shutdown");
        timer.shutdownNow();
        server.shutdown();
    }

    /** 萤石开放平台指向本替身；其它外部地址(OSS 的存储空间域名、图片域名)经代理交给本替身，请求不出本机 */
    public void takeOutsideTraffic() {
        System.setProperty("ezviz.open.url", base);
        System.setProperty("evvitia.oss", "http://" + OSS_HOST);
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.getPort()));
        }
    }

    public String baseUrl() {
        return base;
    }

    public int getPort() {
        return server.getPort();
    }

    /** 最近一次发给该手机号的验证码 */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** 版本接口的返回值 */
    public synchronized void setVersion(int max, int min, String content) {
        versionMax = max;
        versionMin = min;
        versionContent = content;
    }

    /** 已发出的登录令牌全部过期 */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** 该手机号账号的资料、通知开关、已授权平台，及其反馈(feedbacks) */
    public synchronized JSONObject account(String phone) {
        JSONObject u = user(phone, false);
        return u == null ? null : copy(u).fluentPut("feedbacks", feedbacks.stream().filter(f -> u.get("id").equals(f.get("userId"))).collect(Collectors.toList()));
    }

    /** 设备自己上报属性(传感器等)，推送 event 1 */
    public synchronized void report(String deviceId, Map<String, ?> props) {
        JSONObject d = devices.get(deviceId);
        if (d != null) setProps(d, props);
    }

    /** 长连接收到的心跳数 */
    public int heartbeats() {
        return heartbeats.get();
    }

    /** 该手机号用户(没有则注册)自己的家庭 */
    public synchronized JSONObject homeOf(String phone) {
        JSONObject u = user(phone, true);
        return homes.values().stream().filter(h -> u.get("id").equals(h.get("ownerId"))).findFirst().orElse(null);
    }

    /** 清空所有账号与数据(每个测试从新的云端开始) */
    public synchronized void reset() {
        for (Map<?, ?> m : Arrays.asList(users, homes, rooms, devices, scenes, execs, codes, passwords, tokens, padLogins,
                authCodes, gatewayOpen, tclOnline, tclCodes)) m.clear();
        messages.clear();
        familyLogs.clear();
        feedbacks.clear();
        versionMax = versionMin = 0;
        versionContent = "";
        heartbeats.set(0);
    }

    /** 设备上线/离线，推送 event 2 */
    public synchronized void setOnline(String deviceId, boolean online) {
        JSONObject d = devices.get(deviceId);
        if (d != null) {
            d.put("isOnline", online ? 1 : 0);
            push(d, 2);
        }
    }

    /** TCL 设备连上路由器后向 TCL 云报到(设备替身调用)；bindCode 为配网时收到的绑定码(XMPP 设备没有) */
    public synchronized void tclOnline(String deviceId, String ssid, String mac, String bindCode) {
        tclOnline.put(deviceId, obj("deviceId", deviceId, "ssid", ssid, "mac", mac, "bindCode", bindCode));
    }

    /** TCL 配网云接口(NetworkHelper 的请求，信封 {"code","message","data"})，身份取自品牌令牌 accessToken */
    private synchronized MockResponse tcl(String path, JSONObject p, String token) {
        JSONObject me = users.values().stream().filter(u -> platformToken(u, "tcl").equals(token)).findFirst().orElse(null);
        if (me == null) return reply(obj("code", "10021", "message", "accessToken 无效"));
        Object data;
        switch (path) {
            case "/v1/thing/get_network_info": {
                JSONArray l = new JSONArray();
                for (Object x : JSON.parseArray(p.getString("ssidArray"))) {
                    String ssid = ((JSONObject) x).getString("ssid");
                    JSONObject pr = tclProduct(ssid);
                    if (pr != null) l.add(obj("id", pr.get("id"), "ssid", ssid, "pwd", "", "protocolType", pr.get("protocol"), "protocolParams", pr.get("param"),
                            "productName", pr.get("name"), "productKey", pr.get("id"), "manageUrl", ""));
                }
                data = l;
                break;
            }
            case "/v1/auth/get_bind_code": {
                String code = hex(8);
                tclCodes.put(code, me.getString("id"));
                data = obj("bindCode", code, "expiryDate", String.valueOf(System.currentTimeMillis() + 600000));
                break;
            }
            case "/v1/thing/get_bind_info": {
                String code = p.getString("bindCode");
                JSONObject d = me.get("id").equals(tclCodes.get(code)) ? tclOnline.values().stream().filter(x -> code.equals(x.get("bindCode"))).findFirst().orElse(null) : null;
                data = d == null ? null : tclBind(d, me);
                break;
            }
            case "/v1/thing/bind": {
                JSONObject d = tclOnline.get(p.getString("deviceId"));
                if (d == null) return reply(obj("code", "10100", "message", "设备不在线"));
                data = tclBind(d, me);
                break;
            }
            default: return reply(obj("code", "404", "message", "no route " + path));
        }
        return reply(obj("code", "0", "message", "成功", "data", data));
    }

    /** 按热点名找 TCL 产品(目录 pattern 为前缀*) */
    private JSONObject tclProduct(String ssid) {
        return items("products").filter(x -> "TCLSdk".equals(x.get("setUpNet")) && ssid.startsWith(x.getString("pattern").replace("*", ""))).findFirst().orElse(null);
    }

    /** 绑定到用户当前家庭(YUN_EQUIPMENT 随后取到它) */
    private JSONObject tclBind(JSONObject d, JSONObject me) {
        if (list(devices, x -> d.get("mac").equals(x.get("mac"))).isEmpty()) {
            JSONObject pr = tclProduct(d.getString("ssid"));
            bind(pr, me, home(new JSONObject(), me), pr.getString("name"), d.getString("mac"), "");
        }
        return obj("deviceId", d.get("deviceId"));
    }

    // ------------------------------------------------------------ 对象存储(阿里云 OSS)

    /**
     * OSS 的地域域名(应用原来的 endpoint)。SDK 对 IP 地址的 endpoint 不给 Host 头，
     * 故用 OSS 自己的域名：SDK 请求 <存储空间>.<域名>，经代理(takeOutsideTraffic)到本替身，不解析、不出本机
     */
    private static final String OSS_HOST = "oss-cn-beijing.aliyuncs.com", OSS_BUCKET = com.evvitia.android.app.config.HomeUrl.BUCKETNAME_ALI;
    /** STS_TOKEN 发出的临时凭证(按 accessKeyId)与存下的对象(按键)：整个替身存活期内有效，应用会缓存 OSS 客户端 */
    private final Map<String, JSONObject> stsKeys = new HashMap<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> objectTypes = new HashMap<>();

    /** 存储空间里该键的对象内容(没有为 null) */
    public synchronized byte[] object(String key) {
        return objects.get(key);
    }

    private JSONObject sts() {
        JSONObject c = obj("accessKeyId", "STS." + hex(8), "accessKeySecret", hex(16), "securityToken", hex(32),
                "expiration", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").format(new Date(System.currentTimeMillis() + 3600000)));
        stsKeys.put(c.getString("accessKeyId"), c);
        return c;
    }

    /** 存储空间 OSS_BUCKET 的 PutObject：验 STS 签名后存入内存，回 ETag 与请求号；GetObject：公共读，按键取回 */
    private synchronized MockResponse oss(RecordedRequest r) throws Exception {
        String host = r.getHeader("Host"), bucket = host.substring(0, host.length() - OSS_HOST.length() - 1), id = hex(24).toUpperCase();
        String key = String.join("/", HttpUrl.parse(r.getRequestLine().split(" ")[1]).pathSegments());
        if (!bucket.equals(OSS_BUCKET)) return ossError(404, "NoSuchBucket", "The specified bucket does not exist.", id);
        // A GET is answered from memory without reading the Authorization header, so even a wrong
        // signature succeeds here, whereas OSS checks the signature whenever a request carries
        // one.
        if ("GET".equals(r.getMethod())) {
            if (!objects.containsKey(key)) return ossError(404, "NoSuchKey", "The specified key does not exist.", id);
            // Only the whole object is returned here. A Range header is ignored, and no ETag or
            // Last-Modified header is sent. OSS GetObject answers a Range with 206 Partial Content
            // and sends both headers.
            return new MockResponse().setHeader("Content-Type", objectTypes.get(key)).setHeader("x-oss-request-id", id).setBody(new Buffer().write(objects.get(key)));
        }
        // Any method other than GET or PUT gets 405 here, including HEAD and DELETE, which OSS
        // serves as HeadObject and DeleteObject.
        if (!"PUT".equals(r.getMethod())) return ossError(405, "MethodNotAllowed", "The specified method is not allowed against this resource.", id);
        String auth = String.valueOf(r.getHeader("Authorization")), kid = auth.replaceFirst("^OSS (.*):.*$", "$1");
        JSONObject c = stsKeys.get(kid);
        if (c == null || !c.getString("securityToken").equals(r.getHeader("x-oss-security-token")))
            return ossError(403, "InvalidAccessKeyId", "The OSS Access Key Id you provided does not exist in our records.", id);
        // VERB\nContent-MD5\nContent-Type\nDate\n + 排好序的 x-oss- 头 + /bucket/key
        StringBuilder sign = new StringBuilder(r.getMethod() + "\n");
        for (String h : new String[]{"Content-MD5", "Content-Type", "Date"}) sign.append(r.getHeader(h) == null ? "" : r.getHeader(h)).append('\n');
        r.getHeaders().names().stream().map(String::toLowerCase).filter(h -> h.startsWith("x-oss-"))
                .sorted().forEach(h -> sign.append(h).append(':').append(r.getHeader(h).trim()).append('\n'));
        sign.append('/').append(bucket).append('/').append(key);
        javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA1");
        mac.init(new javax.crypto.spec.SecretKeySpec(c.getString("accessKeySecret").getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        if (!auth.equals("OSS " + kid + ":" + Base64.getEncoder().encodeToString(mac.doFinal(sign.toString().getBytes(StandardCharsets.UTF_8)))))
            return ossError(403, "SignatureDoesNotMatch", "The request signature we calculated does not match the signature you provided.", id);
        // Content-MD5, when sent, only enters the string to sign and is never compared with the
        // body, whereas OSS rejects an upload whose body does not match it.
        byte[] body = r.getBody().readByteArray();
        objects.put(key, body);
        objectTypes.put(key, r.getHeader("Content-Type") == null ? "application/octet-stream" : r.getHeader("Content-Type"));
        StringBuilder etag = new StringBuilder();
        for (byte b : java.security.MessageDigest.getInstance("MD5").digest(body)) etag.append(String.format("%02X", b));
        return new MockResponse().setHeader("ETag", "\"" + etag + "\"").setHeader("x-oss-request-id", id);
    }

    private static MockResponse ossError(int status, String code, String message, String id) {
        return new MockResponse().setResponseCode(status).setHeader("Content-Type", "application/xml").setHeader("x-oss-request-id", id)
                .setBody("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error>\n  <Code>" + code + "</Code>\n  <Message>" + message
                        + "</Message>\n  <RequestId>" + id + "</RequestId>\n  <HostId>" + OSS_BUCKET + "." + OSS_HOST + "</HostId>\n</Error>\n");
    }

    // ------------------------------------------------------------ 分发

    private MockResponse answer(RecordedRequest r) {
        try {
            if ("websocket".equalsIgnoreCase(r.getHeader("Upgrade"))) {
                return new MockResponse().withWebSocketUpgrade(new Sock(r.getHeader("homeId")));
            }
            if (String.valueOf(r.getHeader("Host")).endsWith("." + OSS_HOST)) return oss(r);
            synchronized (this) {
                return handle(r);
            }
        } catch (Fail f) {
            return reply(new JSONObject().fluentPut("code", f.code).fluentPut("msg", f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            return reply(new JSONObject().fluentPut("code", "500").fluentPut("msg", String.valueOf(e)));
        }
    }

    private MockResponse handle(RecordedRequest r) throws Exception {
        // 经代理发往外部主机(图片域名等，OSS 除外)的请求：外网不可达，断开连接
        if (!r.getRequestLine().split(" ")[1].startsWith("/")) return new MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AT_START);
        HttpUrl url = r.getRequestUrl();
        String path = url.encodedPath(), q = url.queryParameter("productId");
        if (path.startsWith("/img/")) return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(PNG));
        if (path.startsWith("/panel/")) return new MockResponse().setBody(new Buffer().write(panel(path.substring(7).replace(".zip", ""))));
        if (path.equals("/doc/product")) return html("<h3>" + str(product(q), "name") + "</h3><p>" + str(product(q), "des") + "</p>");
        if (path.equals("/oauth/authorize")) {
            String code = UUID.randomUUID().toString().substring(0, 8);
            authCodes.put(code, url.queryParameter("platform"));
            return new MockResponse().setResponseCode(302).setHeader("Location", base + "/oauth/done?code=" + code);
        }
        if (path.equals("/oauth/done")) return html("授权完成");
        if (path.startsWith("/v1/thing/") || path.startsWith("/v1/auth/")) return tcl(path, params(r), r.getHeader("accessToken"));
        if (path.equals("/api/lapp/v2/live/address/get")) return ys7Live(params(r));
        String name = routes.get(path);
        if (name == null) return new MockResponse().setResponseCode(404).setBody("{\"code\":\"404\",\"msg\":\"no route " + path + "\"}");
        JSONObject p = params(r);
        String uid = tokens.get(r.getHeader("Authorization"));
        if (uid == null && !OPEN.contains(name)) throw new Fail("10002", "登录已失效，请重新登录");
        Object data = route(name, p, uid == null ? null : users.get(uid));
        JSONObject out = new JSONObject(true).fluentPut("code", "0").fluentPut("msg", "成功").fluentPut("data", data);
        if (data instanceof JSONObject && ((JSONObject) data).containsKey("accessToken")) out.putAll(((JSONObject) data));
        return reply(out);
    }

    private Object route(String n, JSONObject p, JSONObject me) {
        switch (n) {
            // 账号
            case "LOGIN_GET_CODE": return sendCode(p.getString("userPhone"));
            case "LOGIN_SMS": checkCode(p); return login(user(p.getString("userPhone"), true));
            case "PASSWORD_LOGON": {
                JSONObject u = user(p.getString("userPhone"), false);
                if (u == null || !p.getString("userPassword").equals(passwords.get(u.getString("id")))) throw new Fail("账号或密码错误");
                return login(u);
            }
            case "SET_USER_PASSWORD": {
                checkCode(p);
                JSONObject u = user(p.getString("userPhone"), true);
                passwords.put(u.getString("id"), p.getString("userPassword"));
                u.put("isSetPassword", true);
                return login(u);
            }
            case "USER_INFO_GET": return me;
            case "UPDATE_USER_INFO":
                for (String k : new String[]{"userName", "userSex", "userBirthday", "userAvatarPath"}) if (p.containsKey(k)) me.put(k, p.get(k));
                return me;
            case "VERSION": return obj("androidMaxVersion", versionMax, "androidMinVersion", versionMin, "androidUpdateContent", versionContent,
                    "updateJumpAddress", base + "/doc/app", "productDocumentAddress", base + "/doc/product");
            case "FEED_BACK": feedbacks.add(p.fluentPut("userId", me.get("id")).fluentPut("createTime", now())); return null;
            case "STS_TOKEN": return sts();
            case "WEATHER_URL": return weather(p.getString("cityCode"));
            // 家庭
            case "FAMILY_LIST": case "FAMILY_LIST_MANAGER":
                return homes.values().stream().filter(h -> member(h, me)).map(h -> family(h, me)).collect(Collectors.toList());
            case "HOME_INFO": {
                JSONObject h = home(p, me), f = family(h, me);
                me.put("homeId", h.get("homeId"));
                return f.fluentPut("deviceInfoList", list(devices, d -> h.get("homeId").equals(d.get("homeId"))).stream().map(d -> related(d, me)).collect(Collectors.toList()));
            }
            case "HOME_UPDATE": {
                JSONObject h = home(p, me);
                for (String k : p.keySet()) if (!k.equals("homeId") && !k.equals("userId")) h.put(k, p.get(k));
                flog(h, me.getString("userName") + "修改了家庭信息");
                return family(h, me);
            }
            case "FAMILY_DETAILS": return family(home(p, me), me).fluentPut("homeMember", members(home(p, me)));
            case "FAMILY_MEMBER": return members(home(p, me));
            case "FAMILY_EXIT": {
                JSONObject h = home(p, me);
                if (me.get("id").equals(h.get("ownerId"))) deleteHome(h);
                else {
                    memberMessage(h, me, me.getString("userName") + "退出了家庭「" + h.getString("homeName") + "」");
                    h.getJSONArray("members").remove(me.get("id"));
                    flog(h, me.getString("userName") + "退出了家庭");
                }
                return null;
            }
            case "FAMILY_REMOVE_MEMBER": {
                JSONObject h = home(p, me);
                if (!me.get("id").equals(h.get("ownerId"))) throw new Fail("只有家庭创建者可以移除成员");
                JSONObject u = users.get(p.getString("userId"));
                if (u != null && member(h, u)) memberMessage(h, u, u.getString("userName") + "被移出了家庭「" + h.getString("homeName") + "」");
                h.getJSONArray("members").remove(p.getString("userId"));
                flog(h, me.getString("userName") + "移除了成员" + str(users.get(p.getString("userId")), "userName"));
                return null;
            }
            case "FAMILY_PHONE_ADD": {
                JSONObject h = home(p, me), u = user(p.getString("phoneNumber"), false);
                if (u == null) throw new Fail("该手机号还未注册");
                if (member(h, u)) throw new Fail("该用户已是家庭成员");
                message(u.getString("id"), "1", "家庭邀请", me.getString("userName") + "邀请你加入家庭「" + h.getString("homeName") + "」", 2, h.getString("homeId"));
                return null;
            }
            case "FAMILY_SCAN_ADD": join(home(p, null), me); return null;
            case "FAMILY_ADD_CONTROL": {
                String hid = p.getString("homeId"), op = p.getString("operationValue");
                JSONObject m = messages.stream().filter(x -> x.get("userId").equals(me.get("id")) && hid.equals(x.get("businessTag"))
                        && x.getIntValue("messageStatus") == 1).findFirst().orElseThrow(() -> new Fail("邀请不存在或已处理"));
                if ("2".equals(op)) join(home(p, null), me);
                m.put("messageStatus", Integer.parseInt(op));
                return null;
            }
            case "FAMILY_LOG": return page(familyLogs.stream().filter(x -> x.get("homeId").equals(home(p, me).get("homeId"))).collect(Collectors.toList()), p);
            // 房间
            case "ROOM_LIST": { JSONObject h = home(p, me); return list(rooms, x -> h.get("homeId").equals(x.get("homeId"))).stream().map(r -> room(r, me)).collect(Collectors.toList()); }
            case "ROOM_INFO": return room(roomOf(p), me);
            case "ROOM_OTHER": {
                JSONObject h = home(p, me);
                List<JSONObject> l = list(rooms, x -> h.get("homeId").equals(x.get("homeId")) && !x.get("roomId").equals(p.getString("roomId"))).stream().map(r -> room(r, me)).collect(Collectors.toList());
                // 未分配空间的设备归在"全屋"
                List<JSONObject> free = list(devices, d -> h.get("homeId").equals(d.get("homeId")) && empty(d.getString("roomId"))).stream().map(d -> related(d, me)).collect(Collectors.toList());
                if (!free.isEmpty()) l.add(0, obj("roomId", "", "homeId", h.get("homeId"), "roomName", "全屋", "deviceInfoList", free));
                return l;
            }
            case "ROOM_ADD": {
                JSONObject h = home(p, me), rm = obj("roomId", id(), "homeId", h.get("homeId"), "roomName", p.getString("roomName"), "roomWallpaper", str(p, "roomWallpaper"));
                rooms.put(rm.getString("roomId"), rm.fluentPut("id", rm.get("roomId")));
                moveDevices(rm, p.getJSONArray("deviceIdList"), false);
                flog(h, me.getString("userName") + "添加了空间" + rm.getString("roomName"));
                return room(rm, me);
            }
            case "ROOM_MODIFY": {
                JSONObject rm = roomOf(p);
                if (p.containsKey("roomName")) rm.put("roomName", p.getString("roomName"));
                if (p.containsKey("roomWallpaper")) rm.put("roomWallpaper", p.getString("roomWallpaper"));
                moveDevices(rm, p.getJSONArray("deviceIdList"), p.containsKey("roomName"));
                return room(rm, me);
            }
            case "ROOM_DEL": {
                JSONObject rm = roomOf(p);
                moveDevices(rm, new JSONArray(), true);
                rooms.remove(rm.getString("roomId"));
                return null;
            }
            case "ROOM_CJ_LIST": return list(scenes, s -> s.get("spaceId").equals(home(p, me).get("homeId")) && p.getIntValue("stId") == s.getIntValue("stId")
                    && (empty(s.getString("roomId")) || s.get("roomId").equals(p.get("roomId")))).stream().map(this::sceneItem).collect(Collectors.toList());
            case "ROOM_CJ_ENABLE": scene(p).put("shortcutLabel", p.getIntValue("shortcutLabel")); return null;
            // 设备与产品
            case "EQUIPMENT_GET_BRAND": return items("products").map(this::productModel).collect(Collectors.toList());
            case "EQUIPMENT_SEARCH": return items("products").filter(x -> str(x, "name").contains(str(p, "productName"))).map(this::productModel).collect(Collectors.toList());
            case "EQUIPMENT_PRODUCT_INFO": {
                JSONObject pr = product(p.getString("productId")), m = productModel(pr);
                return m.fluentPut("productGatewayIds", pr.containsKey("parent") ? Arrays.asList(pr.get("parent")) : new ArrayList<>());
            }
            case "EQUIPMENT_GUIDE": {
                // 产品的配网方式：默认一种，另加 methods 中的
                JSONObject pr = product(p.getString("productId"));
                List<JSONObject> ways = new ArrayList<>();
                for (Object code : new JSONArray().fluentAdd(pr.get("setUpNetCode")).fluentAddAll(arr(pr, "methods"))) {
                    JSONObject g = cat.getJSONObject("guides").getJSONObject((String) code);
                    JSONArray steps = new JSONArray();
                    for (Object s : g.getJSONArray("steps")) steps.add(obj("name", s, "guideMsgCn", s, "imgPath", base + "/img/guide_" + steps.size() + ".png"));
                    ways.add(obj("setUpNetKV", g.get("name"), "setUpNet", code, "step", steps));
                }
                return ways;
            }
            case "PRODUCT_DES": return !empty(str(product(p.getString("productId")), "des"));
            case "PINLPAI_PARENT": return items("brands").map(b -> brand(b.getString("id"))).collect(Collectors.toList());
            case "PINLPAI_LIST": return items("products").filter(x -> x.get("brand").equals(p.get("brandId"))).map(this::productModel).collect(Collectors.toList());
            case "PINLEI_PARENT": return items("classes").filter(c -> c.get("pid").equals(str(p, "pid")))
                    .map(c -> obj("id", c.get("id"), "name", c.get("name"), "imgPath", base + "/img/class_" + c.get("id") + ".png", "childData",
                            items("products").filter(x -> c.get("id").equals(x.get("cls"))).map(this::productModel).collect(Collectors.toList())))
                    .collect(Collectors.toList());
            case "ABOUT_BRAND": { JSONObject b = brand(product(p.getString("productId")).getString("brand")); return obj("logo", b.get("imgPath"), "description", b.get("description")); }
            case "BRAND_TOKEN": return platformToken(me, p.getString("platformCode"));
            case "PLATFROM_TOKEN": {
                JSONArray l = new JSONArray();
                for (Object b : cat.getJSONArray("brands")) {
                    String v = ((JSONObject) b).getString("vendorCode");
                    if (empty(p.getString("platformCode")) || v.equals(p.getString("platformCode")))
                        l.add(obj("ecologicalFlag", v, "funToken", platformToken(me, v), "userId", me.getLongValue("id")));
                }
                return obj("tokenList", l);
            }
            case "EQUIPMENT_ADD_BLUETOOTH": {
                JSONObject h = home(p, me), old = list(devices, d -> h.get("homeId").equals(d.get("homeId")) && str(p, "mac").equals(d.get("mac"))).stream().findFirst().orElse(null);
                if (old == null && !list(devices, d -> str(p, "mac").equals(d.get("mac"))).isEmpty()) throw new Fail("设备已被其他家庭绑定");
                return related(old != null ? old : bind(product(p.getString("productId")), me, h, p.getString("deviceName"), p.getString("mac"), ""), me);
            }
            case "YUN_EQUIPMENT": {
                // 只答 TCL 设备替身报到后经 TCL 云绑定的设备；还没有时答失败，应用接着轮询
                JSONObject pr = product(p.getString("productId"));
                return list(devices, d -> me.get("id").equals(d.get("userId")) && pr.get("id").equals(d.get("productId"))
                        && tclOnline.values().stream().anyMatch(t -> t.get("mac").equals(d.get("mac")))
                        && System.currentTimeMillis() - d.getLongValue("bindTime") < 60000).stream().findFirst().orElseThrow(() -> new Fail("设备尚未绑定"));
            }
            case "BIND_GATEWAY": {
                String parent = str(product(p.getString("productId")), "parent");
                return list(devices, d -> d.get("productId").equals(parent) && member(homes.get(d.getString("homeId")), me));
            }
            case "EQUIPMENT_WANGGUAN_OPEN_NET": gatewayOpen.put(device(p).getString("deviceId"), System.currentTimeMillis()); return null;
            case "EQUIPMENT_SCAN_CHILD": {
                JSONObject gw = device(p);
                Long open = gatewayOpen.remove(gw.getString("deviceId"));
                List<JSONObject> found = new ArrayList<>();
                if (open != null && System.currentTimeMillis() - open < 180000) {
                    for (Object x : cat.getJSONArray("products"))
                        if (gw.get("productId").equals(((JSONObject) x).get("parent")))
                            found.add(bind((JSONObject) x, me, homes.get(gw.getString("homeId")), ((JSONObject) x).getString("name"), hex(12), gw.getString("deviceId")));
                }
                return found;
            }
            case "EQUIPMENT_CHILD": { String gid = device(p).getString("deviceId"); return list(devices, d -> gid.equals(d.get("parentId"))); }
            case "EQUIPMENT_DETAIL": { String gid = device(p).getString("deviceId"); return related(device(p), me).fluentPut("subDeviceQuantity", list(devices, d -> gid.equals(d.get("parentId"))).size()); }
            case "EQUIPMENT_MODIFY": return device(p).fluentPut("deviceName", p.getString("deviceName"));
            case "EQUIPMENT_DEL": {
                String gid = device(p).getString("deviceId");
                devices.values().removeIf(d -> gid.equals(d.get("deviceId")) || gid.equals(d.get("parentId")));
                return null;
            }
            case "EQUIPMENT_OBLATIX_MESSAGES": {
                // 摄像头的告警取自萤石替身(布防时检测到的移动)，按萤石推送消息体给出
                List<JSONObject> l = new ArrayList<>();
                for (long t : com.videogo.openapi.EZCloud.alarms(str(p, "deviceSn"), p.getLongValue("startTime"), p.getLongValue("endTime")))
                    l.add(obj("pushMessage", obj("body", obj("alarmTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(t)), "alarmType", "10002",
                            "pictureList", Arrays.asList(obj("url", base + "/img/alarm_" + t + ".png"))))));
                return page(l, obj("current", p.get("pageNo"), "size", p.get("pageSize")));
            }
            case "EQUIPMENT_SPACE_DEVICE_V2": {
                JSONObject h = home(p, me);
                return list(devices, d -> h.get("homeId").equals(d.get("homeId")) && (empty(str(p, "roomId")) || p.get("roomId").equals(d.get("roomId")))
                        && (empty(str(p, "classId")) || p.get("classId").equals(classOf(d)))).stream()
                        .map(d -> obj("deviceId", d.get("deviceId"), "productId", d.get("productId"), "deviceName", d.get("deviceName"), "deviceIcon", d.get("deviceIcon"),
                                "roomName", d.get("roomName"), "modelList", sceneModel(product(d.getString("productId")), p.getString("scene"))))
                        .filter(x -> !((List<?>) x.get("modelList")).isEmpty()).collect(Collectors.toList());
            }
            case "SCENE_CONTROL_MODEL": return sceneModel(product(p.getString("productId")), p.getString("scene"));
            case "INSTRUCT_CMD_ALL": return items("classes").filter(c -> empty(c.getString("pid")))
                    .map(c -> obj("classId", c.get("id"), "className", c.get("name"), "cmd", c.get("cmd"))).collect(Collectors.toList());
            // 场景
            case "SCENE_CREAT_EDIT": return saveScene(p, me);
            case "SCENE_DETAIL": return sceneDetail(scene(p));
            case "SCENE_DELETE": scenes.remove(scene(p).getString("sceneId")); return null;
            case "SCENE_ENABLE": scene(p).put("enabled", p.getIntValue("enabled")); return null;
            case "SCENE_RUN": return runScene(scene(p), me);
            case "SCENE_LIST_MY": {
                JSONObject h = home(p, me);
                List<JSONObject> my = list(scenes, s -> h.get("homeId").equals(s.get("spaceId"))).stream().map(s -> sceneItem(s)
                        .fluentPut("roomName", str(rooms.get(s.getString("roomId")), "roomName")).fluentPut("sceneDevices", sceneDevices(s))).collect(Collectors.toList());
                return obj("manual", my.stream().filter(s -> s.getIntValue("stId") == 15).collect(Collectors.toList()),
                        "automatic", my.stream().filter(s -> s.getIntValue("stId") == 30).collect(Collectors.toList()));
            }
            case "SCENE_TMPL_LIST": return page(items("templates").map(t -> obj("templateId", t.get("templateId"),
                    "name", t.get("name"), "description", t.get("description"), "imgPath", base + "/img/tmpl_" + t.get("templateId") + ".png")).collect(Collectors.toList()), p);
            case "SCENE_TMPL_CONF_DETAIL": return template(p.getString("tmplId"), me == null ? null : home(p, me));
            case "SCENE_LOG": {
                JSONObject h = home(p.getJSONObject("query") == null ? p : p.getJSONObject("query"), me);
                List<JSONObject> l = list(execs, x -> h.get("homeId").equals(x.get("spaceId")));
                java.util.Collections.reverse(l);
                return page(l, p);
            }
            case "SCENE_LOG_DETAIL": return execs.getOrDefault(p.getString("execId"), obj("execJobs", new JSONArray()));
            case "SCENE_LOGO_LIST": { JSONArray l = new JSONArray(); for (int i = 1; i <= 8; i++) l.add(base + "/img/scene_logo_" + i + ".png"); return l; }
            // 消息
            case "MESSAGE": {
                List<JSONObject> l = messages.stream().filter(m -> m.get("userId").equals(me.get("id")) && m.get("messageType").equals(str(p, "messageType"))).collect(Collectors.toList());
                java.util.Collections.reverse(l);
                return page(l, p);
            }
            case "MESSAGE_READ": messages.stream().filter(m -> m.get("userId").equals(me.get("id"))).forEach(m -> m.put("read", true)); return null;
            case "MESSAGE_STATUS": return messages.stream().anyMatch(m -> m.get("userId").equals(me.get("id")) && !m.getBooleanValue("read"));
            case "NOTIFY_LSIT": return me.getJSONObject("notify");
            case "UPDATE_NOTIFY_LSIT": for (String k : p.keySet()) me.getJSONObject("notify").put(k, p.getIntValue(k)); return me.getJSONObject("notify");
            // 第三方
            case "THREE_ACCOUNT_LIST": return items("platforms").map(t -> obj("tcloudFlag", t.get("tcloudFlag"),
                    "tcloudName", t.get("tcloudName"), "clientId", t.get("clientId"), "tcloudIcon", base + "/img/platform_" + t.get("tcloudFlag") + ".png",
                    "oauthUri", base + "/oauth/authorize?platform=" + t.get("tcloudFlag"), "redirectUri", base + "/oauth/done",
                    "auth", me.getJSONObject("auth").containsKey(t.getString("tcloudFlag")))).collect(Collectors.toList());
            case "THREE_ACCOUNT_UPDATE": {
                if (!p.getString("platformCode").equals(authCodes.remove(str(p, "authorizationCode")))) throw new Fail("授权码无效");
                me.getJSONObject("auth").put(p.getString("platformCode"), now());
                return null;
            }
            case "THREE_ACCOUNT_JC": me.getJSONObject("auth").remove(p.getString("platformCode")); return null;
            case "THREE_ACCOUNT_EQUIPS": {
                if (!me.getJSONObject("auth").containsKey(p.getString("platformCode"))) throw new Fail("该平台未授权");
                return list(devices, d -> p.get("platformCode").equals(d.get("vendorCode")) && member(homes.get(d.getString("homeId")), me));
            }
            case "THREE_ACCOUNT_VOICE": return items("voices").map(v -> copy(v)
                    .fluentPut("imgPath", base + "/img/voice_" + v.get("id") + ".png").fluentPut("authUrl", base + "/oauth/authorize?platform=" + v.get("serviceFlag")))
                    .collect(Collectors.toList());
            // 平板
            case "PAD_LOGIN": {
                String u = padLogins.remove(str(p, "qrcode"));
                if (u == null) throw new Fail("1", "等待手机确认");
                return login(users.get(u));
            }
            case "PAD_SURE": padLogins.put(p.getString("qrcode"), me.getString("id")); return null;
            case "HOME": return classes(home(p, me), true);
            case "CLASS_LIST": return classes(home(p, me), false);
            case "CLASS_EDIT": home(p, me).put("classOrder", p.getJSONArray("classId")); return null;
            case "CLASS_DETAIl": {
                JSONObject h = home(p, me);
                return classes(h, false).stream().filter(c -> c.get("classId").equals(p.get("classId"))).findFirst().orElseThrow(() -> new Fail("分类不存在"));
            }
            case "CLASS_DETAIl_EDIT":
                for (Object x : p.getJSONArray("deviceList")) device((JSONObject) x).put("isDisplay", ((JSONObject) x).getIntValue("isDisplay"));
                return null;
            case "SEN_LISt": {
                JSONObject h = home(p, me);
                JSONArray order = arr(h, "sceneOrder");
                return list(scenes, s -> h.get("homeId").equals(s.get("spaceId"))).stream().sorted((a, b) -> rank(order, a.get("sceneId")) - rank(order, b.get("sceneId")))
                        .map(s -> sceneItem(s).fluentPut("controlType", "1").fluentPut("instructId", s.get("sceneId")).fluentPut("instructName", s.get("sceneName")))
                        .collect(Collectors.toList());
            }
            case "SCENE_EDIT": home(p, me).put("sceneOrder", p.getJSONArray("instructId")); return null;
            case "SEN_EXECUTE": {
                if (!"0".equals(str(p, "controlType"))) return runScene(scene(obj("sceneId", p.get("instructId"))), me);
                JSONArray c = cat.getJSONObject("padCmds").getJSONArray(p.getString("instructId"));
                JSONObject h = home(p, me);
                for (JSONObject d : list(devices, d -> h.get("homeId").equals(d.get("homeId")) && c.get(0).equals(classOf(d)))) setProps(d, obj(c.getString(1), c.get(2)));
                return null;
            }
            case "CONTROL_EQUIPMENT": {
                JSONObject d = device(p);
                if (d.getIntValue("isOnline") != 1) throw new Fail("设备已离线");
                Object in = p.get("inputs");
                setProps(d, in instanceof String ? JSON.parseObject((String) in) : (JSONObject) in);
                return d;
            }
            case "SPACE_DETAIL": {
                JSONObject h = home(p, me);
                return list(devices, d -> h.get("homeId").equals(d.get("homeId")) && (empty(str(p, "roomId")) || p.get("roomId").equals(d.get("roomId"))));
            }
            default: throw new Fail("404", "接口未实现：" + n);
        }
    }

    // ------------------------------------------------------------ 账号、家庭

    private Object sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("手机号格式不正确");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[SMS] " + phone + " 验证码 " + code);
        return null;
    }

    private void checkCode(JSONObject p) {
        String c = codes.get(p.getString("userPhone"));
        if (c == null || !c.equals(p.getString("smsCode"))) throw new Fail("验证码错误");
        codes.remove(p.getString("userPhone"));
    }

    private JSONObject user(String phone, boolean create) {
        for (JSONObject u : users.values()) if (u.get("userPhone").equals(phone)) return u;
        if (!create) return null;
        String id = id();
        JSONObject u = obj("id", id, "userName", "用户" + phone.substring(phone.length() - 4), "userPhone", phone, "userAvatarPath", "", "userSex", 0,
                "userBirthday", "", "isSetPassword", false, "notify", obj("deviceNotify", 1, "sceneNotify", 1, "sysNotify", 1), "auth", new JSONObject());
        users.put(id, u);
        newHome(u);
        message(id, "1", "欢迎", "欢迎使用易维佳智能家居", 1, "");
        return u;
    }

    private JSONObject login(JSONObject u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.getString("id"));
        return obj("accessToken", t, "refreshToken", UUID.randomUUID().toString().replace("-", ""), "expiresIn", 7200);
    }

    private JSONObject newHome(JSONObject u) {
        String id = id();
        JSONObject h = obj("homeId", id, "id", id, "homeName", "我的家", "homeLocation", "", "latitude", "", "longitude", "", "theme", 0,
                "ownerId", u.get("id"), "members", new JSONArray(new ArrayList<>(Arrays.asList(u.get("id")))));
        homes.put(id, h);
        return h;
    }

    private JSONObject home(JSONObject p, JSONObject me) {
        String id = !empty(str(p, "homeId")) ? p.getString("homeId") : str(p, "spaceId");
        JSONObject h = homes.get(id);
        if (h == null && empty(id) && me != null) {
            h = homes.get(me.getString("homeId"));
            if (h == null || !member(h, me)) h = homes.values().stream().filter(x -> member(x, me)).findFirst().orElseGet(() -> newHome(me));
        }
        if (h == null) throw new Fail("家庭不存在");
        if (me != null && !member(h, me)) throw new Fail("你不是该家庭的成员");
        return h;
    }

    private boolean member(JSONObject h, JSONObject u) {
        return h != null && h.getJSONArray("members").contains(u.get("id"));
    }

    private JSONObject family(JSONObject h, JSONObject me) {
        String id = h.getString("homeId");
        JSONObject f = new JSONObject(true);
        for (String k : new String[]{"homeId", "id", "homeName", "homeLocation", "latitude", "longitude", "theme"}) f.put(k, h.get(k));
        return f.fluentPut("memberQuantity", h.getJSONArray("members").size()).fluentPut("relation", me.get("id").equals(h.get("ownerId")) ? 1 : 2)
                .fluentPut("roomQuantity", list(rooms, r -> id.equals(r.get("homeId"))).size()).fluentPut("deviceQuantity", list(devices, d -> id.equals(d.get("homeId"))).size());
    }

    private List<JSONObject> members(JSONObject h) {
        List<JSONObject> l = new ArrayList<>();
        for (Object id : h.getJSONArray("members")) {
            JSONObject u = users.get(id);
            l.add(obj("id", id, "userId", id, "userName", u.get("userName"), "userAvatarPath", u.get("userAvatarPath"), "relation", id.equals(h.get("ownerId")) ? 1 : 2));
        }
        return l;
    }

    private void join(JSONObject h, JSONObject me) {
        if (!member(h, me)) h.getJSONArray("members").add(me.get("id"));
        flog(h, me.getString("userName") + "加入了家庭");
        memberMessage(h, me, me.getString("userName") + "加入了家庭「" + h.getString("homeName") + "」");
    }

    private void deleteHome(JSONObject h) {
        String id = h.getString("homeId");
        homes.remove(id);
        rooms.values().removeIf(r -> id.equals(r.get("homeId")));
        devices.values().removeIf(d -> id.equals(d.get("homeId")));
        scenes.values().removeIf(s -> id.equals(s.get("spaceId")));
    }

    private void flog(JSONObject h, String content) {
        familyLogs.add(obj("id", id(), "homeId", h.get("homeId"), "content", content, "messageContent", content, "createTime", now()));
    }

    private JSONObject message(String uid, String type, String title, String content, int businessType, String tag) {
        JSONObject u = users.get(uid);
        String key = type.equals("3") ? "sceneNotify" : type.equals("1") ? "sysNotify" : "deviceNotify";
        // 家庭邀请(系统消息，待处理)总要送达
        if (businessType != 2 && u.getJSONObject("notify").getIntValue(key) != 1) return null;
        messages.add(obj("id", id(), "userId", uid, "messageType", type, "messageTitle", title, "messageContent", content, "content", content,
                "messagePicture", "", "createTime", now(), "messageStatus", businessType == 2 ? 1 : 0, "businessType", businessType, "businessTag", tag, "read", false));
        return messages.get(messages.size() - 1);
    }

    /** 成员加入、退出、被移除：给家庭每个成员一条家庭消息(type 2)，图片是该成员的头像 */
    private void memberMessage(JSONObject h, JSONObject who, String content) {
        for (Object uid : h.getJSONArray("members")) {
            JSONObject m = message((String) uid, "2", "家庭成员", content, 0, h.getString("homeId"));
            if (m != null) m.put("messagePicture", who.get("userAvatarPath"));
        }
    }

    // ------------------------------------------------------------ 房间、设备

    private JSONObject roomOf(JSONObject p) {
        JSONObject r = rooms.get(p.getString("roomId"));
        if (r == null) throw new Fail("空间不存在");
        return r;
    }

    private JSONObject room(JSONObject r, JSONObject me) {
        String id = r.getString("roomId");
        List<JSONObject> ds = list(devices, d -> id.equals(d.get("roomId"))).stream().map(d -> related(d, me)).collect(Collectors.toList());
        return copy(r).fluentPut("deviceQuantity", String.valueOf(ds.size())).fluentPut("deviceInfoList", ds)
                .fluentPut("sceneBaseList", list(scenes, s -> id.equals(s.get("roomId")) && s.getIntValue("shortcutLabel") == 0).stream().map(this::sceneItem).collect(Collectors.toList()));
    }

    private void moveDevices(JSONObject r, JSONArray ids, boolean replace) {
        for (JSONObject d : devices.values()) {
            if (ids != null && ids.contains(d.get("deviceId"))) d.fluentPut("roomId", r.get("roomId")).put("roomName", r.get("roomName"));
            else if (replace && r.get("roomId").equals(d.get("roomId"))) d.fluentPut("roomId", "").put("roomName", "");
            if (r.get("roomId").equals(d.get("roomId"))) d.put("roomName", r.get("roomName"));
        }
    }

    private JSONObject device(JSONObject p) {
        JSONObject d = devices.get(p.getString("deviceId"));
        if (d == null) throw new Fail("设备不存在");
        return d;
    }

    /** 给调用者看的设备：relation 1 家庭创建者(可删除设备)，2 其他成员 */
    private JSONObject related(JSONObject d, JSONObject me) {
        return copy(d).fluentPut("relation", me.get("id").equals(homes.get(d.getString("homeId")).get("ownerId")) ? 1 : 2);
    }

    private JSONObject bind(JSONObject pr, JSONObject me, JSONObject h, String name, String mac, String parentId) {
        String id = id(), pid = pr.getString("id"), folder = "panel_" + pid;
        JSONObject b = brand(pr.getString("brand"));
        JSONArray props = new JSONArray(), model = new JSONArray();
        for (Object x : pr.getJSONArray("props")) {
            JSONObject a = (JSONObject) x, in = obj("paramCode", a.get("code"), "paramName", a.get("name"), "dataType", a.get("dataType"));
            props.add(obj("code", a.get("code"), "value", a.get("init"), "timestamp", String.valueOf(System.currentTimeMillis())));
            JSONArray lens = new JSONArray();
            if (a.containsKey("values")) for (Map.Entry<String, Object> e : a.getJSONObject("values").entrySet()) lens.add(obj("value", e.getKey(), "description", e.getValue()));
            JSONArray range = a.getJSONArray("range");
            model.add(obj("id", pid + "_" + a.get("code"), "productId", pid, "type", a.getOrDefault("type", "PROP"), "code", a.get("code"), "name", a.get("name"),
                    "paramJsonObj", JSON.toJSONString(obj("intParam", Arrays.asList(in.fluentPut("valueRange", range).fluentPut("valueLenJson", lens)))),
                    "min", range == null ? 0 : range.get(0), "max", range == null ? 0 : range.get(1)));
        }
        String pkg = base + "/panel/" + pid + ".zip";
        JSONObject d = obj("deviceId", id, "deviceName", empty(name) ? pr.get("name") : name, "productId", pid, "modelName", pr.get("name"),
                "deviceIcon", base + "/img/product_" + pid + ".png", "deviceKey", hex(16), "snCode", mac, "mac", mac, "isOnline", 1, "isOpen", 0,
                "setUpNet", pr.get("setUpNet"), "setUpNetCode", pr.get("setUpNetCode"), "setUpNetPattern", pr.get("pattern"), "vendorId", b.get("id"),
                "vendorCode", b.get("vendorCode"), "supportScene", "1", "parentId", parentId, "smallControlPanelId", pr.getIntValue("panel"),
                "productDesUrl", base + "/doc/product?productId=" + pid, "netAction", "SoftAp".equals(pr.get("setUpNetCode")) ? "wifi" : pr.get("setUpNetCode"),
                "isDisplay", 1, "userId", me.get("id"), "userName", me.get("userName"), "homeId", h.get("homeId"), "roomId", "", "roomName", "",
                "modelPkgAddress", pkg, "modelPkgFolder", folder, "modelPkgVersion", "1", "centralModelPkgAddress", pkg,
                "centralModelPkgFolder", folder, "centralModelPkgVersion", "1", "videoUrl", "", "jsonList", props, "modelVOList", model,
                "bindTime", System.currentTimeMillis());
        devices.put(id, d);
        flog(h, me.getString("userName") + "添加了设备" + d.getString("deviceName"));
        push(d, 2);
        return d;
    }

    /** 改设备属性，推送 event 1，并检查设备触发的自动场景 */
    private void setProps(JSONObject d, Map<String, ?> in) {
        List<String> changed = new ArrayList<>();
        for (Map.Entry<String, ?> e : in.entrySet()) {
            for (Object x : d.getJSONArray("jsonList")) {
                JSONObject pv = (JSONObject) x;
                if (pv.get("code").equals(e.getKey())) {
                    pv.put("value", String.valueOf(e.getValue()));
                    pv.put("timestamp", String.valueOf(System.currentTimeMillis()));
                    changed.add(e.getKey());
                }
            }
        }
        String first = d.getJSONArray("jsonList").isEmpty() ? "" : d.getJSONArray("jsonList").getJSONObject(0).getString("value");
        d.put("isOpen", "true".equals(first) || (first.matches("-?\\d+") && !"0".equals(first)) ? 1 : 0);
        push(d, 1);
        if (depth > 3) return;
        depth++;
        try {
            for (JSONObject s : list(scenes, s -> s.getIntValue("stId") == 30 && s.getIntValue("enabled") == 1 && d.get("homeId").equals(s.get("spaceId")))) {
                for (Object l : arr(s, "launch")) {
                    JSONObject t = ((JSONObject) l).getJSONObject("deviceTpl");
                    if ("device".equals(((JSONObject) l).get("src")) && t != null && d.get("deviceId").equals(t.get("deviceId")) && changed.contains(t.getString("modelCode"))
                            && compare(prop(d, t.getString("modelCode")), str(t, "condition"), str(t, "launchValue"))) {
                        runScene(s, users.get(d.getString("userId")));
                        break;
                    }
                }
            }
        } finally {
            depth--;
        }
    }

    private static boolean compare(String v, String cond, String target) {
        if (v == null) return false;
        try {
            double a = Double.parseDouble(v), b = Double.parseDouble(target);
            return cond.equals("lt") ? a < b : cond.equals("gt") ? a > b : a == b;
        } catch (NumberFormatException e) {
            return v.equals(target);
        }
    }

    private static String prop(JSONObject d, String code) {
        for (Object x : d.getJSONArray("jsonList")) if (((JSONObject) x).get("code").equals(code)) return ((JSONObject) x).getString("value");
        return null;
    }

    private void push(JSONObject d, int event) {
        String text = JSON.toJSONString(copy(d).fluentPut("event", event), SerializerFeature.DisableCircularReferenceDetect);
        for (Sock s : sockets) if (s.ws != null && (empty(s.homeId) || s.homeId.equals(d.get("homeId")))) s.ws.send(text);
    }

    private Object classOf(JSONObject d) {
        String c = product(d.getString("productId")).getString("cls");
        for (Object x : cat.getJSONArray("classes")) if (((JSONObject) x).get("id").equals(c)) return empty(((JSONObject) x).getString("pid")) ? c : ((JSONObject) x).get("pid");
        return c;
    }

    /** 萤石开放平台的直播地址：令牌是家庭成员的萤石平台令牌，序列号是家中摄像头的 mac */
    private MockResponse ys7Live(JSONObject p) {
        JSONObject d = list(devices, x -> "ezviz".equals(x.get("vendorCode")) && x.get("mac").equals(p.get("deviceSerial"))).stream().findFirst().orElse(null);
        JSONObject h = d == null ? null : homes.get(d.getString("homeId"));
        if (h == null || h.getJSONArray("members").stream().noneMatch(u -> platformToken(users.get(u), "ezviz").equals(p.get("accessToken"))))
            return reply(obj("code", "10002", "msg", "accessToken异常或过期"));
        if (d.getIntValue("isOnline") != 1) return reply(obj("code", "20007", "msg", "设备不在线"));
        return reply(obj("code", "200", "msg", "操作成功", "data", obj("id", d.get("deviceId"), "url", base + "/live/" + d.get("mac") + ".m3u8")));
    }

    /** 平板分类(顶级品类)及其设备 */
    private List<JSONObject> classes(JSONObject h, boolean displayedOnly) {
        JSONArray order = arr(h, "classOrder");
        return items("classes").filter(c -> empty(c.getString("pid"))).map(c -> {
            List<JSONObject> ds = list(devices, d -> h.get("homeId").equals(d.get("homeId")) && c.get("id").equals(classOf(d)) && (!displayedOnly || d.getIntValue("isDisplay") == 1));
            return obj("classId", c.get("id"), "className", c.get("name"), "logo", base + "/img/class_" + c.get("id") + ".png", "deviceQuantity", String.valueOf(ds.size()), "deviceInfoList", ds);
        }).filter(c -> !displayedOnly || !((List<?>) c.get("deviceInfoList")).isEmpty())
                .sorted((a, b) -> rank(order, a.get("classId")) - rank(order, b.get("classId"))).collect(Collectors.toList());
    }

    private static int rank(JSONArray order, Object id) {
        int i = order.indexOf(id);
        return i < 0 ? Integer.MAX_VALUE / 2 : i;
    }

    // ------------------------------------------------------------ 产品目录

    private JSONObject product(String id) {
        for (Object x : cat.getJSONArray("products")) if (((JSONObject) x).get("id").equals(id)) return (JSONObject) x;
        throw new Fail("产品不存在：" + id);
    }

    private JSONObject brand(String id) {
        for (Object x : cat.getJSONArray("brands"))
            if (((JSONObject) x).get("id").equals(id)) return copy((JSONObject) x).fluentPut("imgPath", base + "/img/brand_" + id + ".png");
        throw new Fail("品牌不存在");
    }

    private JSONObject productModel(JSONObject pr) {
        JSONObject b = brand(pr.getString("brand")), panel = obj("pkgPath", base + "/panel/" + pr.get("id") + ".zip", "folder", "panel_" + pr.get("id"), "pkgVersion", "1");
        return obj("id", pr.get("id"), "name", pr.get("name"), "type", pr.getOrDefault("type", "Device"), "parentId", str(pr, "parent"),
                "imgPath", base + "/img/product_" + pr.get("id") + ".png", "guideMsgCn", cat.getJSONObject("guides").getJSONObject(pr.getString("setUpNetCode")).get("name"),
                "vendorCode", b.get("vendorCode"), "setUpNet", pr.get("setUpNet"), "setUpNetCode", pr.get("setUpNetCode"), "setUpNetPattern", pr.get("pattern"),
                "supportBind", 1, "controlPanel", panel, "centralControlPanel", panel);
    }

    /** 场景可用的物模型：a 执行(可写属性)，e 条件(属性与事件) */
    private List<JSONObject> sceneModel(JSONObject pr, String scene) {
        List<JSONObject> l = new ArrayList<>();
        for (Object x : pr.getJSONArray("props")) {
            JSONObject a = (JSONObject) x;
            String type = (String) a.getOrDefault("type", "PROP");
            if ("a".equals(scene) && (a.getBooleanValue("ro") || type.equals("EVENT"))) continue;
            JSONArray lens = new JSONArray();
            if (a.containsKey("values")) for (Map.Entry<String, Object> e : a.getJSONObject("values").entrySet()) lens.add(obj(e.getKey(), e.getValue()));
            JSONObject in = obj("paramCode", a.get("code"), "paramName", a.get("name"), "dataType", a.get("dataType"), "valueLenList", lens, "valueRangeList", a.get("range"));
            l.add(obj("name", a.get("name"), "code", a.get("code"), "type", type, "paramJsonObj",
                    obj(type.equals("EVENT") ? "outParam" : "intParam", Arrays.asList(in), type.equals("EVENT") ? "intParam" : "outParam", new JSONArray())));
        }
        return l;
    }

    private String platformToken(JSONObject me, String platform) {
        return "fun_" + Integer.toHexString((me.getString("id") + platform).hashCode());
    }

    private JSONObject weather(String city) {
        int h = Math.abs((city + new SimpleDateFormat("yyyyMMdd").format(new Date())).hashCode());
        String[] cond = {"晴", "多云", "阴", "小雨", "霾"};
        return obj("cityCode", city, "condition", cond[h % cond.length], "temp", String.valueOf(5 + h % 25), "humidity", String.valueOf(30 + h % 60),
                "pm25", String.valueOf(10 + h % 120), "icon", base + "/img/weather_" + h % cond.length + ".png");
    }

    /** 面板包：panel_<产品>/index.html，页面经 JsEchoApi 的 ehomesmart 桥读取并控制设备 */
    private byte[] panel(String productId) throws Exception {
        product(productId);
        String html = read("panel.html").replace("{{DETAIL}}", paths.get("EQUIPMENT_DETAIL")).replace("{{CONTROL}}", paths.get("CONTROL_EQUIPMENT"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("panel_" + productId + "/index.html"));
            zip.write(html.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    // ------------------------------------------------------------ 场景

    private JSONObject scene(JSONObject p) {
        JSONObject s = scenes.get(p.getString("sceneId"));
        if (s == null) throw new Fail("场景不存在");
        return s;
    }

    private JSONObject sceneItem(JSONObject s) {
        return obj("sceneId", s.get("sceneId"), "sceneName", s.get("sceneName"), "icon", s.get("icon"), "logo", s.get("icon"), "stId", s.get("stId"),
                "spaceId", s.get("spaceId"), "roomId", s.get("roomId"), "shortcutLabel", s.getIntValue("shortcutLabel"), "enabled", s.getIntValue("enabled"));
    }

    private Object saveScene(JSONObject p, JSONObject me) {
        JSONObject h = home(obj("homeId", p.get("spaceId")), me);
        String id = empty(str(p, "sceneId")) ? id() : p.getString("sceneId");
        JSONObject old = scenes.get(id);
        if (!empty(str(p, "sceneId")) && old == null) throw new Fail("场景不存在");
        for (String k : new String[]{"launch", "action"})
            for (Object x : p.getJSONArray(k) == null ? new JSONArray() : p.getJSONArray(k))
                if (empty(((JSONObject) x).getString(k + "Id"))) ((JSONObject) x).put(k + "Id", id());
        p.put("sceneId", id);
        p.put("spaceId", h.get("homeId"));
        if (!p.containsKey("enabled")) p.put("enabled", 1);
        if (empty(str(p, "icon"))) p.put("icon", base + "/img/scene_logo_1.png");
        if (old != null && !p.containsKey("shortcutLabel")) p.put("shortcutLabel", old.get("shortcutLabel"));
        scenes.put(id, p);
        return sceneItem(p);
    }

    private JSONObject sceneDetail(JSONObject s) {
        JSONObject out = (JSONObject) JSON.parse(s.toJSONString());
        for (String k : new String[]{"launch", "action"})
            for (Object x : out.getJSONArray(k) == null ? new JSONArray() : out.getJSONArray(k)) {
                JSONObject t = ((JSONObject) x).getJSONObject("deviceTpl"), d = t == null ? null : devices.get(t.getString("deviceId"));
                if (t != null) t.put("bind", d != null);
                if (d != null) t.fluentPut("deviceName", d.get("deviceName")).put("roomName", d.get("roomName"));
            }
        return out;
    }

    private List<JSONObject> sceneDevices(JSONObject s) {
        List<JSONObject> l = new ArrayList<>();
        for (Object x : arr(s, "action")) {
            JSONObject t = ((JSONObject) x).getJSONObject("deviceTpl");
            if (t != null) l.add(obj("deviceImg", t.get("deviceImg")));
        }
        return l;
    }

    /** 执行场景：按顺序执行动作(延时动作之后的定时执行)，写执行日志和场景消息 */
    private JSONObject runScene(JSONObject s, JSONObject by) {
        String execId = id(), t = now();
        JSONArray jobs = new JSONArray();
        long delay = 0;
        for (Object x : arr(s, "action")) {
            JSONObject a = (JSONObject) x, tpl = a.getJSONObject("deviceTpl");
            if (a.getIntValue("type") == 1) {
                delay += a.getLongValue("second") * 1000;
                jobs.add(obj("actionName", a.get("actionName"), "msg", "延时" + a.getLongValue("second") + "秒", "suc", true, "createTime", t));
                continue;
            }
            JSONObject d = tpl == null ? null : devices.get(tpl.getString("deviceId"));
            boolean ok = d != null && d.getIntValue("isOnline") == 1;
            jobs.add(obj("deviceImg", tpl == null ? "" : tpl.get("deviceImg"), "deviceName", d == null ? str(tpl, "deviceName") : d.get("deviceName"),
                    "actionName", a.get("actionName"), "msg", ok ? "执行成功" : d == null ? "设备已解绑" : "设备离线", "suc", ok, "createTime", t));
            if (!ok || empty(str(tpl, "value"))) continue;
            JSONObject v = JSON.parseObject(tpl.getString("value"));
            if (delay == 0) setProps(d, v);
            else timer.schedule(() -> { synchronized (this) { setProps(d, v); } }, delay, TimeUnit.MILLISECONDS);
        }
        JSONObject log = obj("execId", execId, "sceneId", s.get("sceneId"), "sceneName", s.get("sceneName"), "stId", s.getIntValue("stId"),
                "spaceId", s.get("spaceId"), "execTime", t, "execJobs", jobs);
        execs.put(execId, log);
        JSONObject h = homes.get(s.getString("spaceId"));
        if (h != null) for (Object uid : h.getJSONArray("members"))
            message((String) uid, "3", "场景执行", "场景「" + s.get("sceneName") + "」已执行" + (by == null ? "" : "(" + by.get("userName") + ")"), 3, execId);
        return log;
    }

    /** 定时场景：已启用的自动场景，定时条件的 cron(分 时 日 月 周，周一为 1)与该时刻相符且在生效时间内，执行一次；调度每分钟调用 */
    public synchronized void tick(java.time.LocalDateTime t) {
        int[] now = {t.getMinute(), t.getHour(), t.getDayOfMonth(), t.getMonthValue(), t.getDayOfWeek().getValue()};
        String hm = String.format("%02d:%02d", t.getHour(), t.getMinute());
        for (JSONObject s : list(scenes, s -> s.getIntValue("stId") == 30 && s.getIntValue("enabled") == 1)) {
            JSONObject f = s.getJSONObject("inForceTime");
            String from = str(f, "startTime"), to = str(f, "endTime");
            boolean inForce = f == null || str(f, "weekday").contains(String.valueOf(now[4]))
                    && (from.compareTo(to) <= 0 ? hm.compareTo(from) >= 0 && hm.compareTo(to) <= 0 : hm.compareTo(from) >= 0 || hm.compareTo(to) <= 0);
            if (inForce && arr(s, "launch").stream().anyMatch(l -> "timer".equals(((JSONObject) l).get("src")) && cron(str((JSONObject) l, "cron"), now))) runScene(s, null);
        }
    }

    private static boolean cron(String cron, int[] now) {
        String[] f = cron.split(" ");
        if (f.length != now.length) return false;
        for (int i = 0; i < f.length; i++) {
            boolean hit = false;
            for (String part : f[i].split(",")) {
                String[] r = part.split("-");
                hit |= part.equals("*") || part.matches("\\d+(-\\d+)?") && Integer.parseInt(r[0]) <= now[i] && now[i] <= Integer.parseInt(r[r.length - 1]);
            }
            if (!hit) return false;
        }
        return true;
    }

    /** 推荐场景：模板里的每个动作配上家中同款设备 */
    private JSONObject template(String tmplId, JSONObject h) {
        JSONObject t = items("templates").filter(x -> x.get("templateId").equals(tmplId)).findFirst()
                .orElseThrow(() -> new Fail("模板不存在"));
        JSONArray actions = new JSONArray();
        for (Object x : t.getJSONArray("actions")) {
            JSONObject a = (JSONObject) x, pr = product(a.getString("product"));
            JSONObject act = obj("actionId", "", "actionName", a.get("actionName"), "type", 2, "second", 0,
                    "tmplDeviceTpl", obj("name", pr.get("name"), "image", base + "/img/product_" + pr.get("id") + ".png"));
            JSONObject d = h == null ? null : list(devices, x2 -> h.get("homeId").equals(x2.get("homeId")) && pr.get("id").equals(x2.get("productId"))).stream().findFirst().orElse(null);
            if (d != null) act.put("deviceTpl", obj("productId", pr.get("id"), "deviceId", d.get("deviceId"), "deviceName", d.get("deviceName"), "deviceImg", d.get("deviceIcon"),
                    "roomName", d.get("roomName"), "modelType", "PROP", "modelCode", a.get("modelCode"), "value", JSON.toJSONString(obj(a.getString("modelCode"), a.get("value"))), "bind", true));
            actions.add(act);
        }
        String img = base + "/img/tmpl_" + tmplId + ".png";
        return obj("name", t.get("name"), "sceneName", t.get("name"), "description", t.get("description"), "detailImgPath", img, "icon", img, "stId", t.get("stId"),
                "spaceId", h == null ? "" : h.get("homeId"), "launch", Arrays.asList(obj("launchId", "", "launchName", "手动执行", "src", "user", "tmplDeviceTpl", obj("name", "", "image", ""))), "action", actions);
    }

    // ------------------------------------------------------------ 工具

    private static JSONObject params(RecordedRequest r) {
        JSONObject p = new JSONObject(true);
        HttpUrl url = r.getRequestUrl();
        for (String k : url.queryParameterNames()) p.put(k, url.queryParameter(k));
        String body = r.getBody().readUtf8().trim();
        if (body.startsWith("{")) p.putAll(JSON.parseObject(body));
        else if (!body.isEmpty()) {
            HttpUrl form = HttpUrl.parse("http://x/?" + body);
            for (String k : form.queryParameterNames()) p.put(k, form.queryParameter(k));
        }
        return p;
    }

    /** 分页：各界面分别读 records/data、current/pageNumber、total/totalPage */
    private static JSONObject page(List<JSONObject> all, JSONObject p) {
        int cur = Math.max(1, p.getIntValue(p.containsKey("pageCurrent") ? "pageCurrent" : "current"));
        int size = p.getIntValue(p.containsKey("pageSize") ? "pageSize" : "size");
        if (size <= 0) size = 20;
        List<JSONObject> l = all.subList(Math.min(all.size(), (cur - 1) * size), Math.min(all.size(), cur * size));
        int pages = (all.size() + size - 1) / size;
        return obj("records", l, "data", l, "current", cur, "pageNumber", cur, "size", size, "total", all.size(), "totalPage", pages, "pages", pages);
    }

    private static List<JSONObject> list(Map<String, JSONObject> m, Predicate<JSONObject> f) {
        return m.values().stream().filter(f).collect(Collectors.toList());
    }

    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put(String.valueOf(kv[i]), kv[i + 1]);
        return o;
    }

    private java.util.stream.Stream<JSONObject> items(String k) {
        return cat.getJSONArray(k).stream().map(x -> (JSONObject) x);
    }

    private static JSONArray arr(JSONObject o, String k) {
        return o.getJSONArray(k) == null ? new JSONArray() : o.getJSONArray(k);
    }

    private static JSONObject copy(JSONObject o) {
        return new JSONObject(new LinkedHashMap<>(o));
    }

    private static String str(JSONObject o, String k) {
        return o == null || o.get(k) == null ? "" : o.getString(k);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private String id() {
        return String.valueOf(++seq);
    }

    private String hex(int n) {
        StringBuilder b = new StringBuilder();
        while (b.length() < n) b.append(Integer.toHexString(random.nextInt(16)));
        return b.toString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static MockResponse reply(JSONObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json;charset=utf-8").setBody(JSON.toJSONString(o, SerializerFeature.DisableCircularReferenceDetect));
    }

    private static MockResponse html(String body) {
        return new MockResponse().setHeader("Content-Type", "text/html;charset=utf-8").setBody("<html><meta charset=\"utf-8\"><body>" + body + "</body></html>");
    }

    private static String read(String name) {
        try (InputStream in = CloudServer.class.getResourceAsStream(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toString("UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException("missing resource " + name, e);
        }
    }

    /** 业务失败：code 默认 "1" */
    private static class Fail extends RuntimeException {
        final String code;

        Fail(String msg) {
            this("1", msg);
        }

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** 长连接：按连接时的 homeId 推送该家庭设备的变化 */
    private class Sock extends WebSocketListener {
        final String homeId;
        volatile WebSocket ws;

        Sock(String homeId) {
            this.homeId = homeId;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            ws = webSocket;
            sockets.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (text.contains("heart")) heartbeats.incrementAndGet();
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            webSocket.close(1000, null);
            sockets.remove(this);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            sockets.remove(this);
        }
    }
}
