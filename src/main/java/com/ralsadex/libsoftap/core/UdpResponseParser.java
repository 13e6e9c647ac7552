/*
 * Static helpers that read device replies in JSON or XML form and build the JSON acknowledgement
 * for status reports. JSON replies go through UdpConfigResp or org.json. XML replies use one regex
 * lookup per key that accepts either key="value" attributes or <key>value</key> elements. The XML
 * device parser rejects entries lacking tid or devMac. Its listener overload also reports, and
 * rejects, devices whose resetFlag is not "1", except when searching for sub-devices.
 */
package com.ralsadex.libsoftap.core;

import android.text.TextUtils;
import android.util.Pair;

import com.ralsadex.libsoftap.bean.DeviceInfo;
import com.ralsadex.libsoftap.bean.UdpConfigResp;
import com.ralsadex.libsoftap.udp.UdpDeviceSearcher;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备应答解析
 * <p>
 * json 设备：
 * 配网应答 {"msgId":"123","method":"setAck","version":"1","params":{"code":"0","mac":"aabbccddeeff"}}
 * 搜索应答 {"msgId":"123","method":"searchAck","version":"123","params":{"productKey":"","tid":"","devMac":"","devIp":"","devPort":"","version":"","devName":"","category":""}}
 * 状态上报 {"msgId":"device_x","method":"reportStatus","version":"1","params":{"result":0,"reasoncode":0}}
 * <p>
 * xml 设备（属性或子节点均可）：
 * 配网应答 &lt;setResp result="0" devMac="aabbccddeeff"/&gt;
 * 搜索应答 &lt;searchResp tid="" devName="" category="" childCategory="" devType="" brand="" company=""
 * version="" devMac="" devIp="" devPort="" resetFlag="1" hash="" clientType="" eui64addr="" step=""/&gt;
 * (含 productKey 的应答按 json 解析)
 * resetFlag 为 1 表示设备处于待绑定状态
 */
public class UdpResponseParser {

    private static final String TAG = "softap";

    /**
     * 解析配网应答中的设备 mac，非配网应答返回 null
     */
    public static String parseConfigJson(String json) {
        UdpConfigResp resp = UdpConfigResp.fromJson(json);
        // fromJson never returns null, so only params needs checking; an unparseable string yields
        // null here.
        return resp.getParams() == null ? null : resp.getParams().getMac();
    }

    /**
     * 解析设备对配网信息的处理结果码
     */
    public static String parseDevParseResult(String json) {
        UdpConfigResp resp = UdpConfigResp.fromJson(json);
        String code = resp.getParams() == null ? null : resp.getParams().getCode();
        // An absent or empty code is returned as "0": for example, {"method":"setAck"} with no
        // params gives "0".
        return TextUtils.isEmpty(code) ? "0" : code;
    }

