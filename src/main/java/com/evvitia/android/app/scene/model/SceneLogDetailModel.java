/*
 * Holds the detail of one scene run: the scene name, its type code, and one ExecJobsBean per job
 * with its device, action, message, success flag and time. The class has no logic.
 */
package com.evvitia.android.app.scene.model;

import java.util.List;

/**
 * 场景执行日志详情
 */
public class SceneLogDetailModel {
    private String sceneName;
    /**
     * A primitive int here, while SceneDetailModel uses a boxed Integer for the same kind of
     * value. This field is 0 when unset, never null.
     */
    private int stId;
    /**
     * Null until set. The getter returns the same list reference.
     */
    private List<ExecJobsBean> execJobs;

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }

    public int getStId() {
        return stId;
    }

    public void setStId(int stId) {
        this.stId = stId;
    }

    public List<ExecJobsBean> getExecJobs() {
        return execJobs;
    }

    public void setExecJobs(List<ExecJobsBean> execJobs) {
        this.execJobs = execJobs;
    }

    public static class ExecJobsBean {
        private String deviceImg;
        private String deviceName;
        private String msg;
        /**
         * Defaults to false, so a job counts as failed unless success was set. The getter is named
         * isSuc.
         */
        private boolean suc; //执行是否成功
        private String actionName;
        /**
         * The time is kept as raw text; this class does not parse or format it.
         */
        private String createTime;

        public String getDeviceImg() {
            return deviceImg;
        }

        public void setDeviceImg(String deviceImg) {
            this.deviceImg = deviceImg;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public boolean isSuc() {
            return suc;
        }

        public void setSuc(boolean suc) {
            this.suc = suc;
        }

        public String getActionName() {
            return actionName;
        }

        public void setActionName(String actionName) {
            this.actionName = actionName;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
