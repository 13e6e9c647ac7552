/*
 * Reuses the connect flow of NewConnectApAction to join the home router. onAttach runs the
 * parent's setup first and then replaces the target with the request's route SSID and password.
 * Returning false from isConnectDevAp switches the parent to its router branch, with its own
 * connector, status codes and failure handling.
 */
package com.ralsadex.libsoftap.action;

import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.bean.MiddleWare;

/**
 * 连接家庭路由器
 */
public class NewBackToRouteAction extends NewConnectApAction {

    public NewBackToRouteAction() {
        super(true);
    }

    @Override
    public void onAttach(ConfigRequest request, MiddleWare mMiddleWare) {
        super.onAttach(request, mMiddleWare);
        this.ssid = request.routeSsid;
        this.pwd = request.routePwd;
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
