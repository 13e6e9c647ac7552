/*
 * Describes a device found over BLE or Wi-Fi and works out from its capacity string which features
 * it supports. getSupportTypes recomputes its list from deviceCapacity on each call through two
 * private checks, so supportTypes needs no parceling. The type is parceled as its enum ordinal and
 * read back through values(). The Parcel constructor must read the six values in the order
 * writeToParcel writes them.
 */
package com.ralsadex.libsoftap.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TCLDeviceInfo implements Parcelable {
    /**
     * Codes are matched with String.contains anywhere in deviceCapacity, not as separate tokens,
     * so "F1" is found inside "XF1Y" as well as in "F1".
     */
    private static final String CAPACITY_CONFIGNET_ORIGIN = "F1"; //原始的配网能力值
    private static final String CAPACITY_CONFIGNET_ENCRYPT = "F2";
    private static final String CAPACITY_LOCALNET_CONTROL = "F3";
    private static final String CAPACITY_LOCALNET_OTA = "F5";
    private static final String CAPACITY_LOCALNET_CER = "F6";
    private static final String CAPACITY_LOCALNET_LOG = "F7";
    // 设备信息的类型，是否属于ble或者wifi
    private TCLDeviceInfoType type = TCLDeviceInfoType.BLE;

    //记录设备的支持的类型
    private List<TCLSupportType> supportTypes = new ArrayList<>();

    private String ssid;
    private String mac;
    private String productKey;
    //记录设备的能力值
    private String deviceCapacity;

    //标志位，是否属于分组
    private boolean isDeviceGroup;

    /**
     * wifi构造器
     */
    public TCLDeviceInfo(String ssid, String mac) {
        this.ssid = ssid;
        this.mac = mac;
    }

    public TCLDeviceInfo(String productKey) {
        this.productKey = productKey;
    }

    /**
     * Reads in writeToParcel's order. values()[ordinal] throws ArrayIndexOutOfBoundsException on
     * an int outside the enum's range, and isDeviceGroup is true for any positive int.
     */
    protected TCLDeviceInfo(Parcel in) {
        ssid = in.readString();
        mac = in.readString();
        productKey = in.readString();
        type = TCLDeviceInfoType.values()[in.readInt()];
        deviceCapacity = in.readString();
        isDeviceGroup = in.readInt() > 0;
    }

    public TCLDeviceInfo() {
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public TCLDeviceInfoType getType() {
        return type;
    }

    public void setType(TCLDeviceInfoType type) {
        this.type = type;
    }

    public void setDeviceCapacity(String deviceCapacity) {
        this.deviceCapacity = deviceCapacity;
    }

    /**
     * Clears and refills the same list instance each time, so a list returned earlier changes on
     * the next call. Examples: "F2F5" gives [ConfigNet, LocalNet], "F3" gives [LocalNet] only, and
     * null or empty gives [ConfigNet].
     */
    public List<TCLSupportType> getSupportTypes() {
        supportTypes.clear();
        if (isBleSupportConfigNet()) {
            supportTypes.add(TCLSupportType.ConfigNet);
        }
        if (isBleSupportLocalNet()) {
            supportTypes.add(TCLSupportType.LocalNet);
        }
        return supportTypes;
    }

    /**
     * An empty or null capacity counts as config-net capable, so devices that report no capacity
     * still offer configuration.
     */
    private boolean isBleSupportConfigNet() {
        if (TextUtils.isEmpty(deviceCapacity)) {
            return true;
        }

        boolean isSupportOrigin = deviceCapacity.contains(CAPACITY_CONFIGNET_ORIGIN);
        boolean isSupportEncryt = deviceCapacity.contains(CAPACITY_CONFIGNET_ENCRYPT);

        return isSupportOrigin || isSupportEncryt;
    }

    /**
     * Here an empty or null capacity means no local-net support, the opposite default from
     * isBleSupportConfigNet.
     */
    private boolean isBleSupportLocalNet() {
        if (TextUtils.isEmpty(deviceCapacity)) {
            return false;
        }

        boolean isSupportCer = deviceCapacity.contains(CAPACITY_LOCALNET_CER);
        boolean isSupportLog = deviceCapacity.contains(CAPACITY_LOCALNET_LOG);
        boolean isSupportOta = deviceCapacity.contains(CAPACITY_LOCALNET_OTA);
        boolean isSupportControl = deviceCapacity.contains(CAPACITY_LOCALNET_CONTROL);
        return isSupportCer || isSupportOta || isSupportLog || isSupportControl;
    }

    public boolean isDeviceGroup() {
        return isDeviceGroup;
    }

    public void setDeviceGroup(boolean deviceGroup) {
        isDeviceGroup = deviceGroup;
    }

    @Override
    public String toString() {
        return "TCLDeviceInfo{" + "ssid='" + ssid + '\'' + ", mac='" + mac + '\'' + ", productKey='" + productKey + '\'' + ", type=" + type + ", deviceCapacity='" + deviceCapacity + '\'' + ", isDeviceGroup=" + isDeviceGroup + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ssid);
        dest.writeString(mac);
        dest.writeString(productKey);
        // Writes the enum ordinal, not its name; the Parcel constructor maps it back by index.
        dest.writeInt(type.ordinal());
        dest.writeString(deviceCapacity);
        dest.writeInt(isDeviceGroup ? 1 : 0);
    }

    public static final Creator<TCLDeviceInfo> CREATOR = new Creator<TCLDeviceInfo>() {
        @Override
        public TCLDeviceInfo createFromParcel(Parcel source) {
            return new TCLDeviceInfo(source);
        }

        @Override
        public TCLDeviceInfo[] newArray(int size) {
            return new TCLDeviceInfo[size];
        }
    };


    /**
     * Parcels store the ordinal, WIFI as 0 and BLE as 1, so reordering these constants changes how
     * parceled data decodes.
     */
    public enum TCLDeviceInfoType {
        WIFI, BLE;
    }

    public enum TCLSupportType {
        ConfigNet, LocalNet
    }
}
