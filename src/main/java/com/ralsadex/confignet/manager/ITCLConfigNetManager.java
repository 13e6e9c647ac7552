/*
 * Declares the device network-configuration facade that an app drives. It is first set up with a
 * context, service base URL, support area and label. Device-specific and extra parameters are then
 * set, nearby devices are searched for, and configuration is started with an access token and a
 * result callback. Configuration is stopped explicitly. Token refresh, a token listener and a log
 * sink can be supplied at any time. The implementation in this document builds its helpers in
 * init, so init must come before search, configuration or stop calls.
 */
package com.ralsadex.confignet.manager;

import android.content.Context;

import com.ralsadex.confignet.bean.ExtraInfo;
import com.ralsadex.confignet.callback.ITokenListener;
import com.ralsadex.libsoftap.api.ILogInfoCallBack;
import com.ralsadex.libsoftap.bean.ConfigNetInfo;
import com.ralsadex.libsoftap.bean.DeviceConfiguration;
import com.ralsadex.libsoftap.bean.TCLDeviceInfo;
import com.ralsadex.libsoftap.callback.ConfigNetCallback;
import com.ralsadex.libsoftap.callback.SearchCallBack;
import com.ralsadex.libsoftap.manager.ITCLMiniConfigNetManager;

/**
 * Only one implementation appears here: the singleton TCLConfigNetManager.
 */
public interface ITCLConfigNetManager {

    /**
     * 初始化
     */

    void init(Context context, String baseUrl, ITCLMiniConfigNetManager.ConfigNetSupportArea area, String mConfigNetLabel);

    /**
     * 设置特定设备的配网参数
     *
     * @param deviceConfiguration 特定设备配网参数
     */
    void setDeviceConfiguration(DeviceConfiguration deviceConfiguration);

    /**
     * 设置扩展参数
     */
    void setExtraInfo(ExtraInfo extraInfo);


    /**
     * 搜索周围设备
     *
     * @param timeOut              搜索超时时间
     * @param deviceNamePreRules   筛选设备前缀
     * @param outSearchCallBack 回调
     */
    void searchDevice(int timeOut, String deviceNamePreRules, SearchCallBack outSearchCallBack);


    /**
     * 停止搜索设备
     */
    void stopSearchDevice();


    /**
     * 开始配网
     *
     * @param accessToken 用于请求认证，传入后保存下来
     */
    void startConfigNet(TCLDeviceInfo deviceInfo, ConfigNetInfo configNetInfo, String accessToken, ConfigNetCallback outputConfigNetCallback);




    /**
     * 停止配网
     */

    void stopConfigNet();

    /**
     * 更新accessToken
     */
    void refreshAccessToken(String accessToken);

    /**
     * 设置tokenlistener
     */
    void setTokenListener(ITokenListener tokenListener);


    /**
     * 日志输出
     */
    void setLogInfo(ILogInfoCallBack callBack);

}
