package com.evvitia.android.app.common.widget;

/**
 * 下拉刷新的状态
 */
public enum State {
    /**
     * Each value is one stage of a single pull-to-refresh, from idle to finished.
     */
    RESET,//初始
    PULL,//下拉中
    LOADING,//刷新中
    COMPLETE//刷新结束
}
