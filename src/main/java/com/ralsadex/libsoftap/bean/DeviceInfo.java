/*
 * Carries one device's identity, network and product details as a Parcelable bean so it can cross
 * Android component boundaries. Identity rests on devMac alone: equals and hashCode compare only
 * that field. setDid rewrites devMac from the did, so setting a did changes which instances count
 * as equal. The Parcel constructor and writeToParcel must handle the same fields in the same order
 * and types, since a parcel holds values without names. Most string fields start as empty strings,
 * while did, ssid, reportMac and deviceCapacity start as null.
 */
package com.ralsadex.libsoftap.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Objects;

/**
 * 设备对象
 */
public class DeviceInfo implements Parcelable {
    private String tid = "";
    private String devName = "";//设备名称
    private String category = "";//设备大类
    private String childCategory = "";
    private String devType = "";//设备种类
    private String brand = "";//品牌
    private String company = "";//公司
    private String version = "";//设备版本
    private String devMac = "";//设备MAC
    private String devIp = "";//设备Ip
    private String devPort = "";
    private String resetFlag = "";
    private String hash = "";
    private String clientType = "";
    private String eui64addr = "";
    private String step = "";
    private String productKey = "";
    /**
     * Sent through the parcel as a single byte, 1 for true and 0 for false.
     */
    private boolean isSubDevice = false;
    /**
     * Set through setDid, which also derives devMac from it; the Parcel constructor instead
     * restores did and devMac as two separately written values.
     */
    private String did;//子设备did

    private String ssid;

    /**
     * Both ints default to 0 when never set and are parceled after the string block.
     */
    private int configType;
    private int rssi;
    //设备上报的mac
    private String reportMac;
    //记录设备的能力值
    private String deviceCapacity;

    public DeviceInfo() {

    }

    /**
     * Two instances are equal only when their devMac strings match, with two nulls counting as a
     * match. Every other field, including devName and did, is ignored, so collections treat
     * devices sharing a MAC as duplicates.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        DeviceInfo that = (DeviceInfo) obj;
        return Objects.equals(devMac, that.devMac);
    }

    /**
     * Hashes only devMac to stay consistent with equals; changing devMac, directly or through
     * setDid, while the object sits in a HashSet or as a HashMap key leaves it filed under the old
     * hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(devMac);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; a mismatch shifts every later
     * field. A string that was null when written comes back null rather than the empty default.
     */
    protected DeviceInfo(Parcel in) {
        tid = in.readString();
        devName = in.readString();
        category = in.readString();
        childCategory = in.readString();
        devType = in.readString();
        brand = in.readString();
        company = in.readString();
        version = in.readString();
        devMac = in.readString();
        devIp = in.readString();
        devPort = in.readString();
        resetFlag = in.readString();
        hash = in.readString();
        clientType = in.readString();
        eui64addr = in.readString();
        step = in.readString();
        productKey = in.readString();
        isSubDevice = in.readByte() != 0;
        did = in.readString();
        ssid = in.readString();

        configType = in.readInt();
        rssi = in.readInt();
        reportMac = in.readString();
        deviceCapacity = in.readString();
    }

    /**
     * This order is the wire format shared with the Parcel constructor: seventeen strings, the
     * sub-device byte, did and ssid, two ints, then reportMac and deviceCapacity.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tid);
        dest.writeString(devName);
        dest.writeString(category);
        dest.writeString(childCategory);
        dest.writeString(devType);
        dest.writeString(brand);
        dest.writeString(company);
        dest.writeString(version);
        dest.writeString(devMac);
        dest.writeString(devIp);
        dest.writeString(devPort);
        dest.writeString(resetFlag);
        dest.writeString(hash);
        dest.writeString(clientType);
        dest.writeString(eui64addr);
        dest.writeString(step);
        dest.writeString(productKey);
        dest.writeByte((byte) (isSubDevice ? 1 : 0));
        dest.writeString(did);
        dest.writeString(ssid);

        dest.writeInt(configType);
        dest.writeInt(rssi);
        dest.writeString(reportMac);
        dest.writeString(deviceCapacity);
    }

    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getChildCategory() {
        return childCategory;
    }

    public void setChildCategory(String childCategory) {
        this.childCategory = childCategory;
    }

    public String getDevType() {
        return devType;
    }

    public void setDevType(String devType) {
        this.devType = devType;
    }

    /**
     * 品牌
     */
    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    /**
     * 公司
     */
    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * 设备版本
     */
    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDevMac() {
        return devMac;
    }

