/*
 * Holds the user's scenes split into two lists, manual and automatic. Each entry carries the scene
 * id, name, room, type code, enabled flag, and a list of images for the devices it involves. It
 * has no logic, and both lists are null until set.
 */
package com.evvitia.android.app.scene.model;

import java.util.List;

/**
 * 我的场景列表
 */
public class SceneMyModel {
    /**
     * The getters return these same lists, so removing an entry from a returned list changes this
     * model.
     */
    private List<SceneMyModelBean> manual; //手动场景
    private List<SceneMyModelBean> automatic; //自动场景

    public List<SceneMyModelBean> getManual() {
        return manual;
    }

    public void setManual(List<SceneMyModelBean> manual) {
        this.manual = manual;
    }

    public List<SceneMyModelBean> getAutomatic() {
        return automatic;
    }

    public void setAutomatic(List<SceneMyModelBean> automatic) {
        this.automatic = automatic;
    }

    public static class SceneMyModelBean {
        private String sceneId;
        private String sceneName;
        private String roomName;
        /**
         * A primitive int, so an entry with no type set reads 0, which matches neither listed
         * code.
         */
        private int stId; //15手动 30自动
        /**
         * Also 0 when unset. SceneDetailModel uses 1 to mark an enabled scene.
         */
        private int enabled;
        /**
         * Null until set. Each element holds only a device image string.
         */
        private List<SceneDevicesBean> sceneDevices;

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

        public String getRoomName() {
            return roomName;
        }

        public void setRoomName(String roomName) {
            this.roomName = roomName;
        }

        public int getStId() {
            return stId;
        }

        public void setStId(int stId) {
            this.stId = stId;
        }

        public int getEnabled() {
            return enabled;
        }

        public void setEnabled(int enabled) {
            this.enabled = enabled;
        }

        public List<SceneDevicesBean> getSceneDevices() {
            return sceneDevices;
        }

        public void setSceneDevices(List<SceneDevicesBean> sceneDevices) {
            this.sceneDevices = sceneDevices;
        }

        /**
         * Holds a device image for display in the scene list, with no other device data.
         */
        public static class SceneDevicesBean {
            private String deviceImg;

            public String getDeviceImg() {
                return deviceImg;
            }

            public void setDeviceImg(String deviceImg) {
                this.deviceImg = deviceImg;
            }
        }
    }
}
