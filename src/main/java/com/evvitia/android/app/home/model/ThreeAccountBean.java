/*
 * Carries one third-party platform's binding state for display and authorization: a channel code,
 * whether it is already authorized, the platform's client id, icon and name, and the URIs and flag
 * used to build the authorization jump. Fields are only stored and returned; no method checks or
 * combines them.
 */
package com.evvitia.android.app.home.model;

import com.evvitia.android.app.common.ui.BaseModel;

public class ThreeAccountBean extends BaseModel {
    private String threeCode;//渠道标识

    /**
     * As a primitive boolean this reads false, meaning not authorized, until setAuth is called.
     */
    private boolean auth;//是否已经授权，false：未授权，true：已授权
    private String clientId;//平台方的clientId
    private String oauthUri;//统一授权跳转连接
    private String redirectUri;//平台方的重定向回调URI，从第三方应用跳转到平台页面，或者从第三方应用跳转到微信或者支付宝的绑定页面
    private String tcloudFlag;//平台方的标识，提供给第三方应用作为参数传入oauthUri使用
    private String tcloudIcon;//第三方平台的icon
    private String tcloudName;//第三方平台的名称

    public String getThreeCode() {
        return threeCode;
    }

    public void setThreeCode(String threeCode) {
        this.threeCode = threeCode;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getOauthUri() {
        return oauthUri;
    }

    public void setOauthUri(String oauthUri) {
        this.oauthUri = oauthUri;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    public void setRedirectUri(String redirectUri) {
        this.redirectUri = redirectUri;
    }

    public String getTcloudFlag() {
        return tcloudFlag;
    }

    public void setTcloudFlag(String tcloudFlag) {
        this.tcloudFlag = tcloudFlag;
    }

    public String getTcloudIcon() {
        return tcloudIcon;
    }

    public void setTcloudIcon(String tcloudIcon) {
        this.tcloudIcon = tcloudIcon;
    }

    public String getTcloudName() {
        return tcloudName;
    }

    public void setTcloudName(String tcloudName) {
        this.tcloudName = tcloudName;
    }
}
