package com.quavitix.duoli.utils;

import android.os.CountDownTimer;

/**
 * A CountDownTimer whose start is remembered across screens: timerStart(true) records the moment in
 * curMillis, and FLAG_FIRST_IN stays false while a countdown is under way, so a screen opened again
 * can resume the time left (curMillis + length - now). A plain timer that runs out sets
 * FLAG_FIRST_IN back to true.
 */
public class VerificationCountDownTimer extends CountDownTimer {
    public static boolean FLAG_FIRST_IN = true;
    public static long curMillis;

    public VerificationCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /** Starts the countdown; onClick marks a new countdown and records its start in curMillis. */
    public void timerStart(boolean onClick) {
        if (onClick) {
            curMillis = System.currentTimeMillis();
        }
        FLAG_FIRST_IN = false;
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        FLAG_FIRST_IN = true;
    }
}
