/*
 * Declares the public entry points for putting a device on a network. A caller sets it up with a
 * region, searches for nearby unconfigured devices over wifi hotspot and bluetooth, and then
 * starts or stops configuration using router credentials and device parameters. Search and
 * configuration results come back through the SearchCallBack and ConfigNetCallback passed to each
 * call. Logging and the cloud bind-push flag are set separately.
 */
package com.ralsadex.libsoftap.manager;

import android.content.Context;

import com.ralsadex.libsoftap.api.ILogInfoCallBack;
import com.ralsadex.libsoftap.bean.ConfigNetInfo;
import com.ralsadex.libsoftap.bean.ConfigNetNormalInfo;
import com.ralsadex.libsoftap.bean.DeviceConfiguration;
import com.ralsadex.libsoftap.callback.ConfigNetCallback;
import com.ralsadex.libsoftap.callback.SearchCallBack;

public interface ITCLMiniConfigNetManager {

    /**
     * 初始化
     *
     * @param area 配网区域（国内/海外）
     */
    void init(Context context, ConfigNetSupportArea area);

    boolean isOverseas();

    void setDeviceConfiguration(DeviceConfiguration deviceConfiguration);

    DeviceConfiguration getDeviceConfiguration();

    /**
     * 搜索周围待配网的设备（wifi 热点与蓝牙）
     *
     * @param timeOut            搜索超时时间（秒）
     * @param deviceNamePreRules 设备名称筛选规则
     */
    void searchDevice(int timeOut, String deviceNamePreRules, SearchCallBack searchCallBack);

    void stopSearchDevice();

    /**
     * 开始配网
     *
     * @param configNetInfo 路由器信息
     * @param normalInfo    设备配网参数
     */
    void startConfigNet(ConfigNetInfo configNetInfo, ConfigNetNormalInfo normalInfo, ConfigNetCallback configNetCallback);

    void stopConfigNet();

    void setLogInfo(ILogInfoCallBack callBack);

    /**
     * 是否已收到云端绑定推送
     */
    void setPushFlag(boolean flag);

    /**
     * Region passed to init; the implementation starts at CHINA until init sets another value.
     */
    enum ConfigNetSupportArea {
        CHINA,      //国内
        OVERSEAS    //海外
    }
}
