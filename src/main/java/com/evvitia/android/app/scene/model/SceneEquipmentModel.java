/*
 * Describes one device a user can pick when building a scene: its identity, icon, room, a UI flag,
 * and the list of capabilities it offers. Each capability is a ModelListBean, which is a
 * SceneControlModel with nothing added.
 */
package com.evvitia.android.app.scene.model;

import java.util.List;

/**
 * 场景可选设备
 */
public class SceneEquipmentModel {
    private String deviceId;
    private String productId;
    private String deviceName;
    private String deviceIcon;
    private String roomName;
    /**
     * A primitive boolean, so a new instance starts as false (collapsed and unselected). The
     * getter is named getTapShow rather than isTapShow.
     */
    private boolean tapShow; //展开/选中
    /**
     * Null until set. The getter returns this same list, not a copy.
     */
    private List<ModelListBean> modelList; //设备物模型

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public boolean getTapShow() {
        return tapShow;
    }

    public void setTapShow(boolean tapShow) {
        this.tapShow = tapShow;
    }

    public List<ModelListBean> getModelList() {
        return modelList;
    }

    public void setModelList(List<ModelListBean> modelList) {
        this.modelList = modelList;
    }

    /**
     * 设备的一项物模型
     */
    public static class ModelListBean extends SceneControlModel {
    }
}
