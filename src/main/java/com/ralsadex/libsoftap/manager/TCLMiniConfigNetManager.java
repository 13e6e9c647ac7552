/*
 * Process-wide singleton that implements the configuration entry points by delegating to other
 * classes. Device search goes to LocalDeviceMgr, and its results are converted to TCLDeviceInfo
 * and posted to the caller on the main thread. Configuration builds a ConfigRequest from the two
 * parameter beans and hands it to one shared ConfigClient. init must run first, because it stores
 * the application context, sets up the bluetooth and location helpers, and creates the
 * ConfigClient that startConfigNet, stopConfigNet and setPushFlag use.
 */
package com.ralsadex.libsoftap.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralsadex.libsoftap.api.ConfigClient;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.api.ConfigResult;
import com.ralsadex.libsoftap.api.ConfigStateListener;
import com.ralsadex.libsoftap.api.ILogInfoCallBack;
import com.ralsadex.libsoftap.bean.ConfigNetInfo;
import com.ralsadex.libsoftap.bean.ConfigNetNormalInfo;
import com.ralsadex.libsoftap.bean.DeviceConfiguration;
import com.ralsadex.libsoftap.bean.DeviceInfo;
import com.ralsadex.libsoftap.bean.TCLDeviceInfo;
import com.ralsadex.libsoftap.ble.BleClient;
import com.ralsadex.libsoftap.callback.ConfigNetCallback;
import com.ralsadex.libsoftap.callback.SearchCallBack;
import com.ralsadex.libsoftap.router.RouterWebView;
import com.ralsadex.libsoftap.search.IDiscoveryListener;
import com.ralsadex.libsoftap.search.LocalDeviceMgr;
import com.ralsadex.libsoftap.util.LocationUtils;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 配网 SDK 入口：搜索设备，并把配网请求交给 ConfigClient 执行（ConfigHandler -> TclNewConfigEngine -> 各配网动作）
 */
public class TCLMiniConfigNetManager implements ITCLMiniConfigNetManager {

    private static final String TAG = "softap";

    /**
     * Holder idiom: the instance is created the first time getInstance touches Inner, and class
     * initialization guarantees that creation happens once even under concurrent first calls.
     */
    private static class Inner {
        private static final TCLMiniConfigNetManager instance = new TCLMiniConfigNetManager();
    }

    public static TCLMiniConfigNetManager getInstance() {
        return Inner.instance;
    }

    private TCLMiniConfigNetManager() {
    }

