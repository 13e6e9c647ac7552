/*
 * Maps one page of alarm messages. An alarm's picture URL sits at
 * records[i].pushMessage.body.pictureList[j].url, and any level on that path may be null when the
 * response omits it. current and total describe the paging.
 */
package com.evvitia.android.app.equipment.model;

import com.evvitia.android.app.common.ui.BaseModel;

import java.util.List;

/**
 * 萤石摄像头告警消息（分页）
 */
public class YSYPlayMessageModel extends BaseModel {

    /**
     * Null, not empty, when the page has no records key.
     */
    private List<RecordsDTO> records;
    /**
     * Primitive ints, so missing paging values read as 0.
     */
    private int current;//当前页
    private int total;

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Each wrapper level has a single field that mirrors the JSON nesting; the parser matches
     * property names, so renaming a field breaks mapping but renaming a class does not.
     */
    public static class RecordsDTO {

        private PushMessageDTO pushMessage;

        public PushMessageDTO getPushMessage() {
            return pushMessage;
        }

        public void setPushMessage(PushMessageDTO pushMessage) {
            this.pushMessage = pushMessage;
        }
    }

    public static class PushMessageDTO {

        private BodyDTO body;

        public BodyDTO getBody() {
            return body;
        }

        public void setBody(BodyDTO body) {
            this.body = body;
        }
    }

    public static class BodyDTO {

        /**
         * Kept as raw text, so parse it with the pattern in its note before comparing or
         * formatting times.
         */
        private String alarmTime;//告警时间 yyyy-MM-ddTHH:mm:ss
        private String alarmType;//告警类型
        /**
         * One alarm can carry several pictures, so the list may hold more than one URL.
         */
        private List<PictureListDTO> pictureList;

        public String getAlarmTime() {
            return alarmTime;
        }

        public void setAlarmTime(String alarmTime) {
            this.alarmTime = alarmTime;
        }

        public String getAlarmType() {
            return alarmType;
        }

        public void setAlarmType(String alarmType) {
            this.alarmType = alarmType;
        }

        public List<PictureListDTO> getPictureList() {
            return pictureList;
        }

        public void setPictureList(List<PictureListDTO> pictureList) {
            this.pictureList = pictureList;
        }
    }

    public static class PictureListDTO {

        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
