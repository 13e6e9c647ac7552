/*
 * Wraps the configuration-network HTTP calls made through OkHttpManager. Each call parses a
 * JsonObjData envelope using a Gson TypeToken and reports to an ICommonNetworkCallBack through
 * onGetData or onError. Most requests share one retryCount field: each attempt increments it and
 * success resets it to 0. A failure sleeps 2 seconds and calls the same method again until the
 * count passes 2, unless the code is "-5" or TCLConfigNetManager says configuration has stopped.
 * Bind-result polling runs on a private HandlerThread: startGetBindInfoCircle arms a runnable that
 * calls getBindInfo every 3 seconds until a device id arrives, 18 attempts pass, or stopHandler
 * clears the queue.
 */
package com.ralsadex.confignet.helper;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.ralsadex.confignet.bean.AutoConfigInfo;
import com.ralsadex.confignet.bean.ConfigAp;
import com.ralsadex.confignet.bean.IotResetBean;
import com.ralsadex.confignet.bean.ManualNetwork;
import com.ralsadex.confignet.bean.TCLProductKeyInfo;
import com.ralsadex.confignet.callback.ICommonNetworkCallBack;
import com.ralsadex.confignet.http.JsonObjData;
import com.ralsadex.confignet.http.LoadCallback;
import com.ralsadex.confignet.http.OkHttpManager;
import com.ralsadex.confignet.manager.TCLConfigNetManager;
import com.ralsadex.libsoftap.bean.BindCodeBean;
import com.ralsadex.libsoftap.bean.BindResult;
import com.ralsadex.libsoftap.bean.ConfigNetNormalInfo;
import com.ralsadex.libsoftap.util.JobUtils;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.ralsadex.confignet.http.ConfigNetApiPath.*;

/**
 * 网络帮助类
 */
public class NetworkHelper {
    private static final String TAG = "softap";
    /**
     * Pause in milliseconds before a failed request is sent again; the sleep blocks whichever
     * thread delivers onFailure.
     */
    private static final int REQUEST_RETRY_TIME = 2 * 1000;
    /**
     * Highest retryCount that still allows a retry; since each call increments first, a request
     * gets at most 3 attempts, where counts 1 and 2 retry and count 3 reports the error.
     */
    private static final int REQUEST_RETRY_COUNT = 2;
    /**
     * Fixed in the constructor; switches loadInfoBySsid between the overseas and domestic URL and
     * request body shape.
     */
    private boolean isOverseas;
    /**
     * One counter shared by every retrying method rather than one per request, so overlapping
     * requests add to the same count.
     */
    private int retryCount = 0;

    /**
     * Bind code, callback and attempt counter of the current polling run; startGetBindInfoCircle
     * overwrites all three, so a helper keeps a single polling run.
     */
    private String mBindCode;
    private ICommonNetworkCallBack mGetBindInfoCallBack;
    /**
     * Bound to mThread's looper, so getBindInfoRunnable and its 3-second delays run on the
     * background thread, not the caller's.
     */
    private Handler mHandler;
    private HandlerThread mThread;
    private int mGetBindInfoCount;

