/*
 * Maps a response with a top-level string code and a loosely typed data map, so callers cast each
 * value themselves.
 */
package com.evvitia.android.app.equipment.model;

import com.evvitia.android.app.common.ui.BaseModel;

import java.util.Map;

/**
 * 萤石开放平台返回：code + data（键值）
 */
public class YSYPlayApiBaseOneModel extends BaseModel {

    /**
     * A String here, unlike the int meta code, so compare it with string literals.
     */
    private String code;
    private Map<String, Object> data;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public Map<String, Object> getData() {
        return data;
    }

    public void setData(Map<String, Object> data) {
        this.data = data;
    }
}
