/*
 * Runs one configuration step: call() invokes onActionStart, doAction and onActionEnd in that
 * order. A doAction that has to wait uses waitActionEnd, which blocks on a one-shot latch until
 * resolve or reject stores the outcome and counts it down. onAttach has to run before call(),
 * since the request and MiddleWare fields start out null. Unless overridden, the end step throws
 * ConfigException with the reject message when not successful, and the timeout is DEFAULT_TIMEOUT.
 */
package com.ralsadex.libsoftap.action;

import com.ralsadex.libsoftap.api.ConfigController;
import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.bean.MiddleWare;
import com.ralsadex.libsoftap.core.ConfigAction;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.concurrent.CountDownLatch;

public abstract class BaseAction implements ConfigAction<Void>, ConfigController {

    private String actionName;
    /**
     * 组件连接
     */
    MiddleWare mMiddleWare;
    /**
     * 请求体
     */
    ConfigRequest mRequest;
    /**
     * Count of one, so after the first resolve or reject every later wait returns at once; an
     * instance serves a single run.
     */
    private final CountDownLatch mDownLatch = new CountDownLatch(1);

    protected boolean success;
    protected String mErrorMsg;
    protected Object mRes;
    private long start;

    BaseAction(String actionName) {
        this.actionName = actionName;
    }

    protected abstract void doAction() throws Exception;

    protected void onActionEnd() throws ConfigException {
        if (!isSuccess()) {
            throw ConfigException.error(mErrorMsg);
        }
    }

    @Override
    public final Void call() throws Exception {
        onActionStart();
        doAction();
        onActionEnd();
        return null;
    }

    @Override
    public long timeout() {
        return ActionTimeOutParam.DEFAULT_TIMEOUT;
    }

    @Override
    public boolean hasFinished() {
        // True once any step has stored a bind result in the shared MiddleWare, not only this one.
        return mMiddleWare.bindResult != null;
    }

    @Override
    public void resume() {

    }

    @Override
    public void onTimeout() throws ConfigException {
        throw ConfigException.timeout();
    }

    @Override
    public void dispose() {
        TLogUtils.iTag("softap", "<< spend time:" + (System.currentTimeMillis() - start) + " ms");
    }

    protected void onActionStart() {
        TLogUtils.iTag("softap", ">> " + actionName + " start...");
        start = System.currentTimeMillis();
    }

    final void notifyActionEnd() {
        if (mDownLatch.getCount() > 0) {
            mDownLatch.countDown();
        }
    }

    @Override
    public void resolve(Object res) {
        // The outcome fields are written before the countdown, so the thread returning from await
        // sees them.
        mRes = res;
        success = true;
        notifyActionEnd();
    }

    @Override
    public void reject(String errorMsg) {
        mErrorMsg = errorMsg;
        success = false;
        notifyActionEnd();
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public void onAttach(ConfigRequest request, MiddleWare mMiddleWare) {
        this.mRequest = request;
        this.mMiddleWare = mMiddleWare;
    }

    final void waitActionEnd() throws InterruptedException {
        mDownLatch.await();
    }

    @Override
    public void dispatchExtra(String dataStr, int code, boolean success) {
    }

    void setActionName(String actionName) {
        this.actionName = actionName;
    }
}
