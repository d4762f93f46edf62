/*
 * Wraps an Android CountDownTimer and forwards its events to one ProgressListener. The listener
 * gets onStart before the timer starts and a fraction on each tick. At finish it gets 1 and then
 * onEnd, and after cancel it gets onCancel.
 */
package com.lorvirio.alarmmobile.android.util;

import android.os.CountDownTimer;

/**
 * Counts down on the main thread and reports the elapsed fraction (0 to 1) to a ProgressListener,
 * for when animator animations are turned off on the device.
 */
public class AsyncCountDownTimer {

    private final long mMillisInFuture;
    private final CountDownTimer mTimer;
    private ProgressListener mListener;

    public AsyncCountDownTimer(final long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (mListener != null) {
                    // Elapsed share of the total: with 3000 ms in all and 750 ms left, (3000 -
                    // 750) / 3000 gives 0.75.
                    mListener.onProgress((mMillisInFuture - millisUntilFinished) / (float) mMillisInFuture);
                }
            }

            @Override
            public void onFinish() {
                if (mListener != null) {
                    mListener.onProgress(1f);
                    mListener.onEnd();
                }
            }
        };
    }

    /**
     * May be set or replaced at any time; events that arrive with no listener are skipped.
     */
    public void setListener(ProgressListener listener) {
        mListener = listener;
    }

    public void start() {
        if (mListener != null) {
            mListener.onStart();
        }
        mTimer.start();
    }

    public void cancel() {
        mTimer.cancel();
        if (mListener != null) {
            mListener.onCancel();
        }
    }
}
