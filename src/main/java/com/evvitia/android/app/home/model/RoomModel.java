/*
 * Describes one room of a home: ids, name, wallpaper, a device count kept as a string, a scene
 * list, and device and product lists that arrive as JSON text. getEquipmentModels parses the
 * device JSON into EquipmentModel objects on first use and caches them. equals and hashCode both
 * use the id alone, so rooms can be matched in lists and sets by id.
 */
package com.evvitia.android.app.home.model;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.common.ui.BaseModel;
import com.evvitia.android.app.ipad.model.SceneModel;

import java.util.List;

public class RoomModel extends BaseModel {
    private String deviceQuantity;
    private String homeId;
    private String id;
    private String productInfoList;
    private String roomId;
    private String roomName;
    private String deviceInfoList;
    private String roomWallpaper;
    public  boolean showDel;
    
    private  List<SceneModel> sceneBaseList;

    public List<SceneModel> getSceneBaseList() {
        return sceneBaseList;
    }

    public void setSceneBaseList(List<SceneModel> sceneBaseList) {
        this.sceneBaseList = sceneBaseList;
    }

    public String getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(String deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }
    
    /**
     * Cache filled from deviceInfoList; once non-null it is returned as is, so changing
     * deviceInfoList later does not refresh it unless setEquipmentModels(null) is called first.
     */
    private List<EquipmentModel> equipmentModels;

    public List<EquipmentModel> getEquipmentModels() {
        // Parsing runs only while the cache is null and the text has more than five characters,
        // which skips null and short texts such as "[]" or "null"; in those cases null is
        // returned.
        if (equipmentModels == null&& deviceInfoList!=null&&deviceInfoList.length()>5) {
            equipmentModels = JSON.parseArray(deviceInfoList, EquipmentModel.class);
        }
        return equipmentModels;
    }

    public void setEquipmentModels(List<EquipmentModel> equipmentModels) {
        this.equipmentModels = equipmentModels;
    }

    public String getDeviceQuantity() {
        return deviceQuantity;
    }

    public void setDeviceQuantity(String deviceQuantity) {
        this.deviceQuantity = deviceQuantity;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(String productInfoList) {
        this.productInfoList = productInfoList;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getRoomWallpaper() {
        return roomWallpaper;
    }

    public void setRoomWallpaper(String roomWallpaper) {
        this.roomWallpaper = roomWallpaper;
    }
    @Override
    public boolean equals(Object o) {
        //1.如果是同一个对象，直接返回true
        if(this == o){
            return true;
        }

        //2.如果传进来的都一个null或者不属于同一个类,直接返回false
        if(o == null || getClass() != o.getClass()){
            return false;
        }


        RoomModel roombook = (RoomModel) o;

        // Custom equality check here.
        boolean flag = false;
        // Two rooms match when their ids are equal or when both ids are null; a null id never
        // matches a non-null one.
        if(this.getId()!=null){
            flag = this.getId().equals(roombook.getId());
        }else {
            if(roombook.getId()!=null){
                flag = false;
            }else{
                flag = true;
            }
        }

        return flag;
    }

    @Override
    public int hashCode() {
        // Uses the id alone, consistent with equals, with 0 for a null id so all rooms without an
        // id share one hash value.
        int result =  getId() != null ? getId().hashCode() : 0;
        return result;
    }

}