    private Context mContext;
    /**
     * Stays CHINA until init passes another area, so isOverseas returns false before init.
     */
    private ConfigNetSupportArea mArea = ConfigNetSupportArea.CHINA;
    /**
     * Non-null default, so getDeviceConfiguration returns an object even before any set call.
     */
    private DeviceConfiguration mDeviceConfiguration = new DeviceConfiguration();
    /**
     * Created in init and reused by every configuration run; null until then.
     */
    private ConfigClient mConfigClient;
    /**
     * Bound to the main looper, so every search callback reaches the caller on the UI thread
     * whatever thread LocalDeviceMgr reports from.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    public void init(Context context, ConfigNetSupportArea area) {
        // Only the application context is kept, so an Activity passed by the caller is not held
        // for the singleton's lifetime.
        mContext = context.getApplicationContext();
        mArea = area;
        BleClient.getInstance().init(mContext);
        LocationUtils.getInstance().init(mContext);
        mConfigClient = new ConfigClient(mContext);
    }

    @Override
    public boolean isOverseas() {
        return ConfigNetSupportArea.OVERSEAS.equals(mArea);
    }

    @Override
    public void setDeviceConfiguration(DeviceConfiguration deviceConfiguration) {
        mDeviceConfiguration = deviceConfiguration;
    }

    @Override
    public DeviceConfiguration getDeviceConfiguration() {
        return mDeviceConfiguration;
    }

    @Override
    public void searchDevice(int timeOut, String deviceNamePreRules, final SearchCallBack searchCallBack) {
        // The rules are set before startDiscovery so that this search uses them.
        LocalDeviceMgr.get().setDeviceNameRules(deviceNamePreRules);
        // Reads mContext, so it depends on init having run.
        LocalDeviceMgr.get().startDiscovery(mContext, timeOut, new IDiscoveryListener() {
            @Override
            public void onWifiStatus(SearchCallBack.WifiStatus status) {
                mHandler.post(() -> searchCallBack.onWifiStatusChange(status));
            }

            @Override
            public void onBluetoothStatus(SearchCallBack.BluetoothStatus status) {
                mHandler.post(() -> searchCallBack.onBluetoothStatusChange(status));
            }

            @Override
            public void onUnConnectedDeviceFound(List<DeviceInfo> devices) {
                // The list is converted on the reporting thread and only the finished list is
                // posted, so the main thread never sees a partly built list.
                List<TCLDeviceInfo> list = new ArrayList<>();
                for (DeviceInfo device : devices) {
                    list.add(toTCLDeviceInfo(device));
                }
                mHandler.post(() -> searchCallBack.onFindDevice(SearchCallBack.SearchStatus.Find, list));
            }

            @Override
            public void onConnectDeviceFound(DeviceInfo deviceInfo) {
                // A connected device arrives on its own; it is wrapped as a one-element list and
                // reported with the same Find status as unconnected ones.
                List<TCLDeviceInfo> list = Collections.singletonList(toTCLDeviceInfo(deviceInfo));
                mHandler.post(() -> searchCallBack.onFindDevice(SearchCallBack.SearchStatus.Find, list));
            }

            @Override
            public void onSearchTimeOut() {
                // The timeout reaches the caller as Finish with a new empty list, not as a
                // separate callback.
                mHandler.post(() -> searchCallBack.onFindDevice(SearchCallBack.SearchStatus.Finish, new ArrayList<>()));
            }
        });
    }

    //configType 1: wifi热点 2: 蓝牙
    private TCLDeviceInfo toTCLDeviceInfo(DeviceInfo device) {
        // Only configType 2 maps to BLE; 1 and any other value, such as 0, fall through to WIFI.
        TCLDeviceInfo info = new TCLDeviceInfo(device.getSsid(), device.getDevMac());
        info.setProductKey(device.getProductKey());
        info.setType(device.getConfigType() == 2 ? TCLDeviceInfo.TCLDeviceInfoType.BLE : TCLDeviceInfo.TCLDeviceInfoType.WIFI);
        info.setDeviceCapacity(device.getDeviceCapacity());
        return info;
    }

    @Override
    public void stopSearchDevice() {
        LocalDeviceMgr.get().stopDiscovery();
    }

    @Override
    public void startConfigNet(ConfigNetInfo configNetInfo, ConfigNetNormalInfo normalInfo, final ConfigNetCallback configNetCallback) {
        // Router fields (ssid, password, channel) come from configNetInfo, and device fields
        // (hotspot ssid and password, protocol type and params, mac, router URL, bind code) come
        // from normalInfo.
        ConfigRequest request = new ConfigRequest();
        request.apSsid = normalInfo.getDeviceSsid();
        request.apPwd = normalInfo.getDevicePwd();
        request.routeSsid = configNetInfo.getSsid();
        request.routePwd = configNetInfo.getPwd();
        request.channel = configNetInfo.getChannel();
        request.protocolType = normalInfo.getProtocolType();
        request.protocolParam = normalInfo.getProtocolParams();
        request.mac = normalInfo.getDeviceMac();
        request.managerUrl = normalInfo.getRouterURL();
        request.bindCode = normalInfo.getBindCode();
        TLogUtils.iTag(TAG, "startConfigNet " + normalInfo);

        // The client is shared, so each call installs listeners that forward to this call's
        // callback. They are set before startConfig so events from the new run reach them. If init
        // has not created the client, this throws NullPointerException.
        mConfigClient.setConfigStateListener(new ConfigStateListener() {
            @Override
            public void onConfigFinish(ConfigResult result) {
                configNetCallback.onConfigFinish(result);
            }

            @Override
            public void onConfigStatusChanged(int status, String msg) {
                // The message text is dropped; the callback receives only the status code.
                configNetCallback.onConfigStatusChanged(status);
            }

            @Override
            public void onJumpWebView(RouterWebView webView) {
                configNetCallback.onJumpWebView(webView);
            }
        });
        mConfigClient.setProgressListener(configNetCallback::onProcessDispatch);
        mConfigClient.startConfig(request);
    }

    @Override
    public void stopConfigNet() {
        if (mConfigClient != null) {
            // The null check lets stop be called before init without failing.
            mConfigClient.stop();
        }
    }

    @Override
    public void setLogInfo(ILogInfoCallBack callBack) {
        // The logging callback is stored in TLogUtils, independent of this manager and of init.
        TLogUtils.setLogInfo(callBack);
    }

    @Override
    public void setPushFlag(boolean flag) {
        if (mConfigClient != null) {
            // Before init there is no client, so the flag is silently ignored.
            mConfigClient.setPushFlag(flag);
        }
    }
}
