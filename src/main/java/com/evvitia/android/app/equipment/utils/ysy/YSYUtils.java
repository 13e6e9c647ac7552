/*
 * Handles the EZVIZ camera flow: starting the SDK, then checking a device before or after network
 * setup. The caller must have called init first. probeDeviceInfo asks the app server for platform
 * tokens, picks the one whose ecological flag matches the vendor code, and sets it on the SDK. It
 * then hands off to probe, which runs the SDK query on a background thread and reports one of
 * three outcomes on the main thread. The outcomes are already bound, needs Wi-Fi setup, or failed.
 */
package com.evvitia.android.app.equipment.utils.ysy;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.common.listener.NetBackImp;
import com.evvitia.android.app.common.utils.ApiUrlUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.equipment.model.PlatfromTokenModel;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;

import org.json.JSONObject;

/**
 * 萤石摄像头：SDK 初始化、查询设备状态（配网前后判断）
 */
public class YSYUtils {
    public static final String APP_KEY = "YOUR_EZVIZ_APP_KEY";

    /**
     * Bound to the main looper so that every callback from the worker thread in probe reaches the
     * caller on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 初始化萤石 SDK
     */
    public static void init(Application application) {
        // Must run before any EZOpenSDK.getInstance() call in probe, because the instance used
        // there comes from this library setup.
        EZOpenSDK.initLib(application, APP_KEY);
    }

    /**
     * 查询设备：先按厂商取平台 token，再查询设备是否在线、是否已添加
     *
     * @param vendorCode 厂商（平台）编码
     * @param snCode     设备序列号
     * @param deviceCode 设备验证码
     * @param deviceType 设备型号
     */
    public void probeDeviceInfo(final String vendorCode, final String snCode, final String deviceCode,
                                final String deviceType, final YSYUtilsCallbackInterface callback) {
        // The request sends platformCode=vendorCode as its parameter. Each of the three callback
        // paths ends in exactly one call to the caller's callback, or in a hand-off to probe.
        ApiUrlUtil.postUrl(HomeUrl.PLATFROM_TOKEN, new NetBackImp() {
            @Override
            public void onSuccess(JSONObject object) {
                super.onSuccess(object);
                // The token list sits under the response's "data" field. A missing field, a null
                // model or a null list all fall through to failCallBack below.
                PlatfromTokenModel model = JSON.parseObject(object.optString("data"), PlatfromTokenModel.class);
                if (model != null && model.getTokenList() != null) {
                    for (PlatfromTokenModel.TokenListBean bean : model.getTokenList()) {
                        // The first token whose ecological flag equals vendorCode wins. Later
                        // duplicates are ignored because of the return after probe.
                        if (bean.getEcologicalFlag().equals(vendorCode)) {
                            EZOpenSDK.getInstance().setAccessToken(bean.getFunToken());
                            probe(snCode, deviceCode, deviceType, callback);
                            return;
                        }
                    }
                }
                // Reached when no token matched, which also covers an empty list, so the caller
                // still gets exactly one answer.
                callback.failCallBack();
            }

            @Override
            public void onError(String text) {
                super.onError(text);
                // Both onError overloads end the same way, so any network or server error reports
                // failure.
                callback.failCallBack();
            }

            @Override
            public void onError(String text, String msg) {
                super.onError(text, msg);
                callback.failCallBack();
            }
        }, "platformCode", vendorCode);
    }

    private void probe(final String snCode, final String deviceCode, final String deviceType, final YSYUtilsCallbackInterface callback) {
        // The SDK probe and addDevice calls are blocking, so they run on a plain new thread. The
        // result is posted back through mHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                EZProbeDeviceInfoResult result = EZOpenSDK.getInstance().probeDeviceInfo(snCode, deviceType);
                // Outcomes are chosen from this error code. 120020 is taken as already bound. 0
                // leads to an add attempt with the verification code. 120023 asks for Wi-Fi setup.
                // Any other code, or a failed add, is reported as failure.
                final int code = result.getErrorCode();
                boolean added = code == 120020;
                if (code == 0) {
                    // 在线未添加：用验证码添加
                    try {
                        // A thrown BaseException leaves added false, so a code-0 device whose add
                        // failed ends in failCallBack rather than setWifi, since its code is 0,
                        // not 120023.
                        added = EZOpenSDK.getInstance().addDevice(snCode, deviceCode);
                    } catch (BaseException e) {
                        e.printStackTrace();
                    }
                }
                // The value is copied into a final local so the posted Runnable can capture it.
                final boolean bound = added;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bound) {
                            callback.alreadyBound();
                        } else if (code == 120023) {
                            // 不在线：需要配网
                            callback.setWifi();
                        } else {
                            // Reached for an unlisted code, or for code 0 when addDevice returned
                            // false or threw.
                            callback.failCallBack();
                        }
                    }
                });
            }
        }).start();
    }

    public interface YSYUtilsCallbackInterface {
        /**
         * 设备在线，已绑定账号
         */
        void alreadyBound();

        /**
         * 设备不在线，需要配网
         */
        void setWifi();

        /**
         * 查询失败
         */
        void failCallBack();
    }
}
