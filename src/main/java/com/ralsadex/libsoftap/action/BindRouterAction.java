/*
 * Binds a router during setup by waiting for the phone to join a Wi-Fi network and then asking the
 * router for its configuration over HTTP. doAction starts a handler thread, a Wi-Fi broadcast
 * receiver and a JavaScript listener, then blocks in waitActionEnd. A CONNECTED broadcast
 * schedules mConRouterRunnable, which calls connectRouter once for each new SSID. The router's
 * reply either reports a bind request at once (deviceId present) or opens a web page whose
 * JavaScript callbacks later bind, report failure or ask for a Wi-Fi reconnect. dispose tears down
 * the thread, receiver and listener.
 */
package com.ralsadex.libsoftap.action;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.bean.BindResult;
import com.ralsadex.libsoftap.bean.MiddleWare;
import com.ralsadex.libsoftap.router.ConnectWifiTask;
import com.ralsadex.libsoftap.router.IJsInterface;
import com.ralsadex.libsoftap.router.RouterListenerManager;
import com.ralsadex.libsoftap.router.RouterUtils;
import com.ralsadex.libsoftap.router.RouterWebView;
import com.ralsadex.libsoftap.router.UpdateTask;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BindRouterAction extends BaseAction {

    private static final String TAG = "softap";
    /**
     * 绑定结果
     */
    public static final String STATE_SUCCESS = "1";
    public static final String STATE_FAIL = "2";
    public static final String STATE_BOND = "3";//已被绑定

    private Context mContext;
    private WifiManager mWifiManager;
    private static final String UNKNOWN_SSID = "<unknown ssid>";
    /**
     * Can be overridden with the softap.router.url system property, and is used only when the
     * request's managerUrl is empty.
     */
    private static final String REQUEST_ROUTER_URL = System.getProperty("softap.router.url", "http://g3.lan/cgi-bin/router/goform/v1/config/router");
    /**
     * Last SSID the runnable acted on. A request starts only when the SSID changes, so a failed
     * request is not retried until the phone joins a different network.
     */
    private String mRecordSSID = "";
    /**
     * Cleared when a request starts and set again by reportWifiError, so at most one router
     * request is started until the previous one fails.
     */
    private boolean isNeedReconnect = true;//检测到手机wifi连接成功，再请求信息
    private String mErrorCode = "";
    private HandlerThread mThread;
    private Handler mHandler;
    private BroadcastReceiver mBroadcastReceiver;
    private String mH5Url;

    /**
     * 处理连接路由
     */
    private Runnable mConRouterRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the handler thread. An unknown or empty SSID means the connection is not
            // ready yet, so it checks again every second until a name appears.
            String currentWifiSsid = getCurrentWifiSSID();
            TLogUtils.dTag(TAG, "mConRouterRunnable currentWifiSsid=" + currentWifiSsid);
            if (UNKNOWN_SSID.equals(currentWifiSsid) || TextUtils.isEmpty(currentWifiSsid)) {
                mHandler.removeCallbacks(mConRouterRunnable);
                mHandler.postDelayed(mConRouterRunnable, 1000);
            } else {
                // Example: the first check on "RouterX" records the name and requests; if that
                // fails, a later CONNECTED broadcast for "RouterX" does nothing because the name
                // matches mRecordSSID.
                if (!mRecordSSID.equals(currentWifiSsid)) {
                    mRecordSSID = currentWifiSsid;
                    if (isNeedReconnect)
                        connectRouter();
                }
            }
        }
    };


    public BindRouterAction() {
        super("连接绑定路由");
    }

    @Override
    public void onAttach(ConfigRequest request, MiddleWare mMiddleWare) {
        super.onAttach(request, mMiddleWare);
        // onAttach must run before doAction, because the receiver and the SSID lookup use mContext
        // and mWifiManager.
        mContext = mMiddleWare.context;
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        RouterListenerManager.getInstance().setBindCode(mMiddleWare.bindCode);
    }

    @Override
    protected void onActionStart() {
        super.onActionStart();
        mMiddleWare.dispatcher.postStatus(701);
    }

    @Override
    protected void doAction() throws Exception {
        // The handler must exist before the receiver is registered, because the receiver posts
        // mConRouterRunnable to mHandler.
        initHandler();
        registerNetReceiver();
        registerJsListener();
        waitActionEnd();
    }

    @Override
    protected void onActionEnd() throws ConfigException {
        if (isSuccess()) {
            TLogUtils.dTag(TAG, "路由绑定成功");
            mMiddleWare.bindResult = (BindResult) mRes;
        }
        TLogUtils.dTag(TAG, "onActionEnd mErrorCode=" + mErrorCode);
        // mErrorCode is set only through reportFail, so an empty value means no failure was
        // reported.
        if (!TextUtils.isEmpty(mErrorCode)) {
            if (STATE_BOND.equals(mErrorCode)) {
                throw ConfigException.error("路由设备被他人绑定");
            } else {
                throw ConfigException.error("路由设备绑定失败");
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // The null checks let dispose run even if doAction never created these objects.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mThread != null) {
            mThread.quit();
        }
        if (mBroadcastReceiver != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        unRegisterJsListener();
    }

    @Override
    public long timeout() {
        // 60 × 10 × 1000 = 600,000 ms, ten minutes.
        return 60 * 10 * 1000L;
    }


    /**
     * 请求获取当前路由的网络信息
     */
    private void connectRouter() {
        // Cleared before the asynchronous call so that further CONNECTED broadcasts during the
        // request do not start a second one.
        isNeedReconnect = false;
        String mRequestInfoUrl = mRequest.managerUrl;
        if (TextUtils.isEmpty(mRequestInfoUrl)) {
            mRequestInfoUrl = REQUEST_ROUTER_URL;
        }
        //connect
        final OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(mRequestInfoUrl)
                .get()
                .build();
        TLogUtils.dTag(TAG, "mRequestInfoUrl =" + mRequestInfoUrl + " mRecordSSID=" + mRecordSSID);
        // The callback runs on an OkHttp worker thread, not on mHandler's thread or the main
        // thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                TLogUtils.dTag(TAG, "fail =" + e.getMessage());
                reportWifiError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                TLogUtils.dTag(TAG, "response  =" + response.isSuccessful());
                if (response.isSuccessful()) {
                    try {
                        if (response.body() != null) {
                            String result = response.body().string();
                            TLogUtils.dTag(TAG, "result=" + result);
                            JSONObject resultObject = new JSONObject(result);
                            // getJSONObject and getString throw JSONException when "data", "url"
                            // or "deviceId" is missing, which falls through to reportWifiError.
                            JSONObject jsonObject = resultObject.getJSONObject("data");
                            String url = jsonObject.getString("url");
                            String deviceId = jsonObject.getString("deviceId");

                            if (TextUtils.isEmpty(url)) {
                                reportWifiError();
                                return;
                            }
                            isNeedReconnect = false;//已完成请求，不需要继续处理
                            // A deviceId means the router can be bound directly with
                            // eliminateH5Interface true. Otherwise the url is kept in mH5Url so
                            // that reConnectRouter can reopen the same page.
                            if (!TextUtils.isEmpty(deviceId)) {
                                bindDevice(deviceId, true);
                            } else {
                                mH5Url = url;
                                //发送到h5界面
                                reportJumpH5(url);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        TLogUtils.dTag(TAG, "error =" + e.getMessage());
                        reportWifiError();
                    }
                } else {
                    reportWifiError();
                }
            }
        });
    }

    private void bindDevice(String deviceId, boolean eliminateH5Interface) {
        TLogUtils.dTag(TAG, "bindDevice=" + deviceId + " bindDirectly=" + eliminateH5Interface);
        // The bind info is wrapped under "action_des" and reported with status 105 to the
        // dispatcher.
        HashMap<String, String> bindMap = RouterUtils.getBindInfoMap(deviceId, eliminateH5Interface);
        Map<String, Object> extra = new HashMap<>();
        extra.put("action_des", bindMap);
        mMiddleWare.dispatcher.reportStatus(extra, 105);
    }

    private void handleErrorCode(String bindCode) {
        // Maps "10108" to STATE_BOND and every other code to STATE_FAIL.
        if ("10108".equals(bindCode)) {
            reportFail(STATE_BOND);
        } else {
            reportFail(STATE_FAIL);
        }
    }

    /**
     * 加载H5界面
     */
    private void reportJumpH5(final String url) {
        TLogUtils.iTag(TAG, "reportJumpH5=" + url);
        //主线程中显示h5界面
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                RouterWebView mWebView = new RouterWebView(mContext);
                mWebView.loadUrl(url);
                mMiddleWare.dispatcher.postJumpWebView(mWebView);
            }
        });

    }


    /*请求路由信息失败*/
    private void reportWifiError() {
        // Reopens the gate so the next SSID change can start a new request.
        isNeedReconnect = true;//未走通，允许继续请求地址
        mMiddleWare.dispatcher.postStatus(702);
    }

    private void reportSuccess(BindResult result) {
        resolve(result);
    }

    private void reportFail(String failCode) {
        // The code is stored before notifyActionEnd so that onActionEnd sees it when it decides
        // which exception to throw.
        mErrorCode = failCode;
        notifyActionEnd();
    }

    /**
     * 后台线程Handler，用于延时检测当前wifi
     */
    private void initHandler() {
        mThread = new HandlerThread("router_handler");
        mThread.start();
        // The Handler is bound to the new thread's looper, so mConRouterRunnable runs off the main
        // thread.
        mHandler = new Handler(mThread.getLooper());
    }

    /**
     * 注册网络变化广播接收器
     */
    private void registerNetReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo != null) {
                        TLogUtils.dTag(TAG, "NetworkInfo.State=" + networkInfo.getState());
                        if (NetworkInfo.State.DISCONNECTED.equals(networkInfo.getState())) {
                            //断开连接
                        } else if (NetworkInfo.State.CONNECTED.equals(networkInfo.getState())) {
                            // Removing the pending check first means a burst of CONNECTED
                            // broadcasts results in a single check one second after the last one.
                            mHandler.removeCallbacks(mConRouterRunnable);
                            mHandler.postDelayed(mConRouterRunnable, 1000);
                        }
                    }
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                    // The Wi-Fi on/off state is only logged; it does not affect the flow.
                    int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                    TLogUtils.dTag(TAG, "wifiState=" + state);
                }
            }
        };
        mContext.registerReceiver(mBroadcastReceiver, filter);
    }

    /*获取当前wifi的SSID*/
    private String getCurrentWifiSSID() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        // getSSID wraps a readable name in double quotes. Stripping them lets the result compare
        // equal to mRecordSSID and UNKNOWN_SSID.
        String ssid = info.getSSID().replace("\"", "");
        return ssid;
    }

    // region RouterJs 回调
    private void registerJsListener() {
        // RouterListenerManager keeps this callback until dispose calls unRegisterJsInterface.
        RouterListenerManager.getInstance().registerJsInterface(new IJsInterface() {
            @Override
            public void onReConnectRouter(String ssid, String pwd, String time) {
                //重连路由
                reConnectRouter(ssid, pwd, time);
            }

            @Override
            public void onH5BindResult(String deviceId, String bindState) {
                //绑定结果
                showBindResult(deviceId, bindState);
            }
        });
    }

    private void unRegisterJsListener() {
        RouterListenerManager.getInstance().unRegisterJsInterface();
    }

    public void reConnectRouter(String ssid, String pwd, String time) {
        try {
            // time is in seconds, so "30" gives 30,000 ms. A non-numeric value throws
            // NumberFormatException, and then no reconnect is attempted.
            long timeOut = Long.parseLong(time) * 1000;
            new UpdateTask(timeOut, mContext).startTask(ssid, pwd, new ConnectWifiTask.OnConnectListener() {
                @Override
                public void connect() {
                    TLogUtils.dTag(TAG, "重连路由成功,进入H5界面:" + mH5Url);
                    // Reuses the page URL saved from the router's last reply without a deviceId.
                    reportJumpH5(mH5Url);
                }

                @Override
                public void onTimeout() {
                    // A timeout is only logged; the action keeps waiting for a later callback or
                    // its own timeout.
                    TLogUtils.dTag(TAG, "重连WiFi超时,进入提示页");
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void showBindResult(String deviceId, String bindState) {
        TLogUtils.dTag(TAG, "h5绑定结果 deviceId=" + deviceId + ",state =" + bindState);
        // Binding happens when the state is "1" or when any deviceId is present, so state "2" with
        // deviceId "abc" still binds. State "3" with an empty deviceId goes to reportFail("3"),
        // and onActionEnd then throws the "bound by others" error.
        if ("1".equals(bindState) || !TextUtils.isEmpty(deviceId)) {
            bindDevice(deviceId, false);
        } else {
            reportFail(bindState);
        }
    }
    // endregion
}
