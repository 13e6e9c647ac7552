// Stand-in for the EZVIZ open SDK (com.videogo), not served: the cameras and the open platform, kept in memory.
package com.videogo.openapi;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存中的萤石摄像头（按序列号）及开放平台接口的应答
 */
public class EZCloud {
    private static final Map<String, EZCloud> CAMERAS = new HashMap<>();
    private static final long RECORD_FILE_MS = 10 * 60 * 1000L;// 录像文件按 10 分钟切分
    private static final int DISK_TOTAL_MB = 30436;// 存储卡容量

    private final String serial;
    private String verifyCode;// 设备验证码（视频加密密码），未知时以第一次给出的为准
    private boolean online = true;
    private boolean added = true;
    private boolean encrypt;
    private int defence;// 布防（智能侦测）
    private int tracking;// 人形跟踪
    private int soundType;// 语音提示：0 短叫，1 长叫，2 静音
    private int light = 1;// 状态灯
    private int mirror = -1;// 最近一次翻转命令
    private int osd = 1;
    private int videoLevel = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel();
    private long recordSince;// 存储卡自此连续录像
    private int ptzX, ptzY;// 云台位置
    private final List<Long> alarms = new ArrayList<>();// 告警时间（布防时检测到移动）

    private EZCloud(String serial, long recordSince) {
        this.serial = serial;
        this.recordSince = recordSince;
    }

