/*
 * Holds one device record. deviceId alone decides equality and hash, so lists and sets match
 * models by that id. Property values sit in jsonList as code/value entries. The getPropertyValue
 * overloads return the first match's value as text, boolean or int, or fall back to null or a
 * caller default. getActionItem searches modelVOList the same way. The package folder and address
 * getters prefer the central variants when HomeLogicUtil.PAD_SYSTEM is set, and use the plain ones
 * when the central values are null.
 */
package com.evvitia.android.app.home.model;

import android.text.TextUtils;

import com.evvitia.android.app.common.ui.BaseModel;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.home.utils.HomeLogicUtil;
import com.evvitia.android.app.ipad.model.ModelFunModel;
import com.evvitia.android.app.ipad.model.PropertyValueModel;

import java.util.List;

/**
 * getOnline and getOpen turn the int flags into display text; getIsOnline and getIsOpen return the
 * raw ints.
 */
public class EquipmentModel extends BaseModel {
    /**
     * deviceId is the only field that equals and hashCode read. Two models with the same id match
     * in lists and sets even if every other field differs.
     */
    private String deviceId;

    public String getSetUpNetCode() {
        return setUpNetCode;
    }

    public void setSetUpNetCode(String setUpNetCode) {
        this.setUpNetCode = setUpNetCode;
    }

    private String deviceName;

    private String roomId;

    private String roomName;

    private int imgId;

    private String deviceIcon;

    private String productId;

    private String deviceKey;

    private String modelName;

    private String productDesUrl;

    /**
     * Entries are matched by code. When this is null, every property lookup returns its fallback
     * and setPropertyValue does nothing.
     */
    private  List<PropertyValueModel> jsonList;

    private String modelAddress;

    /**
     * getOnline treats only 1 as the first state; 0, 2 or -1 all give the second string.
     */
    private int isOnline;

    /**
     * getOpen follows the same rule: only 1 selects the first string.
     */
    private int isOpen;

    private String setUpNetPattern;

    private String setUpNetCode;

    private String vendorId;

    private String vendorCode;

    private String snCode;

    private String supportScene;

    private String parentId;

    private String setUpNet;

    private int smallControlPanelId;

    private String smallControlPanelTag;

    /**
     * getActionItem searches this list by code.
     */
    private List<ModelFunModel> modelVOList;

    private int isDisplay;

    private int relation;

    private String userAvatarPath;

    private String userId;

    private String userName;

    private String modelPkgAddress;

    private String modelPkgFolder;

    private String modelPkgVersion;

    /**
     * These take priority over the plain package fields in getModelPkgFolder and
     * getModelPkgAddress on PAD_SYSTEM. getModelPkgVersion never switches to the central version.
     */
    private String centralModelPkgAddress;

    private String centralModelPkgFolder;

    private String centralModelPkgVersion;

    private String videoUrl;
    private String netAction;

    private String mac;

    /**
     * Stored as given by the int constructor or setButtonType. equals ignores it.
     */
    private int buttonType;
    private boolean select;
    /**
     * Public flags read and written directly. They are not part of equals, hashCode or toString.
     */
    public boolean showSeWen;
    public boolean showLiangDu;

    /**
     * Returns the first fixed string only when isOnline is exactly 1, and the second otherwise.
     */
    public String getOnline() {
        return isOnline == 1 ? "在线" : "离线";
    }

    /**
     * Returns the first fixed string only when isOpen is exactly 1, and the second otherwise.
     */
    public String getOpen() {
        return isOpen == 1 ? "开启" : "关闭";
    }

    public String getDeviceIcon() {
        return deviceIcon;
    }

