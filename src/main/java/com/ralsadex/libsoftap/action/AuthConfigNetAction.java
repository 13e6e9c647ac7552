/*
 * Reports status 201 on start, then blocks until resolve or reject releases the latch. At the end
 * it reports 202 on success or 203 otherwise, before the base check throws on failure. On timeout
 * it reports 203 unless the step already succeeded.
 */
package com.ralsadex.libsoftap.action;

import com.ralsadex.libsoftap.api.ConfigException;

public class AuthConfigNetAction extends BaseAction {

    public AuthConfigNetAction() {
        super("授权配网");
    }

    @Override
    protected void onActionStart() {
        super.onActionStart();
    }

    @Override
    protected void onActionEnd() throws ConfigException {
        if (!success) {
            mMiddleWare.dispatcher.reportStatus(203);
        } else {
            mMiddleWare.dispatcher.reportStatus(202);
        }
        super.onActionEnd();
    }

    @Override
    protected void doAction() throws Exception {
        mMiddleWare.dispatcher.reportStatus(201);
        waitActionEnd();
    }

    @Override
    public void onTimeout() throws ConfigException {
        if (!success) {
            mMiddleWare.dispatcher.reportStatus(203);
        }
        super.onTimeout();
    }
}
