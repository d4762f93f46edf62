/*
 * Delivers only the last of a burst of values to a listener, one minimum interval after the
 * burst's final call. debounce records the value and call time, posts the shared task on the
 * MVPHandler, and cancels the earlier post when calls come closer together than the interval. The
 * task and toggleDebounce both hand the pending value to onDebounced and then clear it.
 */
package com.lorvirio.alarmmobile.android.util;

public class Debouncer<T> {

    public interface DebouncerListener<T> {
        void onDebounceValueScheduled(T value);
        void onDebounced(T value);
    }

    private final MVPHandler mHandler;
    private final DebouncerListener<T> mDebouncerListener;
    private final long mMinimumInterval;
    /**
     * Pending value; null means nothing is waiting, which hasValueScheduled and
     * execOnDebounceCallback both rely on.
     */
    private T mLastValue;

    private long mCurrentTime;
    private long mPreviousTime;

    private final Runnable mDebouncingTask;

    public Debouncer(MVPHandler mHandler, DebouncerListener<T> listener,
                     long minimumInterval){

        this.mHandler = mHandler;
        this.mMinimumInterval = minimumInterval;
        this.mLastValue = null;
        this.mCurrentTime = 0;
        this.mPreviousTime = 0;
        this.mDebouncerListener = listener;

        this.mDebouncingTask = new Runnable() {
            @Override
            public void run() {
                execOnDebounceCallback();
            }
        };
    }

    public void debounce(T newValue) {
        if(newValue == null) {
            return;
        }

        mLastValue = newValue;

        mPreviousTime = mCurrentTime;
        mCurrentTime = System.currentTimeMillis();

        if (mDebouncerListener != null) {
            mDebouncerListener.onDebounceValueScheduled(mLastValue);
        }

        // With a 300 ms interval, calls at t=0 and t=100 give a gap of 100, so the first post is
        // removed and a new one fires at t=400 with the second value. mPreviousTime starts at 0,
        // so the first call never cancels.
        if ((mCurrentTime - mPreviousTime) < mMinimumInterval) {
            cancel();
        }

        mHandler.postDelayed(mDebouncingTask, mMinimumInterval);
    }

    public void cancel(){
        mHandler.removeCallbacks(mDebouncingTask);
    }

    /**
     * Executes the pending value immediately if one is scheduled, otherwise schedules the new value.
     */
    public void toggleDebounce(T newValue) {
        if (hasValueScheduled()) {
            execOnDebounceCallback();
        } else {
            debounce(newValue);
        }
    }

    private boolean hasValueScheduled() {
        return mLastValue != null;
    }

    /**
     * Also reached from a post that toggleDebounce did not cancel; after an immediate delivery the
     * value is null, so that later run returns without a second callback. The value is cleared
     * only when a listener exists.
     */
    private void execOnDebounceCallback() {
        if (mLastValue == null) {
            return;
        }

        if (mDebouncerListener != null) {
            mDebouncerListener.onDebounced(mLastValue);
            mLastValue = null;
        }
    }
}
