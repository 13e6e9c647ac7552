/*
 * Uses the bind code already carried in the request as this action's result: a non-empty code
 * resolves the action with it, and a null or empty one rejects it with an error message. Status
 * codes are posted when the action starts and reported while it works. onActionEnd and onTimeout
 * report a failure, with the error message as log extra, when the action did not succeed.
 * onActionEnd then copies the result into the shared middleware and passes it to the dispatcher.
 */
package com.ralsadex.libsoftap.action;

import android.text.TextUtils;

import com.ralsadex.libsoftap.api.ConfigException;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 获取bindCode
 */

public class GetBindCodeAction extends BaseAction {

    public GetBindCodeAction() {
        super("获取bindCode");
    }

    @Override
    protected void onActionStart() {
        super.onActionStart();
        mMiddleWare.dispatcher.postStatus(100);
    }


    @Override
    protected void doAction() throws Exception {
        String bindCode = "";
        mMiddleWare.dispatcher.reportStatus(102);
        // TextUtils.isEmpty treats both null and "" as missing, so either case rejects and no code
        // is passed on.
        if (TextUtils.isEmpty(mRequest.bindCode)) {
            reject("bindCode is null");
        } else {
            bindCode = mRequest.bindCode;
            resolve(bindCode);
        }

    }

    @Override
    protected void onActionEnd() throws ConfigException {
        if (!success) {
            mMiddleWare.dispatcher.postStatus(101);
            reportFail();
        } else {
            reportSuccess();
        }
        super.onActionEnd();
        mMiddleWare.bindCode = (String) mRes;
        mMiddleWare.dispatcher.setBindCode(mMiddleWare.bindCode);
    }

    @Override
    public void onTimeout() throws ConfigException {
        if (!success) {
            mMiddleWare.dispatcher.postStatus(101);
            reportFail();
        }
        super.onTimeout();
    }

    /**
     * The rejection message held in mErrorMsg goes into the log extra under action_des, so the
     * failure report shows why the code was missing.
     */
    private void reportFail() {
        Map<String, Object> logExtra = new LinkedHashMap<>();
        logExtra.put("action_des", mErrorMsg);
        mMiddleWare.dispatcher.reportStatus(logExtra, 103);
    }

    private void reportSuccess() {
        mMiddleWare.dispatcher.reportStatus(4001);
    }
}
