/*
 * Holds a recommended scene template and is reused to save it as a scene. The lists hold this
 * file's own LaunchDTO and ActionDTO, which extend the SceneDetailModel types with a template
 * device, and in ActionDTO a flag for whether the task is removed. Inside this file the short
 * names refer to the nested subclasses, not the SceneDetailModel types, so a mapper builds the
 * subclasses. The nested classes are Serializable through their parents, and TmplDeviceTplDTO
 * declares it directly.
 */
package com.evvitia.android.app.scene.model;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐场景(场景模板)详情,提交时作为场景保存
 */
public class SceneTJDetailModel {
    private String name;
    private String description;
    private String detailImgPath;
    /**
     * A primitive int, so it is 0 when the template data has no type.
     */
    private int stId;
    private String spaceId;
    private String sceneName;
    /**
     * Elements are this file's LaunchDTO, so each also carries tmplDeviceTpl. Null until set.
     */
    private List<LaunchDTO> launch;
    private List<ActionDTO> action;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDetailImgPath() {
        return detailImgPath;
    }

    public void setDetailImgPath(String detailImgPath) {
        this.detailImgPath = detailImgPath;
    }

    public int getStId() {
        return stId;
    }

    public void setStId(int stId) {
        this.stId = stId;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public List<LaunchDTO> getLaunch() {
        return launch;
    }

    public void setLaunch(List<LaunchDTO> launch) {
        this.launch = launch;
    }

    public List<ActionDTO> getAction() {
        return action;
    }

    public void setAction(List<ActionDTO> action) {
        this.action = action;
    }

    /**
     * 模板触发条件,deviceTpl为空时显示模板设备
     */
    public static class LaunchDTO extends SceneDetailModel.LaunchDTO {
        /**
         * The template's placeholder device, held next to the inherited deviceTpl. Either can be
         * null, and nothing here forces a choice between them.
         */
        private TmplDeviceTplDTO tmplDeviceTpl;

        public TmplDeviceTplDTO getTmplDeviceTpl() {
            return tmplDeviceTpl;
        }

        public void setTmplDeviceTpl(TmplDeviceTplDTO tmplDeviceTpl) {
            this.tmplDeviceTpl = tmplDeviceTpl;
        }
    }

    /**
     * 模板执行任务,deviceTpl为空表示家中没有该类设备
     */
    public static class ActionDTO extends SceneDetailModel.ActionDTO {
        /**
         * Defaults to false, so every task stays included until a caller sets this.
         */
        private boolean delete; //用户取消勾选
        /**
         * The same placeholder device type as on the trigger side.
         */
        private TmplDeviceTplDTO tmplDeviceTpl;

        public boolean isDelete() {
            return delete;
        }

        public void setDelete(boolean delete) {
            this.delete = delete;
        }

        public TmplDeviceTplDTO getTmplDeviceTpl() {
            return tmplDeviceTpl;
        }

        public void setTmplDeviceTpl(TmplDeviceTplDTO tmplDeviceTpl) {
            this.tmplDeviceTpl = tmplDeviceTpl;
        }
    }

    /**
     * 模板设备
     */
    public static class TmplDeviceTplDTO implements Serializable {
        /**
         * The template device's name and image. Both are plain strings and null until set.
         */
        private String name;
        private String image;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
