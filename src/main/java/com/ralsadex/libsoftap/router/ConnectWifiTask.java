/*
 * Joins a given Wi-Fi network and reports the outcome through OnConnectListener. connect() stores
 * the target, requests the connection, then polls the current network once a second on the main
 * thread and schedules a ten-second timeout on the same handler. Polling stops on success or
 * timeout. Each connect call allows one extra connection request if the device is found on a
 * different network.
 */
package com.ralsadex.libsoftap.router;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.ralsadex.libsoftap.util.TLogUtils;
import com.ralsadex.libsoftap.util.WifiSupport;

public class ConnectWifiTask implements Runnable{

    /**
     * Message code for the timeout. It is kept apart from the Runnable posts so that handleMessage
     * can tell the two apart.
     */
    private static final int CHECK_TIME_OUT = 1;
    /**
     * Timeout in milliseconds: 1000 * 10 = 10 seconds from the connect call.
     */
    private static final int DEFAULT_TIME_OUT = 1000 * 10;
    /**
     * Placeholder SSID that Android reports when the current network name cannot be read. It is
     * treated like an empty name.
     */
    private static final String UNKNOWN_SSID = "<unknown ssid>";

    private String mSSID;
    private String mPassword;
    private OnConnectListener mListener;
    private final WifiManager mWifiManager;
    private Context mContext;
    /**
     * Set after the single wrong-network retry so that later polls do not request the connection
     * again. connect() resets it.
     */
    private boolean mReconnected;


    /**
     * Bound to the main looper, so the polls, the timeout and both listener callbacks all run on
     * the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(),new Handler.Callback(){
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CHECK_TIME_OUT){
                stop();
                if (mListener != null) {
                    mListener.onTimeout();
                }
            }
            return false;
        }
    });

    public interface OnConnectListener{
        void connect();
        void onTimeout();
    }

    public ConnectWifiTask(Context context){
        mContext = context;
        mWifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Order: reset state, request the connection, start polling immediately, then arm the timeout.
     * Calling it again on the same object restarts everything with the new target.
     */
    public void connect(String ssid, String password, OnConnectListener listener){
        mSSID = ssid;
        mPassword = password;
        mListener = listener;
        mReconnected = false;
        connectWifi();
        mHandler.post(this);
        mHandler.sendEmptyMessageDelayed(CHECK_TIME_OUT,DEFAULT_TIME_OUT);
    }

    @Override
    public void run() {
        if(!checkCurWifi()){
            // Reposts itself one second later until checkCurWifi reports success. Only stop() ends
            // the loop early.
            mHandler.postDelayed(this,1000);
        }
    }

    public void stop(){
        // A null token removes every pending poll and the timeout message, so neither callback
        // fires afterwards.
        mHandler.removeCallbacksAndMessages(null);
    }

    private void connectWifi(){
        TLogUtils.dTag("softap", "进行连接 ssid =" + mSSID);
        WifiSupport.clearSSID(mContext,mSSID);
        WifiSupport.connectWifi(mContext,mSSID,mPassword);
    }

    /**
     * @return 连接成功返回true
     */
    private boolean checkCurWifi(){
        String currentWifiSSID = getCurrentWifiSSID();
        TLogUtils.dTag("softap", "currentWifiSSID :"+currentWifiSSID);
        // An empty or unreadable SSID means there is no usable answer yet, so polling continues.
        if (UNKNOWN_SSID.equals(currentWifiSSID) || TextUtils.isEmpty(currentWifiSSID)){
            return false;
        }else{
            if(currentWifiSSID.equals(mSSID)){
                TLogUtils.dTag("softap", "WiFi连接成功=" + isWifiConnected(mContext));
                // A matching name is not enough; the Wi-Fi network must also report connected
                // before success is declared.
                if (isWifiConnected(mContext)){
                    TLogUtils.dTag("softap", "<<< wifi连接上了");
                    if( null != mListener){
                        mListener.connect();
                        stop();
                    }
                    return true;
                }
            }else{
                TLogUtils.dTag("softap", "<<< wifi连错了");
                // On the first mismatch the connection is requested once more; later mismatches
                // only keep polling.
                if (!mReconnected) {
                    mReconnected = true;
                    connectWifi();
                }
            }
        }
        return false;
    }

    /**
     * 判断当前的WiFi
     */
    private String getCurrentWifiSSID(){
        WifiInfo info = mWifiManager.getConnectionInfo();
        String wifiSSID = info.getSSID();
        // WifiInfo wraps SSIDs in double quotes, so "\"Home\"" becomes Home and can be compared
        // with mSSID.
        return wifiSSID.replace("\"", "");
    }

    /**
     * 获取当前网络是否连接成功
     * @return true 表示可用，false表示不可用
     */
    private boolean isWifiConnected(Context context){
        if(context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // With no Wi-Fi network info the result is false, so polling continues.
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }
}
