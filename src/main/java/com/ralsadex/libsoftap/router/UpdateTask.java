/*
 * Waits a countdown and then starts a ConnectWifiTask for the stored SSID and password. startTask
 * arms the countdown, onFinish creates the task, and destroy cancels both.
 */
package com.ralsadex.libsoftap.router;

import android.content.Context;
import android.os.CountDownTimer;

import com.ralsadex.libsoftap.util.TLogUtils;

public class UpdateTask extends CountDownTimer {

    private final String TAG = "softap";
    private Context mContext;
    /**
     * Static, so it is shared by all instances: while any countdown runs, startTask calls on every
     * instance are ignored.
     */
    private static volatile boolean isRunning = false;

    private ConnectWifiTask mConnectWifiTask;
    private ConnectWifiTask.OnConnectListener mListener;

    public void setListener(ConnectWifiTask.OnConnectListener mListener) {
        this.mListener = mListener;
    }

    /**
     *
     * @param millisInFuture  毫秒数，总倒计时时间
     */
    public UpdateTask(long millisInFuture,Context context) {
        // Ticks every 1000 ms, so onTick receives the remaining time once per second.
        super(millisInFuture, 1000);
        mContext = context;
    }


    @Override
    public void onTick(long millisUntilFinished) {
        // Logs the remaining whole seconds, for example 4500 ms gives 4.
        TLogUtils.dTag(TAG, "interval =" + (millisUntilFinished / 1000));
    }

    @Override
    public void onFinish() {
        // countdown 结束
        TLogUtils.dTag(TAG, "连接网络");
        // The flag is cleared before connecting, so a new countdown may start while the connection
        // attempt is still polling.
        isRunning = false;
        connectRouter();
    }


    public void startTask(String SSID, String password, ConnectWifiTask.OnConnectListener listener){
        if (isRunning) {
            return;
        }
        mSSID = SSID;
        mPassword = password;
        setListener(listener);
        start();
        isRunning = true;
    }

    private String mSSID;
    private String mPassword;

    private void connectRouter() {
        // Stops any previous task so that its poll and timeout cannot report alongside the new
        // one.
        if (null != mConnectWifiTask) {
            mConnectWifiTask.stop();
            mConnectWifiTask = null;
        }
        mConnectWifiTask = new ConnectWifiTask(mContext);
        mConnectWifiTask.connect(mSSID, mPassword, mListener);
    }



    /**
     * Stops the connection task and the countdown, and frees the shared flag for the next
     * startTask.
     */
    public void destroy() {
        if (null != mConnectWifiTask) {
            mConnectWifiTask.stop();
            mConnectWifiTask = null;
        }
        cancel();
        isRunning = false;
    }
}
