/*
 * Forwards CountDownTimer ticks and the finish to a TickBack, reporting finish only after a tick
 * has run.
 */
package com.evvitia.android.app.common.utils;

import android.os.CountDownTimer;

public class TimerUtil extends CountDownTimer {
    private TickBack mBack;
    public boolean start;

    public TimerUtil(long millisInFuture, long countDownInterval, TickBack back) {
        super(millisInFuture, countDownInterval);
        mBack = back;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        start = true;
        mBack.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        // Finish is reported only if a tick ran, and clearing start keeps a repeated onFinish
        // silent until ticking resumes.
        if (start) {
            start = false;
            mBack.finish();
        }
    }

    public interface TickBack {

        void onTick(long millisUntilFinished);

        void finish();
    }
}
