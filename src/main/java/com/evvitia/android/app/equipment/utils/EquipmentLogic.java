/*
 * Routes a tapped device to its screen by the device's setUpNet value. YsMonitorSdk devices first
 * fetch platform tokens from the server and then open the video player. HaoEnParent devices open
 * the gateway detail screen. Every other value opens the generic control activity. The two public
 * static flags are not read by this method.
 */
package com.evvitia.android.app.equipment.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evvitia.android.app.common.listener.NetBackImp;
import com.evvitia.android.app.common.ui.BaseActivity;
import com.evvitia.android.app.common.utils.ApiUrlUtil;
import com.evvitia.android.app.common.utils.LogAppUtil;
import com.evvitia.android.app.config.HomeUrl;
import com.evvitia.android.app.config.SetUpNetEnum;
import com.evvitia.android.app.equipment.EquipmentControlActivity;
import com.evvitia.android.app.equipment.WangGuanDetailActivity;
import com.evvitia.android.app.equipment.YSYPlayActivity;
import com.evvitia.android.app.equipment.model.PlatfromTokenModel;
import com.evvitia.android.app.home.model.EquipmentModel;

import org.json.JSONObject;

/**
 * 设备列表跳转到不同的界面
 */
public class EquipmentLogic {

    /**
     * Both flags are public mutable statics, so a value set here stays in place for later screens
     * until something reassigns it.
     */
    public static boolean TIYAN_COME = false; // 判断是不是体验进来的
    public static boolean SCAN_ADD = false; // 表示是不是扫码添加设备

    public static void startControlActivty(Activity activity, EquipmentModel equipmentModel) {
        // 跳转视频
        if (TextUtils.equals(equipmentModel.getSetUpNet(), SetUpNetEnum.YsMonitorSdk.getValue())) {

            // The token request sends platformCode set to the device's vendor code. The player
            // opens only later, inside the success callback, so this method returns before any
            // screen appears.
            ApiUrlUtil.postUrl(HomeUrl.PLATFROM_TOKEN, new NetBackImp() {
                @Override
                public void onSuccess(JSONObject success) {
                    super.onSuccess(success);
                    PlatfromTokenModel tokenModel = JSON.parseObject(success.optString("data"), PlatfromTokenModel.class);
                    // The player is launched once for each token entry whose ecologicalFlag equals
                    // the vendor code. Nothing opens when the list is null, empty or has no match.
                    if (tokenModel.getTokenList() != null && tokenModel.getTokenList().size() > 0) {
                        for (int i = 0; i < tokenModel.getTokenList().size(); i++) {
                            PlatfromTokenModel.TokenListBean bean = tokenModel.getTokenList().get(i);
                            if (bean.getEcologicalFlag().equals(equipmentModel.getVendorCode())) {
                                YSYPlayActivity.launch(activity, equipmentModel, bean.getFunToken(), null, null);
                            }
                        }
                    }

                }

                @Override
                public void onError(String information) {
                    super.onError(information);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                }
            }, "platformCode", equipmentModel.getVendorCode());


        } else if (TextUtils.equals(equipmentModel.getSetUpNet(), SetUpNetEnum.HaoEnParent.getValue())) {
            WangGuanDetailActivity.launch(equipmentModel, activity);
        } else {
            LogAppUtil.Show(equipmentModel.toString());
            // The cast requires the caller's Activity to be a BaseActivity; any other Activity
            // throws ClassCastException here.
            EquipmentControlActivity.launch((BaseActivity) activity, equipmentModel);
        }
    }
}
