/*
 * Runs one network-configuration attempt on its own thread. The run method drives a
 * TclNewConfigEngine built over a TclNewConfigFlow for the client, then hands the outcome to a
 * ResultDispatcher, which delivers it on the main thread. A static field remembers the most
 * recently started handler, so the static clear can dispose its engine from elsewhere. setFlag
 * marks that a cloud push arrived; a ConfigException after that is reported as progress statuses
 * instead of an error result, and recover resumes whichever action the flow is currently on.
 */
package com.ralsadex.libsoftap.core;

import android.os.SystemClock;

import com.ralsadex.libsoftap.api.ConfigClient;
import com.ralsadex.libsoftap.api.ConfigException;
import com.ralsadex.libsoftap.api.ConfigRequest;
import com.ralsadex.libsoftap.api.ConfigResult;
import com.ralsadex.libsoftap.callback.IBleConnectManager;
import com.ralsadex.libsoftap.util.TLogUtils;

/*
 * Description:配网启动线程，配网流程在该线程中执行
 */

public class ConfigHandler extends Thread {

    private final ConfigEngine mEngine;
    private final ConfigRequest mRequest;
    private final ResultDispatcher mDispatcher;
    private final IBleConnectManager mBleConnectManager;
    /**
     * Volatile because setFlag is called from another thread while run reads the value in its
     * catch block.
     */
    private volatile boolean receivePush = false;//是否收到云端推送
    private long start;
    /**
     * Assigned only when run begins and never set back to null, so clear before any run does
     * nothing and clear after a run disposes the finished handler's engine again.
     */
    private static volatile ConfigHandler sConfigHandler;//当前运行的配网线程，供clear()使用

    public ConfigHandler(ConfigClient client, ConfigRequest request,
                         ResultDispatcher dispatcher) {
        mEngine = new TclNewConfigEngine(new TclNewConfigFlow(client));
        mRequest = request;
        mDispatcher = dispatcher;
        mBleConnectManager = client.getBleConnectManager();
    }

    @Override
    public void run() {
        super.run();
        TLogUtils.iTag(Const.TAG, "*******************************配网开始********************************");
        // Set before anything else in run so clear can reach this handler for the whole attempt.
        sConfigHandler = this;
        mBleConnectManager.resetFlag();
        try {
            start = SystemClock.elapsedRealtime();
            //执行配网主流程
            ConfigResult result = mEngine.performConfig(mRequest);
            //成功后通知配网成功
            mDispatcher.postResult(result);
            TLogUtils.iTag(Const.TAG, "配网成功 : " + result);
            //增加统计，流程成功
            mDispatcher.reportStatus(20);//流程完成 -> 结束阶段
        } catch (ConfigException e) {
            // Only ConfigException is caught; when a push was received no ConfigResult is posted
            // at all, so the listener gets progress reports but no onConfigFinish. Other
            // exceptions escape run after the finally block logs the duration.
            if (receivePush){//流程异常但已收到云端推送，按成功处理
                TLogUtils.iTag(Const.TAG, "配网成功 : 收到云端推送");
                mDispatcher.reportStatus(36);//wifidirect流程成功 -> wifidirect阶段
                mDispatcher.reportStatus(20);//流程完成 -> 结束阶段
            } else {
                //通知配网失败
                mDispatcher.postResult(ConfigResult.error(e));
                TLogUtils.iTag(Const.TAG, "配网失败 : " + e.getMessage());
            }
        } finally {
            TLogUtils.iTag(Const.TAG, "总耗时 : " + (SystemClock.elapsedRealtime() - start));
            TLogUtils.iTag(Const.TAG, "*******************************配网结束********************************");
        }
    }

    /**
     * The engine already disposes its flow at the end of performConfig, so this mainly interrupts
     * a run still in progress.
     */
    public static void clear() {
        if (sConfigHandler != null) {
            sConfigHandler.dispose();
        }
    }

    public void dispose() {
        mEngine.dispose();
    }

    public void recover() {
        mEngine.resume();
    }

    public void setFlag(boolean b) {
        receivePush = b;
    }
}
