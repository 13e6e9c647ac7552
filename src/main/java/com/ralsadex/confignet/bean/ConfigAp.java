/*
 * Carries one access-point entry as a Parcelable: network name, password, protocol type, protocol
 * parameters and a supported-network-type integer. This lets lists of entries travel inside
 * ManualNetwork. writeToParcel and the Parcel constructor must keep the same order of four strings
 * followed by one int. ConfigNetParam.fromConfigAp copies the first four values into a new
 * parameter object but not supportNetType.
 */
package com.ralsadex.confignet.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ConfigAp implements Parcelable {
    private String ssid;
    private String pwd;
    private String protocolType;
    private String protocolParams;
    /**
     * Defaults to 0 when unset. The value is parceled and printed but is not copied by
     * ConfigNetParam.fromConfigAp.
     */
    private int supportNetType;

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

    public int getSupportNetType() {
        return supportNetType;
    }

    public void setSupportNetType(int supportNetType) {
        this.supportNetType = supportNetType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is ssid, pwd, protocolType, protocolParams, supportNetType. Changing it on one
        // side only shifts every later value into the wrong field.
        dest.writeString(this.ssid);
        dest.writeString(this.pwd);
        dest.writeString(this.protocolType);
        dest.writeString(this.protocolParams);
        dest.writeInt(this.supportNetType);
    }

    public ConfigAp() {
    }

    /**
     * Reached through CREATOR, including when ManualNetwork rebuilds apArray with
     * createTypedArrayList.
     */
    protected ConfigAp(Parcel in) {
        this.ssid = in.readString();
        this.pwd = in.readString();
        this.protocolType = in.readString();
        this.protocolParams = in.readString();
        this.supportNetType = in.readInt();
    }

    public static final Parcelable.Creator<ConfigAp> CREATOR = new Parcelable.Creator<ConfigAp>() {
        @Override
        public ConfigAp createFromParcel(Parcel source) {
            return new ConfigAp(source);
        }

        @Override
        public ConfigAp[] newArray(int size) {
            return new ConfigAp[size];
        }
    };

    @Override
    public String toString() {
        return "ConfigAp{" +
                "ssid='" + ssid + '\'' +
                ", pwd='" + pwd + '\'' +
                ", protocolType='" + protocolType + '\'' +
                ", protocolParams='" + protocolParams + '\'' +
                ", supportNetType=" + supportNetType +
                '}';
    }
}
