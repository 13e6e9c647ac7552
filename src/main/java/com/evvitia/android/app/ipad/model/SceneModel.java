/*
 * Plain data holder for one scene. It keeps identifiers, display fields such as name, icon and
 * logo, and the instruction the scene triggers, all read and written only through getters and
 * setters with no validation or derived values.
 */
package com.evvitia.android.app.ipad.model;

import com.evvitia.android.app.common.ui.BaseModel;

public class SceneModel extends BaseModel {

    /**
     * Numeric id held alongside the string sceneId; nothing in this class ties the two together.
     */
    private int stId;

    /**
     * An int rather than a boolean, so any value can be stored; it defaults to 0.
     */
    private int shortcutLabel;//是否是常用
    private String spaceId;
    private String icon;
    private String sceneId;//模式ID
    private String sceneName;
    private String logo;
    private String controlType;
    /**
     * Kept as text, not a boolean, so callers must compare string values.
     */
    private String enabled;
    private String instructId;
    /**
     * Paired with instructId, and both are plain strings set independently of sceneName.
     */
    private String instructName;//模式名称


    public int getShortcutLabel() {
        return shortcutLabel;
    }

    public void setShortcutLabel(int shortcutLabel) {
        this.shortcutLabel = shortcutLabel;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getControlType() {
        return controlType;
    }

    public void setControlType(String controlType) {
        this.controlType = controlType;
    }

    public String getEnabled() {
        return enabled;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public String getInstructId() {
        return instructId;
    }

    public void setInstructId(String instructId) {
        this.instructId = instructId;
    }

    public String getInstructName() {
        return instructName;
    }

    public void setInstructName(String instructName) {
        this.instructName = instructName;
    }


    public int getStId() {
        return stId;
    }

    public void setStId(int stId) {
        this.stId = stId;
    }
}