    /**
     * Starts the HandlerThread at once because mHandler needs its looper before any polling call
     * can post.
     */
    public NetworkHelper(boolean isOverseas) {
        this.isOverseas = isOverseas;
        mThread = new HandlerThread("loop_network");
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * function:根据ssid 获取配网信息
     *
     * @param ssid
     */
    public void loadInfoBySsid(String ssid, final ICommonNetworkCallBack callBack) {
        // The lookup API takes an array of ssids; a one-element list is sent and only the first
        // returned entry is used.
        List<String> list = new ArrayList<>();
        list.add(ssid);
        String url = isOverseas ? GET_NETWORK_INFO_OVERSEAS : GET_NETWORK_INFO;
        // The domestic body carries ssidArray as a JSON string of ssid objects, while the overseas
        // body nests a plain string array; see the two builders below.
        RequestBody body = isOverseas ? getSsidArrayBodyOverseas(list) : getSsidArrayBody(list);
        // Counts this attempt before sending, so onFailure can compare it with
        // REQUEST_RETRY_COUNT.
        retryCount++;
        OkHttpManager.getInstance().postBody(url, body, new LoadCallback<JsonObjData<List<AutoConfigInfo>>>() {
            @Override
            public Type getType() {
                // The anonymous TypeToken subclass keeps the full generic type, JsonObjData of
                // List of AutoConfigInfo, for parsing the response.
                return new TypeToken<JsonObjData<List<AutoConfigInfo>>>() {
                }.getType();
            }
            @Override
            public void onSuccess(JsonObjData<List<AutoConfigInfo>> result) {
                List<AutoConfigInfo> list = result.getData();
                TLogUtils.dTag(TAG,"onSuccess list="+list);
                // A null list, an empty list or a null first entry all end in onError "-1";
                // otherwise the first entry is converted to ConfigNetNormalInfo.
                if (list != null && list.size() > 0 && list.get(0)!=null) {
                    AutoConfigInfo configInfoBean = list.get(0);
                    ConfigNetNormalInfo info = changeToNormaInfo(configInfoBean);
                    callBack.onGetData(info);
                } else {
                    callBack.onError("-1", "list is null");
                }
                // Resets the shared counter after any success, so the next request starts again at
                // attempt 1.
                retryCount = 0;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                TLogUtils.dTag(TAG,"onFailure errorCode="+errorCode+" message="+message);
                // Trace: first call count 1, retry; second call count 2, retry; third call count 3
                // exceeds 2, so the counter resets and the error is reported. Code "-5" skips
                // retries entirely.
                if (retryCount <= REQUEST_RETRY_COUNT && !"-5".equals(errorCode)) {
                    try {
                        // Blocks the delivering thread for 2 seconds before the next attempt.
                        Thread.sleep(REQUEST_RETRY_TIME);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //是否已经停止配网了
                    TCLConfigNetManager netManager = TCLConfigNetManager.getInstance();
                    // If configuration stopped during the wait, no retry is sent and the callback
                    // gets neither onGetData nor onError.
                    if (netManager.isStopConfig()) {
                        return;
                    }
                    // Re-entering the method increments retryCount again before the new request.
                    loadInfoBySsid(ssid, callBack);
                } else {
                    retryCount = 0;
                    callBack.onError(errorCode, message);
                }
            }
        });
    }

    /**
     * function:获取bindCode
     */
    public void getBindCode(final ICommonNetworkCallBack callBack) {
        // jobId is sent only when non-empty; otherwise the bind-code request carries an empty
        // parameter map.
        String jobId = JobUtils.getJobId();
        HashMap<String, String> hashMap = new HashMap<>(1);
        if (!TextUtils.isEmpty(jobId)) {
            hashMap.put("jobId", jobId);
        }
        retryCount++;
        OkHttpManager.getInstance().post(BIND_CODE, hashMap, new LoadCallback<JsonObjData<BindCodeBean>>() {
            @Override
            public Type getType() {
                return new TypeToken<JsonObjData<BindCodeBean>>() {
                }.getType();
            }

            @Override
            public void onSuccess(JsonObjData<BindCodeBean> result) {
                BindCodeBean bindCodeBean = result.getData();
                // Only the bind code string is handed on, not the whole bean.
                if (bindCodeBean != null) {
                    callBack.onGetData(bindCodeBean.getBindCode());
                } else {
                    callBack.onError("-1", "bindCode data is null");
                }
                retryCount = 0;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                if (retryCount <= REQUEST_RETRY_COUNT && !"-5".equals(errorCode)) {
                    try {
                        Thread.sleep(REQUEST_RETRY_TIME);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //是否已经停止配网了
                    TCLConfigNetManager netManager = TCLConfigNetManager.getInstance();
                    if (netManager.isStopConfig()) {
                        return;
                    }
                    getBindCode(callBack);
                } else {
                    retryCount = 0;
                    callBack.onError(errorCode, message);
                }
            }
        });
    }

    /**
     * function: 手动配网，根据productKey拉取热点列表
     *
     * @param productKey
     */
    public void loadInfoByPk(String productKey, final ICommonNetworkCallBack callBack) {
        TLogUtils.iTag(TAG, "loadManualInfo =" + productKey);
        HashMap<String, String> hashMap = new HashMap<>(1);
        hashMap.put("productKey", productKey);
        retryCount++;
        OkHttpManager.getInstance().post(GET_MANUAL_NETWORK, hashMap, new LoadCallback<JsonObjData<ManualNetwork>>() {
            @Override
            public Type getType() {
                return new TypeToken<JsonObjData<ManualNetwork>>() {
                }.getType();
            }
            @Override
            public void onSuccess(JsonObjData<ManualNetwork> result) {
                TLogUtils.iTag(TAG, "onSuccess result=" + result);
                ManualNetwork manualNetwork = result.getData();
                // Null data or a null ap list ends in onError, but an empty list is still passed
                // on through onGetData.
                if (manualNetwork != null && manualNetwork.getApArray() != null) {
                    List<ConfigAp> mConfigApList = manualNetwork.getApArray();
                    TLogUtils.iTag(TAG, "mConfigApList=" + mConfigApList);
                    callBack.onGetData(mConfigApList);
                } else {
                    callBack.onError("-1", "获取配网设备列表为空");
                }
                retryCount = 0;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                TLogUtils.iTag(TAG, "onFailure errorCode=" + errorCode + " message=" + message);
                if (retryCount <= REQUEST_RETRY_COUNT && !"-5".equals(errorCode)) {
                    try {
                        Thread.sleep(REQUEST_RETRY_TIME);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //是否已经停止配网了
                    TCLConfigNetManager netManager = TCLConfigNetManager.getInstance();
                    if (netManager.isStopConfig()) {
                        return;
                    }
                    loadInfoByPk(productKey, callBack);
                } else {
                    retryCount = 0;
                    callBack.onError(errorCode, message);
                }
            }
        });
    }

    /**
     * function: 获取海外手动配网参数
     *
     * @param entranceId
     */
    public void loadInfoByEntranceId(String entranceId, final ICommonNetworkCallBack callBack) {
        TLogUtils.iTag(TAG, "loadManualInfoOverseas =" + entranceId);
        // entranceId is appended to the query string as given; this lookup is a GET, unlike the
        // POSTs elsewhere.
        String url = GET_MANUAL_NETWORK_OVERSEAS + "?" + "entranceId" + "=" + entranceId;
        retryCount++;
        OkHttpManager.getInstance().get(url, new LoadCallback<JsonObjData<IotResetBean>>() {
            @Override
            public Type getType() {
                return new TypeToken<JsonObjData<IotResetBean>>() {
                }.getType();
            }
            @Override
            public void onSuccess(JsonObjData<IotResetBean> result) {
                TLogUtils.iTag(TAG, "onSuccess=" + result.toString());
                IotResetBean iotResetBean = result.getData();
                // Same null rule as loadInfoByPk, but the list handed on holds
                // IotResetBean.ConfigApList elements, so the Object in onGetData must be cast to
                // that type.
                if (iotResetBean != null && iotResetBean.getSsidInfos() != null) {
                    List<IotResetBean.ConfigApList> mConfigApList = iotResetBean.getSsidInfos();
                    TLogUtils.iTag(TAG, "mConfigApList=" + mConfigApList);
                    callBack.onGetData(mConfigApList);
                } else {
                    callBack.onError("-1", "获取配网设备列表为空");
                }
                retryCount = 0;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                TLogUtils.iTag(TAG, "onFailure errorCode=" + errorCode + " message=" + message);
                if (retryCount <= REQUEST_RETRY_COUNT && !"-5".equals(errorCode)) {
                    try {
                        Thread.sleep(REQUEST_RETRY_TIME);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //是否已经停止配网了
                    TCLConfigNetManager netManager = TCLConfigNetManager.getInstance();
                    if (netManager.isStopConfig()) {
                        return;
                    }
                    loadInfoByEntranceId(entranceId, callBack);
                } else {
                    retryCount = 0;
                    callBack.onError(errorCode, message);
                }
            }
        });
    }

    /**
     * function:轮询bindCode 获取绑定设备的信息
     */
    public void startGetBindInfoCircle(String bindCode, final ICommonNetworkCallBack callBack) {
        // Overwriting these fields and removing any pending run restarts polling from count 0
        // instead of starting a second loop.
        mBindCode = bindCode;
        mGetBindInfoCallBack = callBack;
        mGetBindInfoCount = 0;
        mHandler.removeCallbacks(getBindInfoRunnable);
        // The first run is immediate; the runnable schedules every later run itself.
        mHandler.post(getBindInfoRunnable);
    }

    /**
     * Each run sends one request and reschedules itself 3000 ms later. Trace: runs at 0, 3, …, 51
     * s raise the count to 18; the run at 54 s sees 18, reports the timeout and stops
     * rescheduling.
     */
    private Runnable getBindInfoRunnable = new Runnable() {
        @Override
        public void run() {
            if (mGetBindInfoCount == 18) {
                // Runs on the loop_network thread, so this onError is delivered there.
                mGetBindInfoCallBack.onError("-1", "轮询配网信息超时");
                return;
            }
            mGetBindInfoCount++;
            getBindInfo();
            // Rescheduled before the response arrives; a successful response removes this pending
            // post.
            mHandler.postDelayed(this, 3000);
        }
    };

    /**
     * Public, but it relies on mBindCode and mGetBindInfoCallBack, which stay null until
     * startGetBindInfoCircle sets them.
     */
    public void getBindInfo() {
        TLogUtils.dTag(TAG, "getBindInfo bindCode=" + mBindCode);
        HashMap<String, String> hashMap = new HashMap<>(1);
        hashMap.put("bindCode", mBindCode);
        OkHttpManager.getInstance().post(GET_BIND_INFO, hashMap, new LoadCallback<JsonObjData<BindResult>>() {
            @Override
            public Type getType() {
                return new TypeToken<JsonObjData<BindResult>>() {
                }.getType();
            }
            // Failures are ignored; the loop keeps polling until a device id arrives or the
            // 18-attempt limit is hit.
            @Override
            public void onFailure(String errorCode, String message) {
            }

            @Override
            public void onSuccess(JsonObjData<BindResult> result) {
                // A response only counts once checkResult finds a non-empty deviceId; a null
                // result or blank id leaves polling running.
                if (checkResult(result.getData())) {
                    // onGetData gets the whole BindResult, not just the device id.
                    mGetBindInfoCallBack.onGetData(result.getData());
                    // Removes the next scheduled run so polling stops once the device is found.
                    mHandler.removeCallbacks(getBindInfoRunnable);
                }
            }
        });
    }

    private boolean checkResult(BindResult result) {
        if (result == null || TextUtils.isEmpty(result.getDeviceId())) {
            return false;
        }
        return true;
    }

    /**
     * Example: the list ["abc"] puts the string [{"ssid":"abc"}] under ssidArray, a serialized
     * array inside the map handed to OkHttpManager.getRequestBody.
     */
    private RequestBody getSsidArrayBody(List<String> deviceSsidList) {
        Map<String, String> paramMap = new HashMap<>();
        try {
            JSONArray jsonArr = new JSONArray();
            for (String ssid : deviceSsidList) {
                JSONObject jsonObj2 = new JSONObject();
                jsonObj2.put("ssid", ssid);
                jsonArr.put(jsonObj2);
            }
            paramMap.put("ssidArray", jsonArr.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return OkHttpManager.getRequestBody(paramMap);
    }

    /**
     * Example: the list ["abc"] gives {"ssidArray":["abc"]}, a real JSON array of strings, unlike
     * the domestic string-of-objects form.
     */
    private RequestBody getSsidArrayBodyOverseas(List<String> deviceSsidList) {
        JSONObject jsonObj = new JSONObject();
        JSONArray jsonArr = new JSONArray();
        for (String ssid : deviceSsidList) {
            jsonArr.put(ssid);
        }
        try {
            jsonObj.put("ssidArray", jsonArr);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return OkHttpManager.getRequestBodyFromObject(jsonObj);
    }

    /**
     * Maps server fields onto the shared bean: ssid and pwd become device ssid and password,
     * protocol type and params carry over, manageUrl becomes routerURL, and id becomes deviceId.
     */
    private ConfigNetNormalInfo changeToNormaInfo(AutoConfigInfo configInfoBean) {
        ConfigNetNormalInfo info = new ConfigNetNormalInfo();
        info.setDeviceSsid(configInfoBean.getSsid());
        info.setDevicePwd(configInfoBean.getPwd());
        info.setProtocolType(configInfoBean.getProtocolType());
        info.setProtocolParams(configInfoBean.getProtocolParams());
        info.setRouterURL(configInfoBean.getManageUrl());
        info.setDeviceId(configInfoBean.getId());
        return info;
    }

    /**
     * Clears every pending post on mHandler, which ends a polling run without reporting onError.
     */
    public void stopHandler() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * function:绑定设备
     */
    public void bindDevice(final HashMap<String, String> hashMap, final ICommonNetworkCallBack callBack) {
        retryCount++;
        OkHttpManager.getInstance().post(BIND_DEV_URL, hashMap, new LoadCallback<JsonObjData<BindResult>>() {
            @Override
            public Type getType() {
                return new TypeToken<JsonObjData<BindResult>>() {
                }.getType();
            }

            @Override
            public void onSuccess(JsonObjData<BindResult> result) {
                TLogUtils.dTag(TAG, "onSuccess result=" + result);
                BindResult bindResult = result.getData();
                // No null check here, so the callback may receive null, unlike the other success
                // paths.
                callBack.onGetData(bindResult);
                retryCount = 0;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                TLogUtils.dTag(TAG, "onFailure errorCode=" + errorCode + " message=" + message);
                if (retryCount <= REQUEST_RETRY_COUNT && !"-5".equals(errorCode)) {
                    try {
                        Thread.sleep(REQUEST_RETRY_TIME);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //是否已经停止配网了
                    TCLConfigNetManager netManager = TCLConfigNetManager.getInstance();
                    if (netManager.isStopConfig()) {
                        return;
                    }
                    bindDevice(hashMap, callBack);
                } else {
                    retryCount = 0;
                    callBack.onError(errorCode, message);
                }
            }
        });
    }

    /**
     * function: 获取XMPP设备ID
     */
    public void getXmppDeviceId(HashMap<String, String> hashMap, final ICommonNetworkCallBack callBack) {
        // Single attempt only: there is no retry and retryCount is untouched, so a failure goes
        // straight to onError.
        OkHttpManager.getInstance().post(GET_XMPP_DEVICE_ID, hashMap, new LoadCallback<JsonObjData<BindResult>>() {
            @Override
            public Type getType() {
                return new TypeToken<JsonObjData<BindResult>>() {
                }.getType();
            }

            @Override
            public void onSuccess(JsonObjData<BindResult> result) {
                TLogUtils.dTag(TAG, "onSuccess result=" + result);
                BindResult bindResult = result.getData();
                callBack.onGetData(bindResult);
            }

            @Override
            public void onFailure(String errorCode, String message) {
                TLogUtils.dTag(TAG, "onFailure errorCode=" + errorCode + " message=" + message);
                callBack.onError(errorCode, message);
            }
        });
    }

    /**
     * function:根据第三方productKey 获取TCL productKey
     */
    public void getTCLProductKey(String thirdProductKey,
                                 String thirdProductLabel, boolean isNetWork, final ICommonNetworkCallBack callBack) {
        // Initial capacity matches the three keys put below.
        HashMap<String, String> hashMap = new HashMap<>(3);
        hashMap.put("thirdPK", thirdProductKey);
        hashMap.put("thirdLabel", thirdProductLabel);
        // The boolean is sent as the string "true" or "false".
        hashMap.put("isNetwork", "" + isNetWork);
        retryCount++;
        OkHttpManager.getInstance().post(GET_TCL_PRODUCT_KEY, hashMap, new LoadCallback<JsonObjData<TCLProductKeyInfo>>() {
            @Override
            public Type getType() {
                return new TypeToken<JsonObjData<TCLProductKeyInfo>>() {
                }.getType();
            }

            @Override
            public void onSuccess(JsonObjData<TCLProductKeyInfo> result) {
                TCLProductKeyInfo info = result.getData();
                if (info != null) {
                    // Hands on only the productKey string, not the whole info bean.
                    callBack.onGetData(info.getProductKey());
                } else {
                    callBack.onError("-1", "productKey data is null");
                }
                retryCount = 0;
            }

            @Override
            public void onFailure(String errorCode, String message) {
                if (retryCount <= REQUEST_RETRY_COUNT && !"-5".equals(errorCode)) {
                    try {
                        Thread.sleep(REQUEST_RETRY_TIME);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //是否已经停止配网了
                    TCLConfigNetManager netManager = TCLConfigNetManager.getInstance();
                    if (netManager.isStopConfig()) {
                        return;
                    }
                    // Retried with the same four arguments; its attempts count toward the
                    // retryCount shared with the other methods.
                    getTCLProductKey(thirdProductKey, thirdProductLabel, isNetWork, callBack);
                } else {
                    retryCount = 0;
                    callBack.onError(errorCode, message);
                }
            }
        });
    }
}
