/*
 * Handles the step that receives the device's bind result; doAction itself only reports a status
 * and does not set the result. On success onActionEnd stores the BindResult on the shared
 * middleware and reports the device id and the bind code. On failure only the instance built as
 * the last attempt reports a failure status and throws, which ends configuration; earlier attempts
 * fail without a report. dispatchExtra logs error details under the same last-attempt rule.
 */
package com.ralsadex.libsoftap.action;

import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.bean.BindResult;

import java.util.HashMap;
import java.util.Map;

public class GetBindInfoAction extends BaseAction {
    /**
     * True for the final attempt; only then are failures reported and turned into an exception.
     */
    private final boolean mLast;


    public GetBindInfoAction(boolean isLast) {
        super("获取设备绑定信息");
        mLast = isLast;
    }

    @Override
    protected void doAction() throws Exception {
        mMiddleWare.dispatcher.reportStatus(16);
    }

    @Override
    protected void onActionEnd() throws ConfigException {
        if (isSuccess()) {
            mMiddleWare.bindResult = (BindResult) mRes;
            reportGetDeviceId(mMiddleWare.bindResult);
            reportSuccess(mMiddleWare.bindResult);

        } else {
            if (mLast && !isSuccess()) {
                mMiddleWare.dispatcher.reportStatus(21, 2);
                throw ConfigException.error("配网失败");
            }
        }

    }


    /**
     * A null result is skipped, so the device-id status is reported only when a BindResult exists.
     */
    private void reportGetDeviceId(BindResult bindResult) {
        if (bindResult != null) {
            String deviceId = bindResult.getDeviceId();
            Map<String, Object> logExtra = new HashMap<>();
            logExtra.put("action_des", deviceId);
            mMiddleWare.dispatcher.reportStatus(logExtra, 39);
        }
    }

    private void reportSuccess(BindResult bindResult) {
        Map<String, Object> logExtra = new HashMap<>(1);
        logExtra.put("action_des", mMiddleWare.bindCode);
        mMiddleWare.dispatcher.reportStatus(logExtra, 30);
    }

    @Override
    public void dispatchExtra(String msg, int code, boolean success) {
        if (mLast && !success) {
            Map<String, Object> logExtra = new HashMap<>(1);
            // With bind code AB12, code 5 and msg timeout, the logged text is
            // AB12_code:5,msg:timeout.
            logExtra.put("action_des", mMiddleWare.bindCode + "_code:" + code + ",msg:" + msg);
            mMiddleWare.dispatcher.reportStatus(logExtra, 31);
        }
    }
}
