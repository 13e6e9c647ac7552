/*
 * One reported value of a device property, holding the property code, its value and its report
 * time. All three are kept as strings, and toString prints every field for logging.
 */
package com.evvitia.android.app.ipad.model;

import com.evvitia.android.app.common.ui.BaseModel;

/**
 * 设备属性值
 */
public class PropertyValueModel extends BaseModel {

    private String code;//属性标识
    private String value;//属性值
    /**
     * Milliseconds kept as text. Nothing in this class parses it.
     */
    private String timestamp;//上报时间（毫秒）

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        // Null fields print as the text null inside the quotes, so a missing value is still
        // visible in logs.
        return "PropertyValueModel{" +
                "code='" + code + '\'' +
                ", value='" + value + '\'' +
                ", timestamp='" + timestamp + '\'' +
                '}';
    }
}
