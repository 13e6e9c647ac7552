/*
 * Plain mutable holder for the inputs of one configuration run; ConfigClient logs its toString at
 * each start.
 */
package com.ralsadex.libsoftap.api;

/**
 * 配网入参
 */
public class ConfigRequest {
    public String apSsid;
    public String apPwd;
    public String routeSsid;
    public String routePwd;

    //协议类型 【必传】
    public String protocolType;
    //协议参数 【必传】
    public String protocolParam;
    //【必传】
    public String mac;
    // 查找到的设备ID 【必传】
    public String deviceId;
    // 设备型号
    public String productKey;
    public String foundDeviceId;
    // 软件版本号
    public String version;
    //【非必传】
    public int channel;
    //【非必传】
    public String managerUrl;
    //【非必传】盲绑必传， 普绑非必传，普绑以AP下发的Bindcode为主
    public String bindCode;

    @Override
    public String toString() {
        // Omits productKey, foundDeviceId and version. channel is quoted like the strings, so an
        // unset int prints as channel='0', and unset strings print as 'null'.
        return "ConfigRequest{" +
                "apSsid='" + apSsid + '\'' +
                ", apPwd='" + mask(apPwd) + '\'' +
                ", routeSsid='" + routeSsid + '\'' +
                ", routePwd='" + mask(routePwd) + '\'' +
                ", protocolType='" + protocolType + '\'' +
                ", protocolParam='" + protocolParam + '\'' +
                ", mac='" + mac + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", channel='" + channel + '\'' +
                ", managerUrl='" + managerUrl + '\'' +
                ", bindCode='" + bindCode + '\'' +
                '}';
    }

    // 密码不输出明文
    private static String mask(String pwd) {
        // A null password stays null and prints as 'null'; any non-null value prints as ***.
        return pwd == null ? null : "***";
    }


}
