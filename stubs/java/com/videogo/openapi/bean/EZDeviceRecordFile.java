// Stand-in for the EZVIZ open SDK (com.videogo), not served: a recording on an in-memory camera's card.
package com.videogo.openapi.bean;

import java.util.Calendar;

/**
 * 设备录像文件
 */
public class EZDeviceRecordFile {
    private Calendar startTime;
    private Calendar stopTime;

    public Calendar getStartTime() {
        return startTime;
    }

    public void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public Calendar getStopTime() {
        return stopTime;
    }

    public void setStopTime(Calendar stopTime) {
        this.stopTime = stopTime;
    }
}
