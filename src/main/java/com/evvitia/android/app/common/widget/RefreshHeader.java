/*
 * Callbacks a pull-to-refresh header view must implement, covering position updates during a drag
 * and each refresh state change.
 */
package com.evvitia.android.app.common.widget;

/**
 * 下拉刷新头部容器必须实现此接口
 */

public interface RefreshHeader {

    void onPositionChange(float x, float y, float refreshHeight, boolean touch, State currentState);

    /**
     * 刷新结束
     */
    void complete();

    /**
     * 初始状态
     */
    void pull();

    /**
     * 重置状态
     */
    void reset();

    /**
     * 刷新
     */
    void refreshing();

}
