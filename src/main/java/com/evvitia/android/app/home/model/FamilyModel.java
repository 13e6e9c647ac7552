/*
 * Holds one home's data as plain fields with getters and setters: ids, name, location text,
 * coordinates kept as strings, member, room and device counts, a theme and relation number, and a
 * list of room models. getLocalArea is the only derived value; it cuts the last part of the
 * location text and leaves the stored field unchanged.
 */
package com.evvitia.android.app.home.model;

import com.evvitia.android.app.common.ui.BaseModel;

import java.util.List;

public class FamilyModel extends BaseModel {

    private String homeId;
    private String homeLocation;
    private String homeName;
    private String id;
    private String latitude;
    private String longitude;
    /**
     * These counts are ints that stay 0 until set, while the room model keeps its device count as
     * a string.
     */
    private int memberQuantity;
    private int roomQuantity;
    private int deviceQuantity;
    /**
     * Despite the name, this list holds RoomModel entries, so getHomeMember returns the home's
     * room objects as the caller set them.
     */
    private List<RoomModel> homeMember;
    private int theme;
    private int relation;

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getHomeLocation() {
        return homeLocation;
    }

    public void setHomeLocation(String homeLocation) {
        this.homeLocation = homeLocation;
    }

    // 地点以“#”分隔时，取最后一段
    public String getLocalArea() {
        // A null location, or one without "#", is returned unchanged; for example "A#B#C" splits
        // into three parts and "C" is returned.
        if (homeLocation != null && homeLocation.contains("#") ) {
            String[] set = homeLocation.split("#");
            return set[set.length - 1];

        } else {
            return homeLocation;
        }
    }

    public String getHomeName() {
        return homeName;
    }

    public void setHomeName(String homeName) {
        this.homeName = homeName;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public int getMemberQuantity() {
        return memberQuantity;
    }

    public void setMemberQuantity(int memberQuantity) {
        this.memberQuantity = memberQuantity;
    }

    public int getRoomQuantity() {
        return roomQuantity;
    }

    public void setRoomQuantity(int roomQuantity) {
        this.roomQuantity = roomQuantity;
    }

    public int getDeviceQuantity() {
        return deviceQuantity;
    }

    public void setDeviceQuantity(int deviceQuantity) {
        this.deviceQuantity = deviceQuantity;
    }

    public List<RoomModel> getHomeMember() {
        return homeMember;
    }

    public void setHomeMember(List<RoomModel> homeMember) {
        this.homeMember = homeMember;
    }
}
