/*
 * Runs one network-configuration session by combining server lookups (NetworkHelper) with the
 * device-side protocol in TCLMiniConfigNetManager, to which search, device configuration and
 * logging are delegated. startConfigNet takes a product-key path or an SSID path. The key path may
 * first translate the key, then loads candidate APs that SearchMatchHelper matches by name. Both
 * paths end in startConfigNetBindCode, which fetches a bind code unless the protocol is XMPP and
 * then hands off to the mini manager. NetworkConfigNetCallback wraps the caller's callback, ends
 * the session on finish or failure statuses, and performs the server-side bind for statuses 104
 * and 105. The volatile stopConfig flag and the main-thread handler are shared by all these
 * callbacks.
 */
package com.ralsadex.confignet.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ralsadex.confignet.bean.ConfigAp;
import com.ralsadex.confignet.bean.ExtraInfo;
import com.ralsadex.confignet.callback.ICommonNetworkCallBack;
import com.ralsadex.confignet.callback.ISearchMatchCallBack;
import com.ralsadex.confignet.callback.ITokenListener;
import com.ralsadex.confignet.helper.NetworkHelper;
import com.ralsadex.confignet.helper.SearchMatchHelper;
import com.ralsadex.confignet.http.ConfigNetApiPath;
import com.ralsadex.confignet.http.OkHttpManager;
import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigResult;
import com.ralsadex.libsoftap.api.ILogInfoCallBack;
import com.ralsadex.libsoftap.api.ProtocolType;
import com.ralsadex.libsoftap.bean.BindResult;
import com.ralsadex.libsoftap.bean.ConfigNetInfo;
import com.ralsadex.libsoftap.bean.ConfigNetNormalInfo;
import com.ralsadex.libsoftap.bean.DeviceConfiguration;
import com.ralsadex.libsoftap.bean.TCLDeviceInfo;
import com.ralsadex.libsoftap.callback.ConfigNetCallback;
import com.ralsadex.libsoftap.callback.SearchCallBack;
import com.ralsadex.libsoftap.manager.ITCLMiniConfigNetManager;
import com.ralsadex.libsoftap.manager.TCLMiniConfigNetManager;
import com.ralsadex.libsoftap.router.RouterWebView;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCLConfigNetManager implements ITCLConfigNetManager {


    /**
     * Compared at 213 against the exact label "TCL" and against "tcl" only; other casings such as
     * "Tcl" still take the key-translation lookup.
     */
    private static final String TCL_LABEL = "TCL";

    /**
     * Holder idiom: instance is created when Inner is first touched by getInstance, and JVM class
     * initialisation runs only once.
     */
    private static class Inner {
        private static final TCLConfigNetManager instance = new TCLConfigNetManager();
    }

    private TCLConfigNetManager() {
    }

    public static TCLConfigNetManager getInstance() {
        return Inner.instance;
    }


    /**
     * Both helpers stay null until init runs; startConfigNet and stopConfigNet dereference
     * mNetworkHelper directly.
     */
    private NetworkHelper mNetworkHelper;
    private SearchMatchHelper mSearchMatchHelper;

    private Context mContext;
    /**
     * Written by startConfigNet and refreshAccessToken and exposed via getAccessToken; nothing
     * else in this class reads it.
     */
    private String accessToken;

    private ExtraInfo mExtraInfo;

    private String mConfigNetLabel;
    private ITCLMiniConfigNetManager.ConfigNetSupportArea mArea;

    /**
     * Starts true, is cleared by startConfigNet and set again by stopConfigNet; volatile so a
     * value written on one thread is seen by callbacks that check it on another.
     */
    private volatile boolean stopConfig = true;

    /**
     * Bound to the main looper so that error and bind results reach the caller on the main thread.
     * Status changes and mini-manager finishes are forwarded on whatever thread delivers them.
     */
    private Handler mHandler;

    private TCLMiniConfigNetManager miniConfigNetManager = TCLMiniConfigNetManager.getInstance();

    {
        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void init(Context context, String baseUrl, ITCLMiniConfigNetManager.ConfigNetSupportArea area, String mConfigNetLabel) {
        TLogUtils.iTag("softap", "init serviceUrl=" + baseUrl + " area=" + area + " label=" + mConfigNetLabel);
        mContext = context;
        this.mConfigNetLabel = mConfigNetLabel;
        this.mArea = area;
        // The mini manager is initialised with the area before isOverseas is queried at 168 and
        // 173.
        miniConfigNetManager.init(context, area);
        mNetworkHelper = new NetworkHelper(miniConfigNetManager.isOverseas());
        mSearchMatchHelper = new SearchMatchHelper();

        // The base URL is set on the shared OkHttpManager singleton, so it applies to every
        // request made through it.
        OkHttpManager.getInstance().setBaseUrl(baseUrl);

        ConfigNetApiPath.initApiPath(miniConfigNetManager.isOverseas());
    }

    @Override
    public void setDeviceConfiguration(DeviceConfiguration deviceConfiguration) {
        miniConfigNetManager.setDeviceConfiguration(deviceConfiguration);
    }

    @Override
    public void setExtraInfo(ExtraInfo extraInfo) {
        this.mExtraInfo = extraInfo;
    }


    /**
     * 搜索设备
     *
     * @param timeOut              搜索超时时间
     * @param deviceNamePreRules   筛选设备前缀
     * @param outSearchCallBack 回调
     */
    @Override
    public void searchDevice(int timeOut, String deviceNamePreRules, SearchCallBack outSearchCallBack) {
        miniConfigNetManager.searchDevice(timeOut, deviceNamePreRules, outSearchCallBack);
    }

    @Override
    public void stopSearchDevice() {
        miniConfigNetManager.stopSearchDevice();
    }


    @Override
    public void startConfigNet(final TCLDeviceInfo tclDeviceInfo, final ConfigNetInfo configNetInfo, String accessToken, final ConfigNetCallback configNetCallback) {
        TLogUtils.iTag("softap", "startConfigNet tclDeviceInfo=" + tclDeviceInfo + " configNetInfo=" + configNetInfo);
        // The token is stored even when neither branch below runs.
        this.accessToken = accessToken;
        // Cleared before any lookup starts so that a stopConfigNet call arriving during the lookup
        // can cancel the later match step at 278.
        stopConfig = false;

        // A product key takes priority over the SSID. If both are empty, the method returns
        // without invoking configNetCallback and stopConfig stays false.
        if (!TextUtils.isEmpty(tclDeviceInfo.getProductKey())) {
            //1、优先使用product key进行一键配网
            if (!TCL_LABEL.equals(mConfigNetLabel) && !TCL_LABEL.toLowerCase().equals(mConfigNetLabel)
                    && !ITCLMiniConfigNetManager.ConfigNetSupportArea.OVERSEAS.equals(mArea)) {
                mNetworkHelper.getTCLProductKey(tclDeviceInfo.getProductKey(), mConfigNetLabel, tclDeviceInfo.isDeviceGroup(), new ICommonNetworkCallBack() {

                    @Override
                    public void onError(String errorCode, String desc) {
                        mHandler.post(() -> {
                            configNetCallback.onConfigFinish(getErrorResult(errorCode, desc));
                        });
                    }

                    @Override
                    public void onGetData(Object o) {
                        // The translated key overwrites the product key on the caller's own
                        // TCLDeviceInfo before the key path continues.
                        String productKey = (String) o;
                        tclDeviceInfo.setProductKey(productKey);
                        startConfigNetPk(tclDeviceInfo, configNetInfo, configNetCallback);
                    }
                });
            } else {
                startConfigNetPk(tclDeviceInfo, configNetInfo, configNetCallback);
            }
        } else if (!TextUtils.isEmpty(tclDeviceInfo.getSsid())) {
            //2、没有pk的情况下使用ssid进行配网
            startConfigNetSsid(tclDeviceInfo, configNetInfo, configNetCallback);
        }


    }

    /**
     * The SSID path receives a single ConfigNetNormalInfo from the server, so there is no matching
     * step; only the device MAC is copied onto it.
     */
    private void startConfigNetSsid(TCLDeviceInfo tclDeviceInfo, ConfigNetInfo configNetInfo, ConfigNetCallback configNetCallback) {

        mNetworkHelper.loadInfoBySsid(tclDeviceInfo.getSsid(), new ICommonNetworkCallBack() {

            @Override
            public void onError(String errorCode, String desc) {
                mHandler.post(() -> {
                    configNetCallback.onConfigFinish(getErrorResult(errorCode, desc));
                });
            }

            @Override
            public void onGetData(Object o) {
                ConfigNetNormalInfo normalInfo = (ConfigNetNormalInfo) o;
                normalInfo.setDeviceMac(tclDeviceInfo.getMac());
                startConfigNetBindCode(configNetInfo, normalInfo, configNetCallback);
            }
        });
    }

    /**
     * Every failure, whether from the lookup or from matching, is reported once through
     * onConfigFinish on the main thread.
     */
    private void startConfigNetPk(TCLDeviceInfo tclDeviceInfo, ConfigNetInfo configNetInfo, final ConfigNetCallback configNetCallback) {

        ICommonNetworkCallBack callBack = new ICommonNetworkCallBack() {
            @Override
            public void onError(String errorCode, String desc) {
                mHandler.post(() -> {
                    configNetCallback.onConfigFinish(getErrorResult(errorCode, desc));
                });
            }

            @Override
            public void onGetData(Object o) {
                // Unchecked cast: the lookup is expected to return a list of ConfigAp.
                List<ConfigAp> normalInfoList = (List<ConfigAp>) o;
                mSearchMatchHelper.startMatchDevice(configNetInfo.getDeviceNameRules(), normalInfoList, new ISearchMatchCallBack() {
                    @Override
                    public void onMatchSuccess(ConfigNetNormalInfo normalInfo) {
                        // If the session was stopped while the lookup or match was in flight, the
                        // match is dropped and no callback fires.
                        if (isStopConfig())
                            return;
                        startConfigNetBindCode(configNetInfo, normalInfo, configNetCallback);
                    }

                    @Override
                    public void onMatchFail(String errorCode, String desc) {
                        mHandler.post(() -> {
                            configNetCallback.onConfigFinish(getErrorResult(errorCode, desc));
                        });
                    }
                });
            }
        };


        // Overseas sessions pass the product-key value as an entrance id to a different lookup.
        if (isOverseas()) {
            String entranceId = tclDeviceInfo.getProductKey();
            mNetworkHelper.loadInfoByEntranceId(entranceId, callBack);
        } else {
            String productKey = tclDeviceInfo.getProductKey();
            mNetworkHelper.loadInfoByPk(productKey, callBack);
        }
    }

    private void startConfigNetBindCode(ConfigNetInfo configNetInfo, ConfigNetNormalInfo normalInfo, ConfigNetCallback configNetCallback) {

        // XMPP devices go straight to the mini manager with no bind code.
        if (ProtocolType.isXmpp(normalInfo.getProtocolType())) {
            //如果是xmpp协议 不需要去获取bindcode
            miniConfigNetManager.startConfigNet(configNetInfo, normalInfo, new NetworkConfigNetCallback(configNetCallback));
        } else {
            mNetworkHelper.getBindCode(new ICommonNetworkCallBack() {
                @Override
                public void onError(String errorCode, String desc) {
                    mHandler.post(() -> {
                        configNetCallback.onConfigFinish(getErrorResult(errorCode, desc));
                    });
                }

                @Override
                public void onGetData(Object o) {
                    String bindCode = (String) o;
                    // The bind code is attached to normalInfo before the mini manager receives it.
                    normalInfo.setBindCode(bindCode);
                    miniConfigNetManager.startConfigNet(configNetInfo, normalInfo, new NetworkConfigNetCallback(configNetCallback));
                }
            });
        }
    }

    /**
     * errorCode is parsed as an int, and any parse failure, including null, leaves -1. For
     * example, "1002" gives code 1002, while "E12" gives -1; desc is kept as the message.
     */
    private ConfigResult getErrorResult(String errorCode, String desc) {
        int code = -1;
        try {
            code = Integer.valueOf(errorCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ConfigResult.error(new ConfigException(desc, code));
    }

    @Override
    public void stopConfigNet() {

        // The flag is set first so that pending match callbacks bail out. Search, the mini-manager
        // session and the helper's handler are then stopped, and in-flight HTTP calls are
        // cancelled. Calling this before init fails on the null mNetworkHelper.
        stopConfig = true;
        stopSearchDevice();
        miniConfigNetManager.stopConfigNet();
        mNetworkHelper.stopHandler();

        OkHttpManager.getInstance().cancel();
    }

    @Override
    public void refreshAccessToken(String accessToken) {
        // Only replaces the stored value; requests already sent are not changed.
        this.accessToken = accessToken;
    }

    @Override
    public void setTokenListener(ITokenListener tokenListener) {
        // The listener is kept by the OkHttpManager singleton, not by this class.
        OkHttpManager.getInstance().setTokenListener(tokenListener);
    }

    @Override
    public void setLogInfo(ILogInfoCallBack callBack) {
        miniConfigNetManager.setLogInfo(callBack);
    }


    public boolean isOverseas() {
        return miniConfigNetManager.isOverseas();
    }

    public Context getContext() {
        return mContext;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public ExtraInfo getExtraInfo() {
        return mExtraInfo;
    }

    /**
     * Called with true only after a successful server bind in the 104 and 105 branches.
     */
    private void setPushFlag(boolean isSuccess) {
        miniConfigNetManager.setPushFlag(isSuccess);
    }

    public boolean isStopConfig() {
        return stopConfig;
    }

    /**
     * Every event is forwarded to the caller's callback before any follow-up action, so the caller
     * sees a status before the session is torn down.
     */
    private class NetworkConfigNetCallback implements ConfigNetCallback {

        private ConfigNetCallback outConfigNetCallback;

        public NetworkConfigNetCallback(ConfigNetCallback configNetCallback) {
            outConfigNetCallback = configNetCallback;
        }

        @Override
        public void onConfigStatusChanged(int status) {
            outConfigNetCallback.onConfigStatusChanged(status);
            // 301 / 302: connection failure states, configuration ends here
            if (status == 301 ||
                    status == 302) {
                stopConfigNet();
            }
        }

        @Override
        public void onConfigFinish(ConfigResult configResult) {
            outConfigNetCallback.onConfigFinish(configResult);
            // Any final result from the mini manager ends the whole session, including HTTP calls
            // and search.
            stopConfigNet();
        }

        @Override
        public void onJumpWebView(RouterWebView webView) {
            outConfigNetCallback.onJumpWebView(webView);
        }

        @Override
        public void onProcessDispatch(Map<String, Object> map, int... status) {
            // Assumes at least one status value; status[0] is read unguarded after forwarding.
            outConfigNetCallback.onProcessDispatch(map, status);
            if (status[0] == 104) {
                // poll the server for the bind result
                String actionDes = (String) map.get("action_des");
                // Status 104: action_des is read as a String and passed to the helper's repeated
                // bind-info query.
                mNetworkHelper.startGetBindInfoCircle(actionDes, new ICommonNetworkCallBack() {

                    @Override
                    public void onError(String errorCode, String desc) {
                        mHandler.post(() -> {
                            outConfigNetCallback.onConfigFinish(getErrorResult(errorCode, desc));
                        });
                        // stopConfigNet runs immediately on the calling thread, so teardown
                        // happens before the posted error reaches the caller.
                        stopConfigNet();
                    }

                    @Override
                    public void onGetData(Object o) {
                        // The push flag is set and the session stopped before the success result
                        // is posted.
                        setPushFlag(true);
                        stopConfigNet();
                        BindResult bindResult = (BindResult) o;
                        mHandler.post(() -> {
                            outConfigNetCallback.onConfigFinish(ConfigResult.success(bindResult));
                        });
                    }
                });
            } else if (status[0] == 105) {


                // Status 105: action_des is read as a map of bind parameters. If it is missing,
                // the method returns with no result delivered.
                HashMap<String, String> bindMap = (HashMap<String, String>) map.get("action_des");

                TLogUtils.iTag("softap", "bindDevice map=" + bindMap);
                if (bindMap == null) return;
                // deviceId is read now so it can be added to the server's BindResult, which this
                // code does not fill itself.
                String deviceId = bindMap.get("deviceId");
                mNetworkHelper.bindDevice(bindMap, new ICommonNetworkCallBack() {
                    @Override
                    public void onError(String errorCode, String desc) {
                        mHandler.post(() -> {
                            outConfigNetCallback.onConfigFinish(getErrorResult(errorCode, desc));
                        });
                        stopConfigNet();
                    }

                    @Override
                    public void onGetData(Object o) {
                        setPushFlag(true);
                        stopConfigNet();
                        BindResult bindResult = (BindResult) o;
                        bindResult.setDeviceId(deviceId);

                        mHandler.post(() -> {
                            outConfigNetCallback.onConfigFinish(ConfigResult.success(bindResult));
                        });

                    }
                });
            }
        }
    }
}
