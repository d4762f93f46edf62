/*
 * Frame layout that reports inactivity: while listening, a countdown on the main-thread handler
 * fires `TimeoutListener.onTimeout` once no touch has occurred for the configured time. Touch
 * events come in through the `TouchEventObserver` callback. A press cancels the countdown, and a
 * release or cancel restarts it. A press that nothing consumed, or destroying the view, fires the
 * timeout immediately. Firing clears both the listening and counting flags, so
 * `setListening(true)` is needed to track again.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.view.TouchEventObserver;

public class InactivityTrackingFrameLayout extends FrameLayout implements TouchEventObserver {
    private boolean mIsListening;
    private boolean mIsCountingDown;
    private TimeoutListener mTimeoutListener;
    private Handler mTimeoutHandler;
    private Runnable mTimeoutRunnable;
    private int mTimeoutMillis;

    public InactivityTrackingFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mIsListening = false;
        // Using the main looper means the timeout runs on the UI thread, like the touch callbacks.
        mTimeoutHandler = new Handler(Looper.getMainLooper());
        mTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                mIsListening = false;
                mIsCountingDown = false;
                if (mTimeoutListener != null) {
                    mTimeoutListener.onTimeout();
                }
            }
        };
    }

    public void setListening(final boolean listening) {
        mIsListening = listening;

        if (mIsListening) {
            startTrackingInactivity();
        } else {
            stopTrackingInactivity();
        }
    }

    @Override
    public void onTouchEvent(final MotionEvent event, final boolean touchEventConsumed) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mIsListening) {
                    stopTrackingInactivity();
                    // A tap that no view consumed counts as a tap outside the content and ends
                    // listening at once, calling the listener synchronously instead of waiting for
                    // the delay.
                    if (!touchEventConsumed) {
                        mTimeoutRunnable.run();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The countdown restarts only on release or cancel, so a held touch never times out.
                if (mIsListening) {
                    startTrackingInactivity();
                }
                break;
            default:
                // Other actions, such as moves, only cancel a running countdown; the next release
                // restarts it.
                if (mIsListening && mIsCountingDown) {
                    stopTrackingInactivity();
                }
                break;
        }
    }

    /**
     * Set this before `setListening(true)`, because the countdown reads `mTimeoutMillis` when it
     * starts, and until then it is 0, which would fire almost immediately.
     */
    public void setListener(final TimeoutListener listener, final int timeoutMillis) {
        mTimeoutListener = listener;
        mTimeoutMillis = timeoutMillis;
    }

    private void startTrackingInactivity() {
        mIsCountingDown = true;
        // Remove any pending run first so that at most one timeout is queued; each restart pushes
        // the deadline back by the full delay.
        mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
        mTimeoutHandler.postDelayed(mTimeoutRunnable, mTimeoutMillis);
    }

    private void stopTrackingInactivity() {
        mIsCountingDown = false;
        mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
    }

    public void onViewDestroyed() {
        if (mIsListening) {
            stopTrackingInactivity();
            // Fires the timeout synchronously on teardown so the listener still hears about the
            // end of listening.
            mTimeoutRunnable.run();
        }
    }

    @Override
    public View getView() {
        // Returns this layout as the view whose touch events are observed.
        return this;
    }

    public interface TimeoutListener {
        void onTimeout();
    }
}
