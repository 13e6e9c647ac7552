/*
 * Gets one high-accuracy AMap location with an address and publishes the province, city and
 * district. startLocation builds and configures the client once, and each call stops and restarts
 * it. The SDK delivers the result to onLocationChanged, which writes the fields on
 * MyApplication.application and then sends GAODE_LOCAL_RESULT through InsideUpdate. Failures are
 * only logged, so listeners hear only about successful fixes.
 */
package com.evvitia.android.app.common.utils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evvitia.android.app.common.action.InsideAction;
import com.evvitia.android.app.manager.MyApplication;
import com.evvitia.android.app.manager.ThreeParams;

/**
 * 高德单次定位：结果写入 MyApplication.gps*，并发送 InsideAction.GAODE_LOCAL_RESULT 通知
 */
public class GaodeLocationUtil implements AMapLocationListener {

    private static GaodeLocationUtil instance;
    /**
     * Stays null until construction succeeds; if the constructor throws, the next startLocation
     * repeats the whole setup.
     */
    private AMapLocationClient locationClient;

    public static synchronized GaodeLocationUtil getInstanace() {
        if (instance == null) {
            instance = new GaodeLocationUtil();
        }
        return instance;
    }

    /**
     * 开始定位(单次，需要地址)
     */
    public void startLocation() {
        if (locationClient == null) {
            // The key and the privacy flags are set before the client is constructed.
            AMapLocationClient.setApiKey(ThreeParams.GaoDe_KEY);
            //用户在启动页已同意隐私协议后才会进入定位
            AMapLocationClient.updatePrivacyShow(MyApplication.application, true, true);
            AMapLocationClient.updatePrivacyAgree(MyApplication.application, true);
            try {
                locationClient = new AMapLocationClient(MyApplication.application);
            } catch (Exception e) {
                LogAppUtil.Show("GaodeLocationUtil", "定位初始化失败:" + e);
                return;
            }
            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // In once mode the client stops by itself after one result, so each new position needs
            // another startLocation call.
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            locationClient.setLocationOption(option);
            locationClient.setLocationListener(this);
        }
        // Stopping first lets a repeated call restart a request that is still running.
        locationClient.stopLocation();
        locationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        if (location == null) {
            return;
        }
        // Any nonzero error code counts as failure; the stored fields keep their earlier values.
        if (location.getErrorCode() != 0) {
            LogAppUtil.Show("GaodeLocationUtil", "定位失败:" + location.getErrorCode() + "," + location.getErrorInfo());
            return;
        }
        MyApplication.application.gpsProvince = location.getProvince();
        MyApplication.application.gpsCity = location.getCity();
        MyApplication.application.gpsCounty = location.getDistrict();
        LogAppUtil.Show("GaodeLocationUtil", "定位成功:" + location.getProvince() + location.getCity() + location.getDistrict());
        // The fields are written before this notify, so listeners read the new values.
        InsideUpdate.sendNotify(InsideAction.GAODE_LOCAL_RESULT);
    }
}
