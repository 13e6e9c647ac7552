/*
 * Holds one device-setup record (network name, password, protocol type and parameters, product and
 * device details, a MAC string and two integer settings) and carries it across Android components
 * as a Parcelable. Values are set through setters on an object from the no-argument constructor.
 * They travel out through writeToParcel and come back through CREATOR, which calls the Parcel
 * constructor. Both sides must list the eleven strings and two ints in the same order, because a
 * Parcel stores no field names. ConfigNetParam.fromAuto copies the network, protocol and MAC
 * fields out of this record.
 */
package com.ralsadex.confignet.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class AutoConfigInfo implements Parcelable {
    private String id;

    private String ssid;

    private String pwd;

    private String protocolType;

    //配置参数！可能为null
    private String protocolParams;

    private String productName;

    private String deviceIcon;
    private String devMac;
    private String manageUrl;
    private String productKey;

    private String productIcon;

    private int entranceId;
    private int supportNetType;

    @Override
    public String toString() {
        return "AutoConfigInfo{" +
                "id='" + id + '\'' +
                ", ssid='" + ssid + '\'' +
                ", pwd='" + pwd + '\'' +
                ", protocolType='" + protocolType + '\'' +
                ", protocolParams='" + protocolParams + '\'' +
                ", productName='" + productName + '\'' +
                ", deviceIcon='" + deviceIcon + '\'' +
                ", devMac='" + devMac + '\'' +
                ", manageUrl='" + manageUrl + '\'' +
                ", productKey='" + productKey + '\'' +
                ", productIcon='" + productIcon + '\'' +
                ", entranceId='" + entranceId + '\'' +
                ", supportNetType='" + supportNetType + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getDeviceIcon() {
        // TextUtils.isEmpty treats both null and "" as empty, so an unset or blank deviceIcon
        // falls back to productIcon. The result is null only when deviceIcon is empty and
        // productIcon is null. productIcon has no getter, so this fallback, toString and parceling
        // are the only places it is read.
        if (TextUtils.isEmpty(deviceIcon)){
            return productIcon;
        }
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public String getManageUrl() {
        return manageUrl;
    }

    public void setManageUrl(String manageUrl) {
        this.manageUrl = manageUrl;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    /**
     * Only the setter exists for productIcon; its value reaches callers through getDeviceIcon when
     * deviceIcon is empty.
     */
    public void setProductIcon(String productIcon) {
        this.productIcon = productIcon;
    }

    public int getEntranceId() {
        return entranceId;
    }

    public void setEntranceId(int entranceId) {
        this.entranceId = entranceId;
    }

    public int getSupportNetType() {
        return supportNetType;
    }

    public void setSupportNetType(int supportNetType) {
        this.supportNetType = supportNetType;
    }

    @Override
    public int describeContents() {
        // 0 means the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the whole wire format. It is id, ssid, pwd, protocolType,
        // protocolParams, productName, deviceIcon, devMac, manageUrl, productKey, productIcon,
        // then the two ints. A new field must be appended at the same position here and in the
        // Parcel constructor.
        dest.writeString(this.id);
        dest.writeString(this.ssid);
        dest.writeString(this.pwd);
        dest.writeString(this.protocolType);
        dest.writeString(this.protocolParams);
        dest.writeString(this.productName);
        dest.writeString(this.deviceIcon);
        dest.writeString(this.devMac);
        dest.writeString(this.manageUrl);
        dest.writeString(this.productKey);
        dest.writeString(this.productIcon);
        // The ints follow all eleven strings; if never set, entranceId and supportNetType go out
        // as 0.
        dest.writeInt(this.entranceId);
        dest.writeInt(this.supportNetType);
    }

    /**
     * Leaves every string null and both ints 0. It is declared explicitly because the Parcel
     * constructor removes Java's implicit default constructor.
     */
    public AutoConfigInfo() {
    }

    /**
     * Reads in exactly the writeToParcel order. A null written with writeString comes back as
     * null, so null fields such as protocolParams survive the round trip.
     */
    protected AutoConfigInfo(Parcel in) {
        this.id = in.readString();
        this.ssid = in.readString();
        this.pwd = in.readString();
        this.protocolType = in.readString();
        this.protocolParams = in.readString();
        this.productName = in.readString();
        this.deviceIcon = in.readString();
        this.devMac = in.readString();
        this.manageUrl = in.readString();
        this.productKey = in.readString();
        this.productIcon = in.readString();
        this.entranceId = in.readInt();
        this.supportNetType = in.readInt();
    }

    /**
     * Android looks up a public static field with this exact name to rebuild instances from a
     * Parcel, for example from Intent extras.
     */
    public static final Parcelable.Creator<AutoConfigInfo> CREATOR = new Parcelable.Creator<AutoConfigInfo>() {
        @Override
        public AutoConfigInfo createFromParcel(Parcel source) {
            return new AutoConfigInfo(source);
        }

        @Override
        public AutoConfigInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length; the framework fills it
            // afterwards.
            return new AutoConfigInfo[size];
        }
    };
}
