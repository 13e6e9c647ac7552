/*
 * Base for serializable data models, carrying a list layout type and a tag for screen-only data.
 */
package com.evvitia.android.app.common.ui;

import java.io.Serializable;

/**
 * 数据模型基类：列表多布局类型、界面临时数据
 */
public class BaseModel implements Serializable {

    private int itemType;//列表布局类型(BaseRecyclerAdapter 使用)
    /**
     * Being transient, the tag is not written by serialization and is null on a deserialized copy.
     */
    private transient Object androidTag;//界面临时保存的数据，不参与序列化

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Object getAndroidTag() {
        return androidTag;
    }

    public void setAndroidTag(Object androidTag) {
        this.androidTag = androidTag;
    }
}
