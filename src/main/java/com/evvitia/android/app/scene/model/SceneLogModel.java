/*
 * Holds one page of scene run logs: the entries plus the current page number and the total page
 * count. Each SceneLogBean carries a scene name, a run time, a run id and an optional date label.
 */
package com.evvitia.android.app.scene.model;

import java.util.List;

/**
 * 场景执行日志列表
 */
public class SceneLogModel {
    private List<SceneLogBean> data;
    /**
     * Both page counters are primitive ints, so they are 0 when unset. A caller comparing
     * pageNumber with totalPage sees 0 and 0 in that case.
     */
    private int pageNumber;
    private int totalPage;

    public List<SceneLogBean> getData() {
        return data;
    }

    public void setData(List<SceneLogBean> data) {
        this.data = data;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public static class SceneLogBean {
        private String sceneName;
        private String execTime;
        /**
         * The run id.
         */
        private String execId;
        /**
         * Nothing in this class computes this value; it stays null unless a caller sets it.
         */
        private String firstDate; //当天第一条显示日期

        public String getSceneName() {
            return sceneName;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }

        public String getExecTime() {
            return execTime;
        }

        public void setExecTime(String execTime) {
            this.execTime = execTime;
        }

        public String getExecId() {
            return execId;
        }

        public void setExecId(String execId) {
            this.execId = execId;
        }

        public String getFirstDate() {
            return firstDate;
        }

        public void setFirstDate(String firstDate) {
            this.firstDate = firstDate;
        }
    }
}
