// Stand-in for the EZVIZ open SDK (com.videogo), not served: result callback of the soft-AP Wi-Fi configuration.
package com.videogo.wificonfig;

public class APWifiConfig {

    /**
     * AP 配网结果；错误码 1：参数错误
     */
    public interface APConfigCallback {
        void onSuccess();

        void OnError(int code);
    }
}
