/*
 * Holds one page of recommended scene templates: the records plus the current page and the total
 * page count. Each RecordsDTO has a name, a description, an image path and a template id.
 */
package com.evvitia.android.app.scene.model;

import java.util.List;

/**
 * 推荐场景(场景模板)列表
 */
public class SceneTJModel {
    private List<RecordsDTO> records;
    /**
     * Both counters are primitive ints and read 0 when unset, so an empty response and page 0 of 0
     * look the same.
     */
    private int current;
    private int totalPage;

    /**
     * Returns the stored list itself, possibly null.
     */
    public List<RecordsDTO> getRecords() {
        return records;
    }

    public void setRecords(List<RecordsDTO> records) {
        this.records = records;
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public static class RecordsDTO {
        private String name;
        private String description;
        private String imgPath;
        /**
         * The template id is held as an opaque string.
         */
        private String templateId;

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

        public String getImgPath() {
            return imgPath;
        }

        public void setImgPath(String imgPath) {
            this.imgPath = imgPath;
        }

        public String getTemplateId() {
            return templateId;
        }

        public void setTemplateId(String templateId) {
            this.templateId = templateId;
        }
    }
}
