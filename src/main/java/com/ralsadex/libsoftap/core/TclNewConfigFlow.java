/*
 * Runs a list of configuration actions one after another on a single worker thread, each bounded
 * by its own timeout. All actions share one MiddleWare carrying the context, dispatcher, BLE
 * manager, bind code and bind result. process stops early when an action reports finished or after
 * dispose, then returns the bind result the actions left in MiddleWare. setConfigActions must come
 * before process, and the executor is shut down when process returns, so it accepts no actions
 * afterwards.
 */
package com.ralsadex.libsoftap.core;

import com.ralsadex.libsoftap.action.ActionTimeOutParam;
import com.ralsadex.libsoftap.api.ConfigClient;
import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.bean.BindResult;
import com.ralsadex.libsoftap.bean.MiddleWare;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Description: 按顺序执行配网任务，每个任务有各自的超时；取得绑定结果后不再执行后续任务
 */
public class TclNewConfigFlow implements NewConfigFlow {

    private final ConfigClient mClient;
    private final List<ConfigAction> mConfigActions = new ArrayList<>();
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private volatile ConfigAction mCurrentAction;
    private volatile Future<?> mCurrentFuture;
    private volatile boolean disposed = false;

    public TclNewConfigFlow(ConfigClient client) {
        mClient = client;
    }

    @Override
    public BindResult process(ConfigRequest request) throws ConfigException {
        MiddleWare middleWare = new MiddleWare();
        middleWare.context = mClient.mContext;
        middleWare.dispatcher = mClient.mDispatcher;
        middleWare.bleConnectManager = mClient.getBleConnectManager();
        middleWare.bindCode = request.bindCode;
        try {
            for (ConfigAction action : mConfigActions) {
                // Checked only between actions; a dispose during an action cancels that action's
                // future instead.
                if (disposed) {
                    throw ConfigException.cancel("配网已停止");
                }
                mCurrentAction = action;
                action.onAttach(request, middleWare);
                runAction(action);
                // A finished action ends the flow, and the remaining actions are never attached or
                // run.
                if (action.hasFinished()) {
                    break;
                }
            }
            return middleWare.bindResult;
        } finally {
            mCurrentAction = null;
            mExecutor.shutdownNow();
        }
    }

    private void runAction(ConfigAction action) throws ConfigException {
        // Stored so that dispose, called from another thread, can cancel the running task.
        Future<?> future = mCurrentFuture = mExecutor.submit(action);
        try {
            try {
                future.get(action.timeout(), TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                TLogUtils.wTag(Const.TAG, "action timeout: " + action.getClass().getSimpleName());
                //超时处理：抛出异常结束配网，或者结束等待让任务自行收尾
                action.onTimeout();
                // Gives the action a further DEFAULT_TIMEOUT to wind down after onTimeout. If that
                // wait also times out, the outer catch turns it into a timeout error.
                future.get(ActionTimeOutParam.DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS);
            }
        } catch (TimeoutException e) {
            throw ConfigException.timeout();
        } catch (InterruptedException | CancellationException e) {
            throw ConfigException.interrupt("配网被打断");
        } catch (ExecutionException e) {
            Throwable cause = e.getCause();
            // A ConfigException from the action reaches the caller unchanged. Any other cause
            // becomes a generic error carrying its text.
            if (cause instanceof ConfigException) {
                throw (ConfigException) cause;
            }
            if (cause instanceof InterruptedException) {
                throw ConfigException.interrupt("配网被打断");
            }
            throw ConfigException.error(String.valueOf(cause));
        } finally {
            // Runs even on success: the task is cancelled with interrupt and the action disposed,
            // so nothing keeps running into the next action.
            future.cancel(true);
            action.dispose();
        }
    }

    @Override
    public void setConfigActions(List<ConfigAction> configActions) {
        mConfigActions.clear();
        mConfigActions.addAll(configActions);
    }

    @Override
    public ConfigAction getCurrentAction() {
        return mCurrentAction;
    }

    @Override
    public void dispose() {
        // Only the first call cancels the running task and releases the BLE connection.
        if (disposed) {
            return;
        }
        disposed = true;
        Future<?> future = mCurrentFuture;
        if (future != null) {
            future.cancel(true);
        }
        //释放蓝牙连接（放弃配网等待重试时保留）
        mClient.getBleConnectManager().clearConnection();
    }
}
