/*
 * One category on the tablet home page, such as lighting or curtains, together with the devices it
 * holds. It is a plain data holder. The tiYan flag marks entries that are trial data rather than
 * the user's real devices.
 */
package com.evvitia.android.app.ipad.model;

import com.evvitia.android.app.common.ui.BaseModel;
import com.evvitia.android.app.home.model.EquipmentModel;

import java.util.List;

/**
 * 平板首页分类（照明、窗帘...）及其下的设备
 */
public class HomeModel extends BaseModel {

    private String classId;
    private String className;
    private String logo;
    /**
     * Kept as a string, so callers must parse it to use it as a number.
     */
    private String deviceQuantity;//设备数量
    /**
     * Defaults to false, so entries loaded without this field count as real data.
     */
    private boolean tiYan;//是否是体验数据
    /**
     * Can be null when the source had no device list. Callers should check before iterating.
     */
    private List<EquipmentModel> deviceInfoList;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDeviceQuantity() {
        return deviceQuantity;
    }

    public void setDeviceQuantity(String deviceQuantity) {
        this.deviceQuantity = deviceQuantity;
    }

    public boolean isTiYan() {
        return tiYan;
    }

    public void setTiYan(boolean tiYan) {
        this.tiYan = tiYan;
    }

    public List<EquipmentModel> getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(List<EquipmentModel> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }
}
