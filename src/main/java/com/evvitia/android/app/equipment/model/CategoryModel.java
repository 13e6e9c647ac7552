/*
 * One serializable node that describes a product, category, brand or provisioning step, with
 * nested nodes in childData forming a tree. ControlPanel holds panel package details and is itself
 * Serializable, so a whole node can be serialized. Child nodes are set only through
 * setChildProduct, which parses a JSON array string into nodes of this same class.
 */
package com.evvitia.android.app.equipment.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 产品 / 品类 / 品牌信息，也用于配网引导步骤
 */
public class CategoryModel implements Serializable {
    private String id;
    private String name;
    private String type;// SubDevice：子设备
    private String parentId;// 所属网关产品id
    private String imgPath;
    private String guideMsgCn;// 引导步骤说明
    private String vendorCode;// 平台（厂商）编码
    private String setUpNet;// 配网SDK，见 SetUpNetEnum
    private String setUpNetCode;// 配网协议，见 SetUpNetProtocolEnum
    private String setUpNetPattern;// 设备名称匹配的正则
    /**
     * A primitive int, so a missing value reads as 0, which is not the supported value given in
     * the field note.
     */
    private int supportBind;// 1：支持绑定
    private String token;// 三方平台授权token
    /**
     * Scan results are stored on the product object itself, so every holder of the same instance
     * sees them.
     */
    private String tempSnCode;// 扫码得到的序列号
    private String tempDeviceCode;// 扫码得到的验证码
    private String tempDeviceType;// 扫码得到的设备型号
    private ControlPanel controlPanel;// 控制面板
    private ControlPanel centralControlPanel;// 中控面板
    /**
     * Null until setChildProduct runs; after that it is empty when the input was null or not an
     * array.
     */
    private List<CategoryModel> childData;// 下级产品 / 配网步骤

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getGuideMsgCn() {
        return guideMsgCn;
    }

    public void setGuideMsgCn(String guideMsgCn) {
        this.guideMsgCn = guideMsgCn;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public String getSetUpNet() {
        return setUpNet;
    }

    public void setSetUpNet(String setUpNet) {
        this.setUpNet = setUpNet;
    }

    public String getSetUpNetCode() {
        return setUpNetCode;
    }

    public void setSetUpNetCode(String setUpNetCode) {
        this.setUpNetCode = setUpNetCode;
    }

    public String getSetUpNetPattern() {
        return setUpNetPattern;
    }

    public void setSetUpNetPattern(String setUpNetPattern) {
        this.setUpNetPattern = setUpNetPattern;
    }

    public int getSupportBind() {
        return supportBind;
    }

    public void setSupportBind(int supportBind) {
        this.supportBind = supportBind;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTempSnCode() {
        return tempSnCode;
    }

    public void setTempSnCode(String tempSnCode) {
        this.tempSnCode = tempSnCode;
    }

    public String getTempDeviceCode() {
        return tempDeviceCode;
    }

    public void setTempDeviceCode(String tempDeviceCode) {
        this.tempDeviceCode = tempDeviceCode;
    }

    public String getTempDeviceType() {
        return tempDeviceType;
    }

    public void setTempDeviceType(String tempDeviceType) {
        this.tempDeviceType = tempDeviceType;
    }

    public ControlPanel getControlPanel() {
        return controlPanel;
    }

    public void setControlPanel(ControlPanel controlPanel) {
        this.controlPanel = controlPanel;
    }

    public ControlPanel getCentralControlPanel() {
        return centralControlPanel;
    }

    public void setCentralControlPanel(ControlPanel centralControlPanel) {
        this.centralControlPanel = centralControlPanel;
    }

    /**
     * Returns the live list, not a copy, so callers that modify it change this model.
     */
    public List<CategoryModel> getChildData() {
        return childData;
    }

    /**
     * 下级产品（品类详情）或配网步骤（step）的 JSON 数组
     */
    public void setChildProduct(String childProduct) {
        // Trims only for this check, so " [..]" passes; null, "" or "{...}" yield an empty list
        // without an attempt to parse.
        if (childProduct == null || !childProduct.trim().startsWith("[")) {
            this.childData = new ArrayList<>();
            return;
        }
        // Text that passes the check goes to fastjson unchanged, and a parse error is not caught
        // here, so it reaches the caller. Each element becomes a CategoryModel, so an element
        // whose own childProduct is a JSON string is handled by this same setter.
        this.childData = JSON.parseArray(childProduct, CategoryModel.class);
    }

    /**
     * 面板包信息
     */
    public static class ControlPanel implements Serializable {
        private String pkgPath;// 面板包下载地址
        private String folder;// 解压目录
        private String pkgVersion;

        public String getPkgPath() {
            return pkgPath;
        }

        public void setPkgPath(String pkgPath) {
            this.pkgPath = pkgPath;
        }

        public String getFolder() {
            return folder;
        }

        public void setFolder(String folder) {
            this.folder = folder;
        }

        public String getPkgVersion() {
            return pkgVersion;
        }

        public void setPkgVersion(String pkgVersion) {
            this.pkgVersion = pkgVersion;
        }
    }
}
