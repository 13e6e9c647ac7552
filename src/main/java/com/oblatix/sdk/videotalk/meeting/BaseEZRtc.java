/*
 * Gathers call statistics on a background java.util.Timer and reports them to a listener.
 * startMainStat schedules two tasks. One refreshes the end time of the shared mainStat and reports
 * it every interval seconds. The other turns the videoFlag raised by accuRemoteVideoTime into one
 * remote-video accumulation per two-second tick. stopMainStat cancels the timer, drops any pending
 * flag and sends a final report.
 */
package com.oblatix.sdk.videotalk.meeting;

import com.oblatix.sdk.videotalk.RtcStatisticListener;
import com.oblatix.sdk.videotalk.statistics.ERTCMainStat;

import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseEZRtc {

    protected RtcStatisticListener rtcStatisticListener;
    protected ERTCMainStat mainStat;
    protected int interval;
    private Timer timer;
    private TimerTask timerTaskMain;
    private TimerTask timerTaskVideo;
    private boolean videoFlag;

    public final void setStatisticListener(RtcStatisticListener listener) {
        this.rtcStatisticListener = listener;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void exitRoom() {
        if (mainStat != null) {
            mainStat.exit();
        }
    }

    public void startMainStat(int interval) {
        // Non-positive values become 60 seconds, so 30 gives a first report after 30000 ms and
        // then one every 30000 ms.
        if (interval <= 0) interval = 60;//default
        // A cancelled Timer and its TimerTask objects cannot be scheduled again, so each start
        // builds new ones.
        initTimerAndTask();
        timer.schedule(timerTaskMain, interval * 1000, interval * 1000);
        timer.schedule(timerTaskVideo, 2 * 1000, 2 * 1000);
    }

    public void stopMainStat() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        videoFlag = false;
        if (rtcStatisticListener != null && mainStat != null) {
            rtcStatisticListener.onMainStatistics(mainStat);
        }
    }

    public void accuRemoteVideoTime() {
        videoFlag = true;
    }

    private void initTimerAndTask() {
        timer = new Timer();
        timerTaskMain = new TimerTask() {
            @Override
            public void run() {
                mainStat.updateEndTime();
                if (rtcStatisticListener != null && mainStat != null) {
                    rtcStatisticListener.onMainStatistics(mainStat);
                }
            }
        };
        timerTaskVideo = new TimerTask() {
            @Override
            public void run() {
                // Several calls within one two-second tick count only once, because the flag is
                // cleared after use.
                if (videoFlag) {
                    mainStat.accuRemoteVideoTime();
                    videoFlag = false;
                }
            }
        };
    }
}
