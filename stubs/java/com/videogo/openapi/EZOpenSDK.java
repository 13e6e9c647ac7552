// Stand-in for the EZVIZ open SDK (com.videogo), not served: the SDK entry over the in-memory cameras and cloud.
package com.videogo.openapi;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfoResult;
import com.videogo.openapi.bean.EZStorageStatus;
import com.videogo.wificonfig.APWifiConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EZOpenSDK {
    private static EZOpenSDK sInstance;
    private static String sAppKey;

    private String accessToken;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable apConfigTask;

    public static synchronized EZOpenSDK getInstance() {
        if (sInstance == null) {
            sInstance = new EZOpenSDK();
        }
        return sInstance;
    }

    /**
     * 初始化：记住 AppKey（内存中的平台不校验）
     */
    public static boolean initLib(Application application, String appKey) {
        sAppKey = appKey;
        return !TextUtils.isEmpty(appKey);
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    private EZCloud camera(String deviceSerial) throws BaseException {
        if (TextUtils.isEmpty(accessToken)) {
            throw new BaseException("accessToken异常或过期", 10002);
        }
        if (TextUtils.isEmpty(deviceSerial)) {
            throw new BaseException("参数错误", 10001);
        }
        return EZCloud.camera(deviceSerial);
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        EZDeviceInfo info = new EZDeviceInfo();
        info.setIsEncrypt(camera(deviceSerial).isEncrypt());
        return info;
    }

    /**
     * cameraNo is ignored and nothing is contacted, whereas the SDK binds the player to that
     * channel of the device.
     */
    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return TextUtils.isEmpty(deviceSerial) ? null : new EZPlayer(deviceSerial);
    }

    /**
     * Only START changes the stored position, and cameraNo is ignored; the SDK starts the motor on
     * START and stops it on STOP.
     */
    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command, EZConstants.EZPTZAction action, int speed) throws BaseException {
        EZCloud camera = camera(deviceSerial);
        if (action == EZConstants.EZPTZAction.EZPTZActionSTART) {
            camera.ptz(command, speed);
        }
        return true;
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        camera(deviceSerial).setVideoLevel(videoLevel);
        return true;
    }

    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo, Calendar startTime, Calendar endTime) throws BaseException {
        return camera(deviceSerial).records(startTime, endTime);
    }

    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        camera(deviceSerial);
        List<EZStorageStatus> list = new ArrayList<>();
        // One fixed status entry of 0 is returned for every device, instead of the storage status
        // the device reports.
        list.add(new EZStorageStatus(0));
        return list;
    }

    public boolean formatStorage(String deviceSerial, int partitionIndex) throws BaseException {
        EZCloud camera = camera(deviceSerial);
        if (partitionIndex != 0) {
            return false;
        }
        camera.format();
        return true;
    }

    /**
     * 开启加密无需验证码；关闭加密需要设备验证码
     */
    public boolean setDeviceEncryptStatus(String deviceSerial, String validateCode, boolean encrypt) throws BaseException {
        return camera(deviceSerial).setEncrypt(validateCode, encrypt);
    }

    /**
     * 查询设备是否在线、是否已添加
     */
    public EZProbeDeviceInfoResult probeDeviceInfo(String deviceSerial, String deviceType) {
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(deviceSerial)) {
            return new EZProbeDeviceInfoResult(10001);
        }
        return new EZProbeDeviceInfoResult(EZCloud.probe(deviceSerial));
    }

    /**
     * 添加设备到账号（需设备验证码）
     */
    public boolean addDevice(String deviceSerial, String verifyCode) throws BaseException {
        if (TextUtils.isEmpty(accessToken)) {
            throw new BaseException("accessToken异常或过期", 10002);
        }
        EZCloud.add(deviceSerial, verifyCode);
        return true;
    }

    /**
     * AP 配网：设备连上给出的 Wi-Fi 后上线，结果回到主线程
     */
    public void startAPConfigWifiWithSsid(String ssid, String password, String deviceSerial, String verifyCode,
                                          String apSsid, String apPassword, boolean autoConnect,
                                          APWifiConfig.APConfigCallback callback) {
        stopAPConfigWifiWithSsid();
        if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(deviceSerial) || TextUtils.isEmpty(verifyCode)) {
            mainHandler.post(() -> callback.OnError(1));
            return;
        }
        // The Wi-Fi password, AP name, AP password and autoConnect are ignored, and the camera
        // simply comes online after a second; the SDK instead joins the device hotspot and hands
        // it the router credentials.
        apConfigTask = () -> {
            apConfigTask = null;
            EZCloud.joinNetwork(deviceSerial, verifyCode);
            callback.onSuccess();
        };
        mainHandler.postDelayed(apConfigTask, 1000);
    }

    public void stopAPConfigWifiWithSsid() {
        if (apConfigTask != null) {
            mainHandler.removeCallbacks(apConfigTask);
            apConfigTask = null;
        }
    }
}