    /**
     * 设备状态上报的应答
     */
    public static String getReportAck(String msgId, String version) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("msgId", msgId);
            obj.put("method", "reportAck");
            obj.put("version", version);
            // The ack always carries code "0", while msgId and version are echoed from the report.
            // A null msgId or version makes put drop that key rather than fail.
            obj.put("params", new JSONObject().put("code", "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * xmpp 设备 tcp 配网应答：first 为结果码，second 为设备 mac
     */
    public static Pair<String, String> parseConfigXml(String xml) {
        // Missing keys give empty strings, not null, so first is "" when there is no result.
        return new Pair<>(getXmlValue(xml, "result"), getXmlValue(xml, "devMac"));
    }

    public static DeviceInfo parseJsonDeviceInfo(String json) {
        try {
            JSONObject root = new JSONObject(json);
            // Accepts both wrapped {"params":{...}} replies and flat objects; without params, the
            // root object itself is read.
            JSONObject params = root.optJSONObject("params");
            if (params == null) {
                params = root;
            }
            DeviceInfo info = new DeviceInfo();
            // optString returns "" for absent keys, so unset fields are empty rather than null.
            info.setProductKey(params.optString("productKey"));
            info.setTid(params.optString("tid"));
            info.setDevMac(params.optString("devMac"));
            info.setDevIp(params.optString("devIp"));
            info.setDevPort(params.optString("devPort"));
            info.setVersion(params.optString("version"));
            info.setDevName(params.optString("devName"));
            info.setCategory(params.optString("category"));
            // A reply without a productKey is not treated as a device.
            return TextUtils.isEmpty(info.getProductKey()) ? null : info;
        } catch (JSONException e) {
            TLogUtils.wTag(TAG, "parseJsonDeviceInfo fail: " + e.getMessage());
            return null;
        }
    }

    public static DeviceInfo parseXmlDeviceInfo(String xml, boolean isFindSubDev) {
        DeviceInfo info = new DeviceInfo();
        info.setTid(getXmlValue(xml, "tid"));
        info.setDevName(getXmlValue(xml, "devName"));
        info.setCategory(getXmlValue(xml, "category"));
        info.setChildCategory(getXmlValue(xml, "childCategory"));
        info.setDevType(getXmlValue(xml, "devType"));
        info.setBrand(getXmlValue(xml, "brand"));
        info.setCompany(getXmlValue(xml, "company"));
        info.setVersion(getXmlValue(xml, "version"));
        info.setDevMac(getXmlValue(xml, "devMac"));
        info.setDevIp(getXmlValue(xml, "devIp"));
        info.setDevPort(getXmlValue(xml, "devPort"));
        info.setResetFlag(getXmlValue(xml, "resetFlag"));
        info.setHash(getXmlValue(xml, "hash"));
        info.setClientType(getXmlValue(xml, "clientType"));
        info.setEui64addr(getXmlValue(xml, "eui64addr"));
        info.setStep(getXmlValue(xml, "step"));
        info.setProductKey(getXmlValue(xml, "productKey"));
        info.setSubDevice(isFindSubDev);
        // tid and devMac are both required; every other field may be empty.
        if (TextUtils.isEmpty(info.getTid()) || TextUtils.isEmpty(info.getDevMac())) {
            return null;
        }
        return info;
    }

    /**
     * 解析并上报异常包：无效包（缺少设备ID或mac）、设备不在待绑定状态
     */
    public static DeviceInfo parseXmlDeviceInfo(String xml, boolean isFindSubDev,
                                                UdpDeviceSearcher.BiReporterListener listener) {
        DeviceInfo info = parseXmlDeviceInfo(xml, isFindSubDev);
        if (info == null) {
            if (listener != null) {
                // Invalid packets are reported with whatever devMac could be read, which may be
                // "".
                listener.report(getXmlValue(xml, "devMac"), xml, UdpDeviceSearcher.BiReporterListener.TYPE_INVALID);
            }
            return null;
        }
        // Sub-device searches skip this check. Otherwise only resetFlag "1" passes: "0" or a
        // missing flag is reported as TYPE_ERROR_FLAG and dropped.
        if (!isFindSubDev && !"1".equals(info.getResetFlag())) {
            if (listener != null) {
                listener.report(info.getDevMac(), xml, UdpDeviceSearcher.BiReporterListener.TYPE_ERROR_FLAG);
            }
            return null;
        }
        return info;
    }

    private static String getXmlValue(String xml, String key) {
        // Either alternative may match: key = "value" with optional spaces around =, or
        // <key>value</key>. \b keeps key tid from matching inside a longer name such as xtid.
        Matcher matcher = Pattern.compile("\\b" + key + "\\s*=\\s*\"([^\"]*)\"|<" + key + ">([^<]*)</" + key + ">").matcher(xml);
        if (matcher.find()) {
            // Whichever alternative matched supplies the value, trimmed. Only the first occurrence
            // in the text is used.
            return (matcher.group(1) != null ? matcher.group(1) : matcher.group(2)).trim();
        }
        // Absent keys yield "", which callers test with TextUtils.isEmpty.
        return "";
    }
}
