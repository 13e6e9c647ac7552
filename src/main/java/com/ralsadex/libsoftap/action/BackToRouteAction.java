/*
 * Reuses ConnectApAction, built with true, to join the home router. onAttach replaces ssid and pwd
 * with the request's route credentials and renames the step, start also posts status 400, and
 * isConnectDevAp answers false.
 */
package com.ralsadex.libsoftap.action;

import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.bean.MiddleWare;

/**
 * 连接回家路由
 */
public class BackToRouteAction extends ConnectApAction {

    public BackToRouteAction() {
        super(true);
    }

    @Override
    public void onAttach(ConfigRequest request, MiddleWare mMiddleWare) {
        super.onAttach(request, mMiddleWare);
        ssid = request.routeSsid;
        pwd = request.routePwd;
        setActionName("连接家庭路由");
    }

    @Override
    protected void onActionStart() {
        super.onActionStart();
        mMiddleWare.dispatcher.postStatus(400);
    }

    @Override
    protected boolean isConnectDevAp() {
        return false;
    }
}
