/*
 * Maps a device-info response and keeps only a string code and, from data, the defence flag; no
 * other response field has a property here.
 */
package com.evvitia.android.app.equipment.model;

import com.evvitia.android.app.common.ui.BaseModel;

/**
 * 萤石设备信息返回
 */
public class YSYPlayApiDeviceModel extends BaseModel {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * An int, so a missing value reads as 0, which is not the value 1 that the note gives for
         * armed.
         */
        private int defence;//布防状态 1：布防

        public int getDefence() {
            return defence;
        }

        public void setDefence(int defence) {
            this.defence = defence;
        }
    }
}
