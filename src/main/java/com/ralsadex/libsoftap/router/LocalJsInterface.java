/*
 * Acts as the bridge that page JavaScript calls inside RouterWebView. getStateInfo returns a JSON
 * string built from the bind code stored in RouterListenerManager and the device configuration.
 * receiveH5Msg parses a JSON message and forwards router-reconnect requests and bind results to
 * the listener registered in RouterListenerManager.
 */
package com.ralsadex.libsoftap.router;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.ralsadex.libsoftap.bean.DeviceConfiguration;
import com.ralsadex.libsoftap.manager.TCLMiniConfigNetManager;
import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalJsInterface {

    private static final String TAG = "softap";
    private static final String ENV_DEV = "dev";
    private static final String ENV_TEST = "test";
    private static final String ENV_PRE = "pre";
    private static final String ENV_RELEASE = "release";

    /**
     * The key is only logged; every call returns the same set of parameters, freshly built.
     */
    @JavascriptInterface
    public String getStateInfo(String stateInfoKey) {
        TLogUtils.dTag(TAG, "getStateInfo stateInfoKey=" + stateInfoKey);
        String deviceParams = getDeviceParams();
        return deviceParams;
    }

    @JavascriptInterface
    public void receiveH5Msg(String action, String msg) {
        TLogUtils.dTag(TAG, "receiveH5Msg action=" + action + ",msg=" + msg);
        try {
            // Malformed JSON, or a missing ssid, password, timeout or state field, throws
            // JSONException. It is caught below, so nothing is forwarded. Unknown actions are
            // ignored.
            JSONObject jsonObject = new JSONObject(msg);
            if ("routerReconnect".equals(action)) {
                String ssid = jsonObject.getString("ssid");
                String pws = jsonObject.getString("password");
                String timeout = jsonObject.getString("timeout");
                TLogUtils.dTag(TAG, "ssid=" + ssid);
                // The password is deliberately masked in the log.
                TLogUtils.dTag(TAG, "password=***");
                TLogUtils.dTag(TAG, "timeOut=" + timeout);
                RouterListenerManager.getInstance().notifyConnectRouter(ssid, pws, timeout);
            } else if ("configNetState".equals(action)) {
                String state = jsonObject.getString("state");
                // deviceId is optional and defaults to an empty string.
                String deviceId = "";
                if (jsonObject.has("deviceId")) {
                    deviceId = jsonObject.getString("deviceId");
                }
                RouterListenerManager.getInstance().notifyH5BindResult(deviceId,state);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a five-entry map and serialises it with Gson into a JSON object whose keys are
     * bindCode, caType, serverHost, timezone and timestamp.
     */
    private String getDeviceParams() {
        String bCode = RouterListenerManager.getInstance().getBindCode();
        TLogUtils.dTag(TAG, "----bindCode=" + bCode);
        DeviceConfiguration configuration = TCLMiniConfigNetManager.getInstance().getDeviceConfiguration();
        String serverUrl = configuration.getDeviceURL();
        // Converts the configured value to a string so that it can be compared as text in
        // getTransferHost.
        String caType = configuration.getCaType() + "";
        Map<String, Object> paramsMap = new HashMap<>(5);
        paramsMap.put("bindCode", bCode);
        paramsMap.put("caType", caType);
        paramsMap.put("serverHost", getTransferHost(serverUrl, caType));
        paramsMap.put("timezone", TimeZone.getDefault().getID());
        // Unix time in seconds, cast to int.
        paramsMap.put("timestamp", (int)(System.currentTimeMillis() / 1000));
        String stateInfoJson = new Gson().toJson(paramsMap);
        TLogUtils.dTag(TAG, "getStateInfo =" + stateInfoJson);
        return stateInfoJson;
    }

    private String getCaType(String serverUrl) {
        if (serverUrl.contains(ENV_DEV)) {
            return ENV_DEV;
        } else if (serverUrl.contains(ENV_TEST)) {
            return ENV_TEST;
        } else if (serverUrl.contains(ENV_PRE)) {
            return ENV_PRE;
        } else {
            return ENV_RELEASE;
        }
    }

    private String getTransferHost(String serverUrl, String caType) {
        if (TextUtils.equals(ENV_PRE, caType) || TextUtils.equals(ENV_RELEASE, caType)) {
            return serverUrl.replace("https://", "").replace("io.zx", "device");
        }


        return serverUrl.replace("https://", "").replace("io", "device");
    }

}
