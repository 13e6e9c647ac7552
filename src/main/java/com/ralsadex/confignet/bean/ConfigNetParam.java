/*
 * Gathers what one network-setup run needs and passes it between components as a Parcelable. That
 * covers the device access point's name, password and MAC, the router's name and password,
 * protocol type and parameters, and a device id. It also holds a configuration type, BSSID,
 * capabilities text, an auto flag, a Wi-Fi channel and a management URL. The two factories build
 * it from AutoConfigInfo or ConfigAp but fill only the access-point and protocol fields; callers
 * set the rest through setters. writeToParcel and the Parcel constructor share one fixed order of
 * fourteen values, with the boolean carried as an int.
 */
package com.ralsadex.confignet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigNetParam implements Parcelable {

    /**
     * Values for configType. A fresh object has configType 0, which matches neither constant.
     */
    public static final int TYPE_WIFI=1;
    public static final int TYPE_BLE=2;

    private String apSSID;
    private String apPwd;

    private String routeSSID;
    private String routePwd;

    private String apMac;
    private String protocolType;
    private String protocolParams;
    private String deviceId;
    private int configType;

    private String bssid;
    private String capabilities;
    private boolean auto;
    private int channel;//wifi信道
    private String managerUrl;

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getManagerUrl() {
        return managerUrl;
    }

    public void setManagerUrl(String managerUrl) {
        this.managerUrl = managerUrl;
    }

    public boolean isBleType(){
        // True only when configType is 2; 1, 0 or any other number counts as not BLE.
        return configType==TYPE_BLE;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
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

    public String getApSSID() {
        return apSSID;
    }

    public void setApSSID(String apSSID) {
        this.apSSID = apSSID;
    }

    public String getApPwd() {
        return apPwd;
    }

    public void setApPwd(String apPwd) {
        this.apPwd = apPwd;
    }

    public String getRouteSSID() {
        return routeSSID;
    }

    public void setRouteSSID(String routeSSID) {
        this.routeSSID = routeSSID;
    }

    public String getRoutePwd() {
        return routePwd;
    }

    public void setRoutePwd(String routePwd) {
        this.routePwd = routePwd;
    }

    public String getApMac() {
        return apMac;
    }

    public void setApMac(String apMac) {
        this.apMac = apMac;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public boolean isAuto() {
        return auto;
    }

    public void setAuto(boolean auto) {
        this.auto = auto;
    }

    public String getBssid() {
        return bssid;
    }

    public void setBssid(String bssid) {
        this.bssid = bssid;
    }

    public String getCapabilities() {
        return capabilities;
    }

    public void setCapabilities(String capabilities) {
        this.capabilities = capabilities;
    }

    /**
     * Maps ssid to apSSID, pwd to apPwd and devMac to apMac, and copies both protocol fields.
     * configType stays 0 here, unlike in fromConfigAp, so isBleType is false until setConfigType
     * is called. routeSSID, routePwd, deviceId, bssid, capabilities and managerUrl stay null,
     * channel stays 0 and auto stays false. A null argument throws NullPointerException at the
     * first getter.
     */
    public static ConfigNetParam fromAuto(AutoConfigInfo autoConfigInfo){
        ConfigNetParam configNetParam=new ConfigNetParam();
        configNetParam.setApSSID(autoConfigInfo.getSsid());
        configNetParam.setApPwd(autoConfigInfo.getPwd());
        configNetParam.setProtocolParams(autoConfigInfo.getProtocolParams());
        configNetParam.setProtocolType(autoConfigInfo.getProtocolType());
        configNetParam.setApMac(autoConfigInfo.getDevMac());
        return configNetParam;
    }

    /**
     * Same access-point and protocol mapping as fromAuto, but configType comes from the caller.
     * For example, fromConfigAp(ap, TYPE_BLE) makes isBleType() return true. apMac stays null
     * because ConfigAp carries no MAC, and supportNetType is not copied.
     */
    public static ConfigNetParam fromConfigAp(ConfigAp configAp,int configType){
        ConfigNetParam configNetParam=new ConfigNetParam();
        configNetParam.setApSSID(configAp.getSsid());
        configNetParam.setApPwd(configAp.getPwd());
        configNetParam.setProtocolParams(configAp.getProtocolParams());
        configNetParam.setProtocolType(configAp.getProtocolType());
        configNetParam.setConfigType(configType);
        return configNetParam;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is eight strings (apSSID through deviceId), configType, auto, bssid,
        // capabilities, channel, managerUrl. The constructor must read in this same sequence.
        dest.writeString(this.apSSID);
        dest.writeString(this.apPwd);
        dest.writeString(this.routeSSID);
        dest.writeString(this.routePwd);
        dest.writeString(this.apMac);
        dest.writeString(this.protocolType);
        dest.writeString(this.protocolParams);
        dest.writeString(this.deviceId);
        dest.writeInt(this.configType);
        // Parcel writing here has no boolean call, so auto goes out as 1 or 0. The reader treats
        // only 1 as true.
        dest.writeInt(this.auto?1:0);
        dest.writeString(this.bssid);
        dest.writeString(this.capabilities);
        dest.writeInt(this.channel);
        dest.writeString(this.managerUrl);
    }

    public ConfigNetParam() {
    }

    /**
     * Mirrors writeToParcel value by value. Reading an int where a string was written, or the
     * reverse, would corrupt every field after it.
     */
    protected ConfigNetParam(Parcel in) {
        this.apSSID = in.readString();
        this.apPwd = in.readString();
        this.routeSSID = in.readString();
        this.routePwd = in.readString();
        this.apMac = in.readString();
        this.protocolType = in.readString();
        this.protocolParams = in.readString();
        this.deviceId = in.readString();
        this.configType = in.readInt();
        // 1 gives true and anything else gives false, matching the 1/0 written above.
        this.auto = in.readInt()==1;
        this.bssid = in.readString();
        this.capabilities = in.readString();
        this.channel = in.readInt();
        this.managerUrl = in.readString();
    }

    /**
     * The framework requires this exact public static name to rebuild ConfigNetParam from a
     * Parcel.
     */
    public static final Parcelable.Creator<ConfigNetParam> CREATOR = new Parcelable.Creator<ConfigNetParam>() {
        @Override
        public ConfigNetParam createFromParcel(Parcel source) {
            return new ConfigNetParam(source);
        }

        @Override
        public ConfigNetParam[] newArray(int size) {
            return new ConfigNetParam[size];
        }
    };

    @Override
    public String toString() {
        return "ConfigNetParam{" +
                "apSSID='" + apSSID + '\'' +
                ", apPwd='" + apPwd + '\'' +
                ", routeSSID='" + routeSSID + '\'' +
                ", routePwd='" + routePwd + '\'' +
                ", apMac='" + apMac + '\'' +
                ", protocolType='" + protocolType + '\'' +
                ", protocolParams='" + protocolParams + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", configType=" + configType +
                ", bssid='" + bssid + '\'' +
                ", capabilities='" + capabilities + '\'' +
                ", auto=" + auto +
                ", channel=" + channel +
                ", managerUrl=" + managerUrl +
                '}';
    }
}
