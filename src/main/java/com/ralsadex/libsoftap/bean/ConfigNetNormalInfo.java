/*
 * Carries the values one device's network configuration needs: its hotspot SSID and password, bind
 * code, router URL, protocol type and parameters, MAC and ID. It can be built empty and filled
 * through setters, or filled at once through the eight-argument constructor. protocolType and
 * protocolParams hold strings such as "XMPP" and "router", which are the kinds of values
 * ProtocolParam's predicates compare.
 */
package com.ralsadex.libsoftap.bean;

public class ConfigNetNormalInfo {

    /**
     * deviceSsid : TCL_321TBea
     * devicePwd : 12345678
     * bindCode : 0
     * routerURL : http://192.168.16.1:80
     * protocolType : XMPP
     * protocolParams = [ router,scanQR]
     */
    private String deviceSsid;
    private String devicePwd;
    private String bindCode;
    private String routerURL;
    private String protocolType;
    /**
     * This is a single String. A ProtocolParam check compares it whole, so a value holding several
     * names, as in the example list above, equals none of the constants.
     */
    private String protocolParams;
    private String deviceMac;
    private String deviceId;

    /**
     * Leaves every field null until its setter is called.
     */
    public ConfigNetNormalInfo() {
    }

    /**
     * The arguments are positional and all Strings, so swapping two of them (for example deviceMac
     * and deviceId) still compiles. Nothing is validated.
     */
    public ConfigNetNormalInfo(String deviceSsid, String devicePwd, String bindCode, String routerURL, String protocolType, String protocolParams, String deviceMac, String deviceId) {
        this.deviceSsid = deviceSsid;
        this.devicePwd = devicePwd;
        this.bindCode = bindCode;
        this.routerURL = routerURL;
        this.protocolType = protocolType;
        this.protocolParams = protocolParams;
        this.deviceMac = deviceMac;
        this.deviceId = deviceId;
    }

    public String getDeviceSsid() {
        return deviceSsid;
    }

    public void setDeviceSsid(String deviceSsid) {
        this.deviceSsid = deviceSsid;
    }

    public String getDevicePwd() {
        return devicePwd;
    }

    public void setDevicePwd(String devicePwd) {
        this.devicePwd = devicePwd;
    }

    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    public String getRouterURL() {
        return routerURL;
    }

    public void setRouterURL(String routerURL) {
        this.routerURL = routerURL;
    }

    public String getProtocolType() {
        return protocolType;
    }

    public void setProtocolType(String protocolType) {
        this.protocolType = protocolType;
    }

    public String getProtocolParams() {
        return protocolParams;
    }

    public void setProtocolParams(String protocolParams) {
        this.protocolParams = protocolParams;
    }

    public String getDeviceMac() {
        return deviceMac;
    }

    public void setDeviceMac(String deviceMac) {
        this.deviceMac = deviceMac;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * The output includes devicePwd and bindCode verbatim along with the other fields.
     */
    @Override
    public String toString() {
        return "ConfigNetNormalInfo{" +
                "deviceSsid='" + deviceSsid + '\'' +
                ", devicePwd='" + devicePwd + '\'' +
                ", bindCode='" + bindCode + '\'' +
                ", routerURL='" + routerURL + '\'' +
                ", protocolType='" + protocolType + '\'' +
                ", protocolParams='" + protocolParams + '\'' +
                ", deviceMac='" + deviceMac + '\'' +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