    public void setDevMac(String devMac) {
        this.devMac = devMac;
    }

    public String getDevIp() {
        return devIp;
    }

    public void setDevIp(String devIp) {
        this.devIp = devIp;
    }

    public String getDevPort() {
        return devPort;
    }

    public void setDevPort(String devPort) {
        this.devPort = devPort;
    }

    public String getResetFlag() {
        return resetFlag;
    }

    public void setResetFlag(String resetFlag) {
        this.resetFlag = resetFlag;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getClientType() {
        return clientType;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public String getEui64addr() {
        return eui64addr;
    }

    public void setEui64addr(String eui64addr) {
        this.eui64addr = eui64addr;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public boolean isSubDevice() {
        return isSubDevice;
    }

    public void setSubDevice(boolean subDevice) {
        isSubDevice = subDevice;
    }

    public String getDid() {
        return did;
    }

    /**
     * Also overwrites devMac with the short form from convertDid2Mac, so equality now follows the
     * did. For example, did "AA:BB:CC:DD:EE:FF" sets devMac to "DDEEFF", while a null, empty or
     * too short did sets devMac to the empty string.
     */
    public void setDid(String did) {
        this.did = did;
        this.devMac = convertDid2Mac(did);
    }

    /**
     * 取长MAC地址
     */
    public String getLongMac() {
        // Gives did with every colon removed, for example "AA:BB:CC:DD:EE:FF" becomes
        // "AABBCCDDEEFF". A null or empty did gives the empty string, and devMac is not involved.
        return convertLongMac(did);
    }

    // 去掉冒号后取最后6位，不足6位返回空串
    private static String convertDid2Mac(String per) {
        if (!TextUtils.isEmpty(per)) {
            per = per.replace(":", "");
            if (per.length() >= 6) {
                return per.substring(per.length() - 6);
            }
        }
        return "";
    }

    /**
     * Keeps the whole colon-free string with no length check, and maps null to the empty string
     * instead of passing null on.
     */
    private static String convertLongMac(String per) {
        if (!TextUtils.isEmpty(per)) {
            per = per.replace(":", "");
        } else {
            per = "";
        }
        return per;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getConfigType() {
        return configType;
    }

    public void setConfigType(int configType) {
        this.configType = configType;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getReportMac() {
        return reportMac;
    }

    public void setReportMac(String reportMac) {
        this.reportMac = reportMac;
    }

    /**
     * Android rebuilds instances through this static field; it hands the parcel to the protected
     * constructor and sizes arrays for bulk reads.
     */
    public static final Creator<DeviceInfo> CREATOR = new Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    public String getDeviceCapacity() {
        return deviceCapacity;
    }

    public void setDeviceCapacity(String deviceCapacity) {
        this.deviceCapacity = deviceCapacity;
    }

    @Override
    public String toString() {
        // Prints fields from tid through ssid only; configType, rssi, reportMac and deviceCapacity
        // do not appear.
        return "DeviceInfo{" +
                "tid='" + tid + '\'' +
                ", devName='" + devName + '\'' +
                ", category='" + category + '\'' +
                ", childCategory='" + childCategory + '\'' +
                ", devType='" + devType + '\'' +
                ", brand='" + brand + '\'' +
                ", company='" + company + '\'' +
                ", version='" + version + '\'' +
                ", devMac='" + devMac + '\'' +
                ", devIp='" + devIp + '\'' +
                ", devPort='" + devPort + '\'' +
                ", resetFlag='" + resetFlag + '\'' +
                ", hash='" + hash + '\'' +
                ", clientType='" + clientType + '\'' +
                ", eui64addr='" + eui64addr + '\'' +
                ", step='" + step + '\'' +
                ", productKey='" + productKey + '\'' +
                ", isSubDevice=" + isSubDevice +
                ", did='" + did + '\'' +
                ", ssid='" + ssid + '\'' +
                '}';
    }
}
