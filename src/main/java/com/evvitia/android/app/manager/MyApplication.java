/*
 * Sets up process-wide services when the app starts: the BLE library first, then the VM policy, a
 * crash handler when BaseUrl.APP_BUILE_TYPE is false, and last the static instance, OkGo
 * networking and toasts. Other code can reach the application through the static application field
 * once onCreate has run.
 */
package com.evvitia.android.app.manager;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import cn.com.heaton.blelibrary.ble.Ble;
import cn.com.heaton.blelibrary.ble.BleLog;

import com.evvitia.android.app.common.utils.CrashHandler;
import com.evvitia.android.app.config.BaseUrl;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {


    /**
     * Set in init, so it stays null until onCreate has run.
     */
    public static MyApplication application;
    public String handProvince;
    public String handCity;
    public String handCounty;
    public String gpsProvince;
    public String gpsCity;
    public String gpsCounty;

    public static IWXAPI mApi;
    @Override
    public void onCreate() {
        super.onCreate();

        initBle();
        // 放宽虚拟机策略
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        // The crash handler is installed only when the build-type flag is false, the same flag
        // that turns BLE logging on.
        if (!BaseUrl.APP_BUILE_TYPE) {
            CrashHandler.getInstance().init(getApplicationContext());
        }

        init();
    }

    private void init() {
        application = this;

        iniOkGon();
        ToastUtils.init(this);
    }


    // 获取当前进程名
    private String getCurrentProcessName() {
        // Finds the running process whose pid matches this one and returns its name, or null when
        // the list has no match.
        int pid = android.os.Process.myPid();
        android.os.Process.myTid();
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                String currentProcName = processInfo.processName;
                return currentProcName;
            }
        }
        return null;
    }

    private void iniOkGon() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        // OkGo is set to use no cache, a cache time of -1 and zero retries.
        OkGo.getInstance().init(this).
                setCacheMode(CacheMode.NO_CACHE)
                .setCacheTime(-1)
                .setRetryCount(0);
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Asks the VM to collect garbage when the system reports low memory; the call is only a
        // hint.
        System.gc();
    }

    /**
     * 初始化蓝牙
     */
    private void initBle() {
        Ble.options().setLogBleEnable(BaseUrl.APP_BUILE_TYPE)//设置是否输出打印蓝牙日志
                .setThrowBleException(true)//设置是否抛出蓝牙异常
                .setAutoConnect(false)//设置是否自动连接
                .setIgnoreRepeat(false)//设置是否过滤扫描到的设备(已扫描到的不会再次扫描到)
                .setConnectTimeout(10000L)//设置连接超时时长
                .setMaxConnectNum(7)//最大连接数
                .setScanPeriod(10000L)//设置扫描时长
                .create(this, new Ble.InitCallback() {
                    @Override
                    public void success() {
                        // Both outcomes are only logged; startup carries on either way.
                        BleLog.e("MainApplication", "Ble蓝牙控件，初始化成功");
                    }

                    @Override
                    public void failed(int failedCode) {
                        BleLog.e("MainApplication", "Ble蓝牙控件，初始化失败：" + failedCode);
                    }
                });

    }
}
