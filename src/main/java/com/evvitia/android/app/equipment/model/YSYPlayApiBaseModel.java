/*
 * Maps a response whose status sits in a nested meta object; callers read getMeta().getCode() and
 * must handle meta being null when the response omits it.
 */
package com.evvitia.android.app.equipment.model;

import com.evvitia.android.app.common.ui.BaseModel;

/**
 * 萤石开放平台返回（v3 接口）：meta.code
 */
public class YSYPlayApiBaseModel extends BaseModel {

    private MetaBean meta;

    public MetaBean getMeta() {
        return meta;
    }

    public void setMeta(MetaBean meta) {
        this.meta = meta;
    }

    public static class MetaBean {

        /**
         * A primitive int, so an absent code reads as 0.
         */
        private int code;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }
    }
}
