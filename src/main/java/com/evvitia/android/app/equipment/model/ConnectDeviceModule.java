/*
 * Holds the state of one device being added: the product it belongs to, the identifiers found for
 * it, and the Wi-Fi network and password to hand it. Unlike CategoryModel, it is not Serializable.
 */
package com.evvitia.android.app.equipment.model;

/**
 * 正在添加（配网）的设备
 */
public class ConnectDeviceModule {
    /**
     * Holds a reference to the product object, so scan fields set on that CategoryModel are also
     * visible through this module.
     */
    private CategoryModel categoryModel;// 设备所属产品
    private String name;// 设备名称（蓝牙名）
    private String mac;// mac 地址或设备序列号
    /**
     * Kept apart from connectSsid: one is the device's own hotspot and the other is the network
     * the device should join.
     */
    private String apSsid;// 设备热点名称
    private String connectSsid;// 设备要连接的 Wi-Fi
    private String connectPassword;// Wi-Fi 密码

    public CategoryModel getCategoryModel() {
        return categoryModel;
    }

    public void setCategoryModel(CategoryModel categoryModel) {
        this.categoryModel = categoryModel;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getApSsid() {
        return apSsid;
    }

    public void setApSsid(String apSsid) {
        this.apSsid = apSsid;
    }

    public String getConnectSsid() {
        return connectSsid;
    }

    public void setConnectSsid(String connectSsid) {
        this.connectSsid = connectSsid;
    }

    public String getConnectPassword() {
        return connectPassword;
    }

    public void setConnectPassword(String connectPassword) {
        this.connectPassword = connectPassword;
    }
}
