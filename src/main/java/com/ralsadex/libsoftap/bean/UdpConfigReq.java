/*
 * Models the provisioning request sent to a device and converts it to and from JSON with one
 * shared Gson instance. Callers fill msgId, method, version and a ParamsBean, then call toJson to
 * get the payload. fromJson parses the other way and returns null instead of throwing on malformed
 * input.
 */
package com.ralsadex.libsoftap.bean;

import com.google.gson.Gson;

/**
 * 下发给设备的配网请求（AP 配网走 UDP，蓝牙配网走 BLE），json 格式：
 * {"msgId":"123","method":"setReq","version":"1","params":{"ssid":"","password":"","bindCode":"",...}}
 */
public class UdpConfigReq {

    private static final Gson GSON = new Gson();

    private String msgId;
    private String method;
    private String version;
    private ParamsBean params;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ParamsBean getParams() {
        return params;
    }

    public void setParams(ParamsBean params) {
        this.params = params;
    }

    public String toJson() {
        // By default Gson skips null fields, so any ParamsBean field that was never set is left
        // out of the JSON. Gson also ignores static fields, so GSON itself is not serialized.
        return GSON.toJson(this);
    }

    /**
     * 解析失败返回 null
     */
    public static UdpConfigReq fromJson(String json) {
        try {
            // Any parse exception is swallowed and turned into null, so callers must null-check
            // the result. Gson also returns null for a null or empty input string.
            return GSON.fromJson(json, UdpConfigReq.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Numeric fields are boxed Integers, so they stay null, and are therefore omitted, until a
     * setter runs. The setters take primitive ints and autobox them.
     */
    public static class ParamsBean {
        //未设置的字段不下发
        private Integer channel;
        private String bindCode;
        private String ssid;
        private String password;
        private Integer timestamp;
        private Integer timezone;
        private String timearea;
        private String latitude;
        private String longitude;
        private String serverHost;
        private Integer serverPort;
        private String caType;
        private String cloudType;

        /**
         * Once this is called the field is non-null and is always sent. For example, setChannel(0)
         * still puts "channel":0 into the JSON.
         */
        public void setChannel(int channel) {
            this.channel = channel;
        }

        public void setBindCode(String bindCode) {
            this.bindCode = bindCode;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public void setTimestamp(int timestamp) {
            this.timestamp = timestamp;
        }

        public void setTimezone(int timezone) {
            this.timezone = timezone;
        }

        public void setTimearea(String timearea) {
            this.timearea = timearea;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public void setServerHost(String serverHost) {
            this.serverHost = serverHost;
        }

        public void setServerPort(int serverPort) {
            this.serverPort = serverPort;
        }

        public void setCaType(String caType) {
            this.caType = caType;
        }

        public void setCloudType(String cloudType) {
            this.cloudType = cloudType;
        }
    }
}
