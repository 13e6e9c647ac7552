/*
 * Drives any ICircleTask in repeated rounds on its own HandlerThread. Each round calls task start,
 * then pause after searchCircle ms, then queues a restart after circleInterval until
 * maxSearchCount rounds have run; after that come timeout and stop. start(config) creates the
 * thread when needed, cancels a pending delayed stop and begins a fresh count, unless a circle is
 * already running and no waiting restart was cancelled. Delayed steps arrive in handleMessage,
 * which is synchronized with start and stop. stopDriver tears the thread down and ignores later
 * messages.
 */
package com.ralsadex.libsoftap.ble.search;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ralsadex.libsoftap.util.TLogUtils;

import java.util.Locale;

public class CircleDriver implements ICircleDriver, Handler.Callback {

    private static final String TAG = "<BleSearch>CircleDriver";

    private static final int STOP_SEARCH = 1;
    private static final int START_SEARCH = 2;
    private static final int STOP_CIRCLE = 3;
    private CircleDriverConfig mBleSearchConfig;
    /**
     * Stays true from start() until stopDriver, including the wait between rounds.
     */
    private volatile boolean isCircleTaskRunning = false;
    /**
     * Rounds begun since the last fresh start; needContinue compares it with the limit.
     */
    private int totalStartCount = 0;
    private final ICircleTask mCircleTask;

    public CircleDriver(ICircleTask circleTask) {
        if (circleTask == null) {
            throw new IllegalArgumentException("param cannot be null");
        }
        this.mCircleTask = circleTask;
    }


    @Override
    public synchronized void start(CircleDriverConfig config) {
        TLogUtils.dTag(TAG, "prepare to start");
        // Builds a new thread and handler whenever stopDriver has discarded the old ones.
        initDriver();
        if (mHandler.hasMessages(STOP_CIRCLE)) {
            mHandler.removeMessages(STOP_CIRCLE);
            TLogUtils.dTag(TAG, "don't stop circle");
        }
        // The config must not be null because it is dereferenced right below; later rounds read
        // their timings from it.
        if (mBleSearchConfig != config) {
            mBleSearchConfig = config;
        }
        boolean continueSearch = config.isContinueSearch();
        //为true时表示取消了等待中的重启，需要立即开始新一轮
        boolean block = false;
        // Continue mode moves the running round's end to a full searchCircle from now. It also
        // cancels a waiting restart and sets block, so a fresh round starts at once.
        if (continueSearch) {
            //当设置连续搜索时才会不中断上次搜索的时间
            TLogUtils.dTag(TAG, "keep last circle");
            if (mHandler.hasMessages(STOP_SEARCH)) {
                mHandler.removeMessages(STOP_SEARCH);
                long duration = config.getSearchCircle();
                TLogUtils.dTag(TAG, "update circle stop : " + duration / 1000 + " seconds.");
                mHandler.sendEmptyMessageDelayed(STOP_SEARCH, duration);
            }
            if (mHandler.hasMessages(START_SEARCH)) {
                mHandler.removeMessages(START_SEARCH);
                block = true;
            }
        }
        // Without a cancelled restart, a running circle keeps its schedule and only later rounds
        // use the new config.
        if (isCircleTaskRunning && !block) {
            TLogUtils.dTag(TAG, "circle is running, return ");
            return;
        }
        //到这里使用全新的搜索战略
        totalStartCount = 0;
        start();
    }

    //isForce为true时立即停止，否则在停止间隔后停止
    @Override
    public synchronized void stop(boolean isForce) {
        TLogUtils.iTag(TAG, "stop : isForce = " + isForce);
        if (isForce) {
            stop();
        } else {
            //如果需要隔一段时间再进行停止操作
            if (isDriverAlive()) {
                TLogUtils.dTag(TAG, String.format(Locale.getDefault(), "delay stop after %d second", getStopInterval() / 1000));
                mHandler.sendEmptyMessageDelayed(STOP_CIRCLE, getStopInterval());
            }
        }
    }

    private void initDriver() {
        if (!isDriverAlive()) {
            TLogUtils.iTag(TAG, "initDriver");
            mHandlerThread = new HandlerThread("CircleDriverThread");
            mHandlerThread.start();
            mHandler = new Handler(mHandlerThread.getLooper(), this);
        }
    }

    /**
     * The count rises before the task starts. With a limit of 2: round 1 (count 1, 1<2, restart),
     * round 2 (count 2, 2<2 fails), then timeout.
     */
    private void start() {
        TLogUtils.iTag(TAG, "start");
        isCircleTaskRunning = true;
        ++totalStartCount;
        mCircleTask.start();
        long duration = mBleSearchConfig.getSearchCircle();
        TLogUtils.dTag(TAG, "search device for " + duration / 1000 + " seconds.");
        mHandler.sendEmptyMessageDelayed(STOP_SEARCH, duration);
    }

    private void pause() {
        TLogUtils.iTag(TAG, "pause");
        mCircleTask.pause();

        if (needContinue()) {
            //可以重启循环
            TLogUtils.dTag(TAG, String.format(Locale.getDefault(), "start after %d second", getCircleInterval() / 1000));
            mHandler.sendEmptyMessageDelayed(START_SEARCH, getCircleInterval());
        } else {
            timeout();
        }
    }

    /**
     * STOP_CIRCLE is only queued on this same thread, so task.timeout runs before the stop and
     * teardown.
     */
    private void timeout() {
        TLogUtils.iTag(TAG, "timeout");
        mHandler.sendEmptyMessage(STOP_CIRCLE);
        mCircleTask.timeout();
    }

    private void stop() {
        TLogUtils.iTag(TAG, "stop");
        mCircleTask.stop();
        stopDriver();
    }

    private long getCircleInterval() {
        if (mBleSearchConfig == null) {
            return 0;
        }
        return mBleSearchConfig.getCircleInterval();
    }

    private long getStopInterval() {
        if (mBleSearchConfig == null) {
            return 0;
        }
        return mBleSearchConfig.getStopInterval();
    }

    /**
     * A negative limit means endless rounds. A limit of 0 still allows one round, because start()
     * raises the count to 1 before this check.
     */
    private boolean needContinue() {
        if (mBleSearchConfig == null) {
            return false;
        }
        int maxSearchCount = mBleSearchConfig.getMaxSearchCount();
        TLogUtils.dTag(TAG, "totalSearchCount=" + totalStartCount + ",maxSearchCount=" + maxSearchCount);
        if (maxSearchCount < 0) {
            return true;
        }
        //还能继续搜索
        return totalStartCount < maxSearchCount;
    }

    private boolean isDriverAlive() {
        return mHandler != null && mHandlerThread != null && mHandlerThread.isAlive();
    }

    /**
     * Removing the messages and setting the handler to null means any later message fails the
     * target check in handleMessage.
     */
    private void stopDriver() {
        TLogUtils.iTag(TAG, "stopDriver");
        isCircleTaskRunning = false;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mHandlerThread != null) {
            mHandlerThread.quitSafely();
            mHandlerThread = null;
        }
    }

    @Override
    public synchronized boolean handleMessage(Message msg) {
        if (mHandler == null || msg.getTarget() != mHandler) {
            return false;
        }
        switch (msg.what) {
            case STOP_SEARCH:
                pause();
                break;
            case START_SEARCH:
                start();
                break;
            case STOP_CIRCLE:
                stop();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Replaced by initDriver and set to null by stopDriver; volatile so isDriverAlive reads the
     * current value.
     */
    private volatile Handler mHandler;
    private volatile HandlerThread mHandlerThread;


}
