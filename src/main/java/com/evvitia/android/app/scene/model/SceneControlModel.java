/*
 * Plain data holder for one capability of a device that can be controlled or watched: a name, a
 * code, a kind, and a parameter object. It has no logic. SceneEquipmentModel.ModelListBean reuses
 * it without adding fields.
 */
package com.evvitia.android.app.scene.model;

/**
 * 设备可控制/可监测的物模型
 */
public class SceneControlModel {
    private String name;
    private String code;
    private String type; //PROP属性 FUNC方法 EVENT事件
    /**
     * The parameter description for this capability. Its type is declared elsewhere in the
     * package. It stays null until set.
     */
    private ParamJsonObjBean paramJsonObj;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ParamJsonObjBean getParamJsonObj() {
        return paramJsonObj;
    }

    public void setParamJsonObj(ParamJsonObjBean paramJsonObj) {
        this.paramJsonObj = paramJsonObj;
    }
}
