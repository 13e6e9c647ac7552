/*
 * Facade that runs each configuration request as a ConfigHandler on one background thread and
 * reports results through a ResultDispatcher built from the state listener. setConfigStateListener
 * must be called before startConfig, or startConfig throws. The volatile waitNewTry flag links the
 * calls: abandonConfig sets it, and stop and resetFlag clear it. While it is set, the inner
 * IBleConnectManager keeps its cached BLE connection for the next attempt instead of destroying
 * it.
 */
package com.ralsadex.libsoftap.api;

import android.content.Context;

import com.ralsadex.libsoftap.action.ActionTimeOutParam;
import com.ralsadex.libsoftap.ble.BleConnectMirror;
import com.ralsadex.libsoftap.callback.IBleConnectManager;
import com.ralsadex.libsoftap.core.ConfigHandler;
import com.ralsadex.libsoftap.core.ResultDispatcher;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 对外的 外观类，只对外提供暴露出去的api集合
 */
public class ConfigClient {
    private ConfigHandler mHandler;

    //配网结果及进度分发
    public ResultDispatcher mDispatcher;
    public Context mContext;
    /**
     * There is one worker thread, so a run queued by startConfig starts only after the previous
     * handler's run returns.
     */
    private final ExecutorService mExecutorService = Executors.newSingleThreadExecutor();

    private BleConnectMirror mBleConnectCache;
    //是否需要保留ble缓存，等待新的配网请求，主动停止时将被重置
    private volatile boolean waitNewTry;

    public ConfigClient(Context context) {
        this.mContext = context;
    }

    /**
     * 开始配网
     */
    public synchronized void startConfig(ConfigRequest params) {
        // This runs before the listener check, so the static state is cleared even when the call
        // then throws.
        ConfigHandler.clear();
        if (mDispatcher == null) {
            throw new IllegalArgumentException("ConfigStateListener == null：开始配网前请先添加配网状态监听 ConfigStateListener");
        }
        this.logConfigParam(params);
        // The field keeps only the latest handler, so setPushFlag, stop and resume reach only that
        // one; an earlier handler is replaced here without dispose.
        ConfigHandler handler = mHandler = new ConfigHandler(this, params, mDispatcher);
        mExecutorService.execute(handler);
    }

    /**
     * 配网失败后的重试配网，请求参数可以复用第一次调用startConfig的参数，也可以重新设置
     */
    public void retryConfig(ConfigRequest params) {
        TLogUtils.dTag("softap", "start retry config net");
        this.startConfig(params);
    }

    private void logConfigParam(ConfigRequest params) {
        TLogUtils.iTag("softap", params.toString());
    }


    /**
     * 设置config flag标志位
     */
    public void setPushFlag(boolean flag) {
        // The field is read once into a local, so a concurrent stop that nulls it cannot lead to a
        // call on null.
        ConfigHandler handler = mHandler;
        if (handler != null)
            handler.setFlag(flag);
    }

    //取消配网请求，释放config资源
    public void stop() {
        // Cleared first, so a later clearConnection destroys the BLE cache instead of keeping it.
        waitNewTry = false;
        ConfigHandler handler = mHandler;
        if (handler != null) {
            handler.dispose();
            // Until the next startConfig, setPushFlag and resume do nothing.
            mHandler = null;
        }
    }

    //恢复配网响应，重置dispose配网资源状态
    public void resume() {
        ConfigHandler handler = mHandler;
        if (handler != null)
            handler.recover();
    }

    /**
     * 配网结果回调此接口返回
     */
    public void setConfigStateListener(ConfigStateListener callback) {
        // Call this before setProgressListener, which does nothing while no dispatcher exists and
        // attaches only to the current one.
        this.mDispatcher = new ResultDispatcher(callback);
    }

    public void setProgressListener(IConfigureNetProcessDispatcher dispatcher) {
        ResultDispatcher resultDispatcher = mDispatcher;
        if (resultDispatcher != null)
            resultDispatcher.setProgressReportCallback(dispatcher);
    }

    //设置配网动作超时时长，app调用
    public ConfigClient setActionTimeOut(int action, long timeUnit) {
        // Stored through ActionTimeOutParam.get(), not on this instance; returns this so calls can
        // be chained.
        ActionTimeOutParam.get().setParam(action, timeUnit);
        return this;
    }

    //获取ble连接维护接口
    public IBleConnectManager getBleConnectManager() {
        return mBleConnectManager;
    }

    //复用上次的请求信息 ble 链接
    private final IBleConnectManager mBleConnectManager = new IBleConnectManager() {
        @Override
        public void setBleConnectManager(BleConnectMirror manager) {
            mBleConnectCache = manager;
        }

        @Override
        public BleConnectMirror getBleConnectManager() {
            return mBleConnectCache;
        }

        @Override
        public synchronized void clearConnection() {
            // After abandonConfig, the connection is kept for the next attempt.
            if (waitNewTry) {
                TLogUtils.dTag("softap", "retry config net, keep ble cache. return");
                return;
            }
            if (mBleConnectCache != null) {
                TLogUtils.dTag("softap", "close ble connection, release cache.");
                // Destroys and then nulls the cache, so a repeated call finds nothing to release.
                mBleConnectCache.destroy();
                mBleConnectCache = null;
            }
        }

        @Override
        public void resetFlag() {
            TLogUtils.dTag("softap", "reset retry flag");
            waitNewTry = false;
        }
    };

    public boolean isRetry() {
        return waitNewTry;
    }

    /**
     * 如果用户放弃本次配网需要调用此方法，重置config并保留ble缓存，等待新的配网请求
     * <p>
     * 放弃配网后如果再次启动配网请重新调用 {@link #startConfig(ConfigRequest)}
     */
    public void abandonConfig() {
        TLogUtils.dTag("softap", "abandon config net, wait a new try.");
        // Unlike stop, this leaves mHandler in place and does not dispose it.
        ConfigHandler.clear();
        waitNewTry = true;
    }
}
