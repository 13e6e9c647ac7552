// Stand-in for the EZVIZ open SDK (com.videogo), not served: storage card of an in-memory camera.
package com.videogo.openapi.bean;

/**
 * 存储卡状态
 */
public class EZStorageStatus {
    private int index;// 分区序号

    public EZStorageStatus(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
