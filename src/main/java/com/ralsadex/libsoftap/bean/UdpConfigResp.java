/*
 * Models a device's reply to a provisioning request. It is parsed from JSON by Gson into fields
 * that have getters only.
 */
package com.ralsadex.libsoftap.bean;

import com.google.gson.Gson;

/**
 * 设备对配网请求的应答，json 格式：
 * {"msgId":"123","method":"setAck","version":"1","params":{"code":"0","mac":"aabbccddeeff"}}
 * code 为设备解析配网信息的结果（"0" 成功），mac 为设备 wifi mac
 */
public class UdpConfigResp {

    private String msgId;
    private String method;
    private String version;
    private ParamsBean params;

    public String getMsgId() {
        return msgId;
    }

    public String getMethod() {
        return method;
    }

    public String getVersion() {
        return version;
    }

    public ParamsBean getParams() {
        return params;
    }

    /**
     * 解析失败返回空对象
     */
    public static UdpConfigResp fromJson(String json) {
        UdpConfigResp resp = null;
        try {
            resp = new Gson().fromJson(json, UdpConfigResp.class);
        } catch (Exception ignored) {
        }
        // Never returns null. Malformed JSON, or a null or empty input that makes Gson return
        // null, yields an empty object whose getParams() is null. Callers therefore check params
        // rather than the response.
        return resp == null ? new UdpConfigResp() : resp;
    }

    public static class ParamsBean {
        private String code;
        private String mac;

        public String getCode() {
            return code;
        }

        public String getMac() {
            return mac;
        }
    }
}
