/*
 * Holds one process-wide instance that stores the current bind code and a single IJsInterface
 * listener. LocalJsInterface reads the bind code and forwards page messages here, and they reach
 * whichever listener is registered.
 */
package com.ralsadex.libsoftap.router;

public class RouterListenerManager {

    /**
     * The instance is created when Inner is first loaded, which happens on the first getInstance
     * call.
     */
    private static class Inner {
        private static RouterListenerManager mInstance = new RouterListenerManager();
    }

    private RouterListenerManager() {
    }

    public static RouterListenerManager getInstance() {
        return Inner.mInstance;
    }

    private IJsInterface mJsInterface;
    // 配网码
    private String bindCode;

    public String getBindCode() {
        return bindCode;
    }

    public void setBindCode(String bindCode) {
        this.bindCode = bindCode;
    }

    /**
     * 注册路由器状态模式监听
     * @param jsInterface
     */
    public void registerJsInterface(IJsInterface jsInterface) {
        // Null is ignored, so unRegisterJsInterface is the only way to clear the listener. A new
        // registration replaces the old one.
        if (jsInterface == null) {
            return;
        }
        mJsInterface = jsInterface;
    }

    public void unRegisterJsInterface() {
        mJsInterface = null;
    }

    public void notifyConnectRouter(String ssid,String password,String timeout) {
        // With no listener registered, the notification is dropped.
        if (mJsInterface != null) {
            mJsInterface.onReConnectRouter(ssid, password, timeout);
        }
    }

    public void notifyH5BindResult(String deviceId,String result) {
        if (mJsInterface != null) {
            mJsInterface.onH5BindResult(deviceId, result);
        }
    }

}