    public void setDeviceIcon(String deviceIcon) {
        this.deviceIcon = deviceIcon;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getModelAddress() {
        return modelAddress;
    }

    public void setModelAddress(String modelAddress) {
        this.modelAddress = modelAddress;
    }

    public int getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(int isOpen) {
        this.isOpen = isOpen;
    }

    public int getButtonType() {
        return buttonType;
    }

    public int getImgId() {
        return imgId;
    }

    public void setImgId(int imgId) {
        this.imgId = imgId;
    }

    /**
     * deviceId stays null here, so every model built this way equals every other null-id model.
     */
    public EquipmentModel(String deviceName, String roomName, int imgId) {
        this.deviceName = deviceName;
        this.roomName = roomName;
        this.imgId = imgId;
    }

    public void setButtonType(int buttonType) {
        this.buttonType = buttonType;
    }

    /**
     * Leaves every field at its default, to be filled through setters.
     */
    public EquipmentModel() {
    }

    /**
     * Sets only buttonType, so deviceId is null as in the other short constructor.
     */
    public EquipmentModel(int buttonType) {
        this.buttonType = buttonType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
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

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }

    public String getSetUpNetPattern() {
        return setUpNetPattern;
    }

    public void setSetUpNetPattern(String setUpNetPattern) {
        this.setUpNetPattern = setUpNetPattern;
    }

    public String getVendorCode() {
        return vendorCode;
    }

    public void setVendorCode(String vendorCode) {
        this.vendorCode = vendorCode;
    }

    public String getSnCode() {
        return snCode;
    }

    public void setSnCode(String snCode) {
        this.snCode = snCode;
    }

    public String getSmallControlPanelTag() {
        return smallControlPanelTag;
    }

    public void setSmallControlPanelTag(String smallControlPanelTag) {
        this.smallControlPanelTag = smallControlPanelTag;
    }

    /**
     * Requires the exact same class, so a subclass instance never equals an EquipmentModel. Two
     * null ids count as equal because TextUtils.equals treats two nulls as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        EquipmentModel that = (EquipmentModel) o;
        return TextUtils.equals(getDeviceId(), that.getDeviceId());
    }

    /**
     * Matches equals: a null id hashes to 0 and any other id uses the string hash, so equal models
     * always share a hash.
     */
    @Override
    public int hashCode() {
        if (getDeviceId() == null) {
            return 0;
        }
        return getDeviceId().hashCode();
    }

    public String getCentralModelPkgAddress() {
        return centralModelPkgAddress;
    }

    public void setCentralModelPkgAddress(String centralModelPkgAddress) {
        this.centralModelPkgAddress = centralModelPkgAddress;
    }

    public String getCentralModelPkgFolder() {
        return centralModelPkgFolder;
    }

    public void setCentralModelPkgFolder(String centralModelPkgFolder) {
        this.centralModelPkgFolder = centralModelPkgFolder;
    }

    public String getCentralModelPkgVersion() {
        return centralModelPkgVersion;
    }

    public void setCentralModelPkgVersion(String centralModelPkgVersion) {
        this.centralModelPkgVersion = centralModelPkgVersion;
    }

    /**
     * Prints identity, package and status fields. roomId, roomName, userId, userName, videoUrl,
     * buttonType and both lists are left out.
     */
    @Override
    public String toString() {
        return "EquipmentModel{" +
                ", deviceId='" + deviceId + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceIcon='" + deviceIcon + '\'' +
                ", productId='" + productId + '\'' +
                ", deviceKey='" + deviceKey + '\'' +
                ", modelName='" + modelName + '\'' +
                ", modelAddress='" + modelAddress + '\'' +
                ", setUpNetPattern='" + setUpNetPattern + '\'' +
                ", parentId='" + parentId + '\'' +
                ", setUpNet='" + setUpNet + '\'' +
                ", modelPkgFolder='" + modelPkgFolder + '\'' +
                ", modelPkgAddress='" + modelPkgAddress + '\'' +
                ", modelPkgVersion='" + modelPkgVersion + '\'' +
                ", centralModelPkgAddress='" + centralModelPkgAddress + '\'' +
                ", centralModelPkgFolder='" + centralModelPkgFolder + '\'' +
                ", centralModelPkgVersion='" + centralModelPkgVersion + '\'' +
                ", netAction='" + netAction + '\'' +
                ", isOnline=" + isOnline +
                ", isOpen=" + isOpen +
                ", imgId=" + imgId +
                ", isDisplay=" + isDisplay +
                ", mac='" + mac + '\'' +
                ", snCode='" + snCode + '\'' +
                ", supportScene='" + supportScene + '\'' +
                '}';
    }

    /**
     * Returns the value of the first entry whose code equals key. It returns null when jsonList is
     * null, when nothing matches, or when the match holds null.
     */
    public String getPropertyValue(String key){
        if(jsonList==null){
            return null;
        }
        String valueStr = null;
        for (PropertyValueModel pvm : jsonList){
            if(TextUtils.equals(key,pvm.getCode())){
                valueStr = pvm.getValue();
                break;
            }
        }
        return valueStr;
    }
    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case. A matched "1", "yes" or
     * null therefore returns false, not the fallback. The fallback comes back only when jsonList
     * is null or no code matches.
     */
    public Boolean  getPropertyValue(String key,boolean value){
        if(jsonList==null){
            return value;
        }
        String valueStr = null;
        for (PropertyValueModel pvm : jsonList){
            if(TextUtils.equals(key,pvm.getCode())){
                valueStr = pvm.getValue();
                return Boolean.parseBoolean(valueStr);
            }
        }
        return value;
    }

    /**
     * Parses through Float and truncates toward zero, so "12.7" gives 12 and "-3.9" gives -3.
     */
    public int getPropertyValue(String key,int value){
        if(jsonList==null){
            return value;
        }
        for (PropertyValueModel pvm : jsonList){
            if(TextUtils.equals(key,pvm.getCode())){
                try {
                    return  (int) Float.parseFloat(pvm.getValue());

                } catch (NumberFormatException | NullPointerException e) {
                    // A failed parse of a non-numeric or null value is printed, and the loop goes
                    // on to later entries with the same code. If none parses, the caller's default
                    // is returned.
                    e.printStackTrace();
                }
            }
        }
        return value;
    }
    /**
     * Changes only the first entry with a matching code. A missing key or a null jsonList adds
     * nothing.
     */
    public void setPropertyValue(String key,String value){
        if(jsonList==null){
            return;
        }
        for (PropertyValueModel pvm : jsonList){
            if(TextUtils.equals(key,pvm.getCode())){
                pvm.setValue(value);
                break;
            }
        }
    }

    /**
     * Reports whether any entry has this code; a null jsonList counts as absent.
     */
    public Boolean  contantsPropertyKey(String key){
        if(jsonList==null){
            return false;
        }
        for (PropertyValueModel pvm : jsonList){
            if(TextUtils.equals(key,pvm.getCode())){
               return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry whose code equals key, or null when modelVOList is null or nothing
     * matches.
     */
    public ModelFunModel getActionItem(String key) {
        if(modelVOList ==null){
            return null;
        }
        for(ModelFunModel itemModel:modelVOList){
            if(TextUtils.equals(key,itemModel.getCode())){
                return itemModel;
            }

        }
        return null;
    }
    public List<ModelFunModel> getModelVOList() {
        return modelVOList;
    }

    public void setModelVOList(List<ModelFunModel> modelVOList) {
        this.modelVOList = modelVOList;
    }

    public List<PropertyValueModel> getJsonList() {
        return jsonList;
    }

    public void setJsonList(List<PropertyValueModel> jsonList) {
        this.jsonList = jsonList;
    }

    public String getSupportScene() {
        return supportScene;
    }

    public void setSupportScene(String supportScene) {
        this.supportScene = supportScene;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getSetUpNet() {
        return setUpNet;
    }

    public void setSetUpNet(String setUpNet) {
        this.setUpNet = setUpNet;
    }

    /**
     * On PAD_SYSTEM the central folder is returned unless it is null, in which case the plain
     * folder is used. Elsewhere the plain folder is returned even if a central one is set. An
     * empty central string is not null, so it wins.
     */
    public String getModelPkgFolder() {
        if(HomeLogicUtil.PAD_SYSTEM){
            return centralModelPkgFolder==null?modelPkgFolder:centralModelPkgFolder;
        }else {
            return modelPkgFolder;
        }
    }

    public void setModelPkgFolder(String modelPkgFolder) {
        this.modelPkgFolder = modelPkgFolder;
    }

    /**
     * Uses the same choice as getModelPkgFolder. The pad branch also writes a log line on every
     * call.
     */
    public String getModelPkgAddress() {
        if(HomeLogicUtil.PAD_SYSTEM){
            LogAppUtil.Show("Pad下载地址");
            return centralModelPkgAddress==null?modelPkgAddress:centralModelPkgAddress;
        }else {
            return modelPkgAddress;
        }
    }

    public void setModelPkgAddress(String modelPkgAddress) {
        this.modelPkgAddress = modelPkgAddress;
    }

    public int getSmallControlPanelId() {
        return smallControlPanelId;
    }

    public void setSmallControlPanelId(int smallControlPanelId) {
        this.smallControlPanelId = smallControlPanelId;
    }

    public String getModelPkgVersion() {
        return modelPkgVersion;
    }

    public void setModelPkgVersion(String modelPkgVersion) {
        this.modelPkgVersion = modelPkgVersion;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getUserAvatarPath() {
        return userAvatarPath;
    }

    public void setUserAvatarPath(String userAvatarPath) {
        this.userAvatarPath = userAvatarPath;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNetAction() {
        return netAction;
    }

    public void setNetAction(String netAction) {
        this.netAction = netAction;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    /**
     * select is not read by equals, hashCode or toString, so toggling it never changes how the
     * model matches in collections.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * isDisplay appears in toString but not in equals.
     */
    public int getIsDisplay() {
        return isDisplay;
    }

    public void setIsDisplay(int isDisplay) {
        this.isDisplay = isDisplay;
    }

    /**
     * parentId is printed by toString and is otherwise just stored.
     */
    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getProductDesUrl() {
        return productDesUrl;
    }

    public void setProductDesUrl(String productDesUrl) {
        this.productDesUrl = productDesUrl;
    }

    /**
     * videoUrl is left out of toString and equals.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