    /**
     * 账号下的摄像头：第一次用到时视为已添加、在线，卡里有昨天起的录像
     */
    static synchronized EZCloud camera(String serial) {
        EZCloud camera = CAMERAS.get(serial);
        if (camera == null) {
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DATE, -1);
            yesterday.set(Calendar.HOUR_OF_DAY, 0);
            yesterday.set(Calendar.MINUTE, 0);
            yesterday.set(Calendar.SECOND, 0);
            yesterday.set(Calendar.MILLISECOND, 0);
            camera = new EZCloud(serial, yesterday.getTimeInMillis());
            CAMERAS.put(serial, camera);
        }
        return camera;
    }

    /**
     * 摄像头在 time 时刻检测到有人移动：布防（智能侦测开启）时记一条告警
     */
    public static synchronized void motion(String serial, long time) {
        EZCloud camera = camera(serial);
        if (camera.defence == 1) {
            camera.alarms.add(time);
        }
    }

    /**
     * [start, end] 内的告警时间，新的在前
     */
    public static synchronized List<Long> alarms(String serial, long start, long end) {
        List<Long> list = new ArrayList<>();
        EZCloud camera = CAMERAS.get(serial);
        if (camera != null) {
            for (Long t : camera.alarms) {
                if (t >= start && t <= end) {
                    list.add(t);
                }
            }
        }
        list.sort(java.util.Collections.reverseOrder());
        return list;
    }

    /**
     * 摄像头当前的设置（测试查看摄像头上的结果）
     */
    public static synchronized Map<String, Object> state(String serial) {
        EZCloud c = camera(serial);
        Map<String, Object> map = new HashMap<>();
        map.put("encrypt", c.encrypt);
        map.put("verifyCode", c.verifyCode);
        map.put("defence", c.defence);
        map.put("tracking", c.tracking);
        map.put("soundType", c.soundType);
        map.put("light", c.light);
        map.put("mirror", c.mirror);
        map.put("videoLevel", c.videoLevel);
        map.put("ptzX", c.ptzX);
        map.put("ptzY", c.ptzY);
        map.put("recordSince", c.recordSince);
        return map;
    }

    /**
     * 设备查询：未知或不在线的按不在线未添加
     */
    static synchronized int probe(String serial) {
        EZCloud camera = CAMERAS.get(serial);
        if (camera == null || !camera.online) {
            return 120023;
        }
        return camera.added ? 120020 : 0;
    }

    /**
     * 配网成功：摄像头连上路由器，在线未添加，从现在开始录像
     */
    static synchronized void joinNetwork(String serial, String verifyCode) {
        EZCloud camera = CAMERAS.get(serial);
        if (camera == null) {
            camera = new EZCloud(serial, System.currentTimeMillis());
            camera.added = false;
            CAMERAS.put(serial, camera);
        }
        camera.online = true;
        camera.verifyCode = verifyCode;
    }

    /**
     * 添加到账号
     */
    static synchronized void add(String serial, String verifyCode) throws BaseException {
        EZCloud camera = CAMERAS.get(serial);
        if (camera == null || !camera.online) {
            throw new BaseException("设备不在线", 120023);
        }
        if (!camera.checkCode(verifyCode)) {
            throw new BaseException("设备验证码错误", 120010);
        }
        camera.added = true;
    }

    private boolean checkCode(String code) {
        if (code == null || code.isEmpty()) {
            return false;
        }
        if (verifyCode == null) {
            verifyCode = code;
        }
        return verifyCode.equals(code);
    }

    /**
     * 打开视频流，返回 null 为成功
     */
    synchronized ErrorInfo openStream(String code) {
        if (!online) {
            return new ErrorInfo(2003, "设备不在线");
        }
        if (encrypt && !checkCode(code)) {
            return new ErrorInfo(400036, "视频已加密，验证码错误或未输入");
        }
        return null;
    }

    synchronized int isEncrypt() {
        return encrypt ? 1 : 0;
    }

    /**
     * 开启加密不需验证码，关闭加密需要验证码
     */
    synchronized boolean setEncrypt(String code, boolean encrypt) {
        if (!encrypt && !checkCode(code)) {
            return false;
        }
        this.encrypt = encrypt;
        return true;
    }

    synchronized void setVideoLevel(int videoLevel) {
        this.videoLevel = videoLevel;
    }

    synchronized void ptz(EZConstants.EZPTZCommand command, int speed) {
        switch (command) {
            case EZPTZCommandUp:
                ptzY = Math.min(ptzY + speed, 100);
                break;
            case EZPTZCommandDown:
                ptzY = Math.max(ptzY - speed, -100);
                break;
            case EZPTZCommandLeft:
                ptzX = Math.max(ptzX - speed, -180);
                break;
            case EZPTZCommandRight:
                ptzX = Math.min(ptzX + speed, 180);
                break;
        }
    }

    /**
     * 格式化存储卡：录像清空，从现在重新录
     */
    synchronized void format() {
        recordSince = System.currentTimeMillis();
    }

    /**
     * 存储卡上与 [start, end] 有交集的录像文件
     */
    synchronized List<EZDeviceRecordFile> records(Calendar start, Calendar end) {
        List<EZDeviceRecordFile> list = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (long t = recordSince; t < now && t <= end.getTimeInMillis(); t += RECORD_FILE_MS) {
            long stop = Math.min(t + RECORD_FILE_MS, now);
            if (stop <= start.getTimeInMillis()) {
                continue;
            }
            EZDeviceRecordFile file = new EZDeviceRecordFile();
            Calendar fileStart = Calendar.getInstance();
            fileStart.setTimeInMillis(t);
            Calendar fileStop = Calendar.getInstance();
            fileStop.setTimeInMillis(stop);
            file.setStartTime(fileStart);
            file.setStopTime(fileStop);
            list.add(file);
        }
        return list;
    }

    /**
     * 开放平台接口：按路径读写摄像头状态，返回 JSON
     */
    public static String answer(String path, Map<String, Object> params) {
        // Any non-empty accessToken is accepted here, whereas the open platform rejects a token it
        // did not issue, or one that has expired, with code 10002.
        if (str(params.get("accessToken")).isEmpty()) {
            return reply(10002, "accessToken异常或过期", null);
        }
        String serial = str(params.get("deviceSerial"));
        if (serial.isEmpty()) {
            return reply(10001, "参数错误", null);
        }
        EZCloud camera = camera(serial);
        try {
            synchronized (camera) {
                return camera.handle(path, params);
            }
        } catch (JSONException e) {
            return reply(49999, "数据异常", null);
        }
    }

    private String handle(String path, Map<String, Object> params) throws JSONException {
        JSONObject data = new JSONObject();
        switch (path) {
            case "/api/lapp/device/capacity":
                // Every capability answers "1" for any serial, whereas the open platform reports
                // what that device actually supports.
                for (String key : new String[]{"support_intelligent_track", "support_alarm_voice", "support_encrypt",
                        "ptz_top_bottom_mirror", "ptz_left_right_mirror", "ptz_center_mirror",
                        "support_ptz_position_correction", "support_disk", "support_defence", "support_talk"}) {
                    data.put(key, "1");
                }
                break;
            case "/api/lapp/device/info":
                data.put("deviceSerial", serial).put("deviceName", serial).put("status", online ? 1 : 0)
                        .put("defence", defence).put("isEncrypt", isEncrypt());
                break;
            case "/api/lapp/device/defence/set":
                defence = num(params.get("isDefence"));
                break;
            case "/api/lapp/device/alarm/sound/set":
                soundType = num(params.get("type"));
                break;
            case "/api/lapp/device/mobile/status/get":
                data.put("enable", tracking);
                break;
            case "/api/lapp/device/mobile/status/set":
                tracking = num(params.get("enable"));
                break;
            case "/api/lapp/device/light/switch/set":
                light = num(params.get("enable"));
                break;
            case "/api/lapp/device/light/switch/status":
                data.put("enable", light);
                break;
            case "/api/lapp/device/ptz/mirror":
                mirror = num(params.get("command"));
                break;
            case "/api/route/userdevicetob/v3/devices/resources":
                JSONObject resource = new JSONObject().put("deviceSerial", serial)
                        .put("resourceId", serial + "-1").put("localIndex", "1");
                return new JSONObject(reply(200, "操作成功", null)).put("resources", new JSONArray().put(resource)).toString();
            case "/api/v3/device/ptz/manual/adjust":
                ptzX = 0;
                ptzY = 0;
                break;
            case "/api/v3/device/osd":
                data.put("enable", osd);
                break;
            case "/api/v3/device/diskCapacity":
                long usedMb = Math.min((System.currentTimeMillis() - recordSince) / 60000L * 4, DISK_TOTAL_MB);
                data.put("diskCapacity", DISK_TOTAL_MB + "," + usedMb);
                break;
            case "/api/lapp/device/password/update":
                if (!checkCode(str(params.get("oldPassword")))) {
                    return reply(20010, "设备验证码错误", null);
                }
                verifyCode = str(params.get("newPassword"));
                break;
            default:
                return reply(404, "接口不存在", null);
        }
        return reply(200, "操作成功", data);
    }

    private static String reply(int code, String msg, JSONObject data) {
        try {
            JSONObject json = new JSONObject().put("code", String.valueOf(code)).put("msg", msg)
                    .put("meta", new JSONObject().put("code", code).put("message", msg));
            if (data != null) {
                json.put("data", data);
            }
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    private static String str(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    private static int num(Object value) {
        try {
            return Integer.parseInt(str(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
