/*
 * User profile data: nickname, phone, avatar, sex, birthday and whether a password has been set.
 * It is a plain holder with getters and setters. The account screen reads the phone and password
 * flag from the shared instance kept in HomeLogicUtil.
 */
package com.evvitia.android.app.home.model;

import com.evvitia.android.app.common.ui.BaseModel;

/**
 * 用户信息
 */
public class UserInfoModel extends BaseModel {
    private String id;
    private String userName;//昵称
    /**
     * Stored in full here. The account screen masks it only for display.
     */
    private String userPhone;//手机号
    private String userAvatarPath;//头像
    /**
     * A primitive int, so an unset value reads as 0, matching neither 1 nor 2.
     */
    private int userSex;//1男 2女
    /**
     * Kept as an unparsed string.
     */
    private String userBirthday;//生日
    private boolean isSetPassword;//是否已设置密码

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserAvatarPath() {
        return userAvatarPath;
    }

    public void setUserAvatarPath(String userAvatarPath) {
        this.userAvatarPath = userAvatarPath;
    }

    public int getUserSex() {
        return userSex;
    }

    public void setUserSex(int userSex) {
        this.userSex = userSex;
    }

    public String getUserBirthday() {
        return userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    /**
     * The accessor keeps the field's "is" prefix after "get". The account screen calls it under
     * this name to choose "修改" or "未设置".
     */
    public boolean getIsSetPassword() {
        return isSetPassword;
    }

    public void setIsSetPassword(boolean isSetPassword) {
        this.isSetPassword = isSetPassword;
    }
}
