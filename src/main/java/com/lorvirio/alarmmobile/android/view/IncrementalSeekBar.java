/*
 * Seek bar that turns a tap into a fixed step. It installs its own listener on the base class,
 * forwards every event to the caller's listener, and counts progress changes between the start and
 * stop of a touch. When a touch ends after at most one change, progress moves from its starting
 * value by exactly one increment (a percentage of max) in the direction of the tap. If the tap
 * moved less than one increment, progress returns to the start.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lorvirio.alarmmobile.android.R;

public class IncrementalSeekBar extends BrandedSeekBar {
    private OnSeekBarChangeListener mOnSeekBarChangeListener;
    /**
     * Step size as a percent of max; the styled attribute may replace it only with a value from 1
     * to 100.
     */
    private int mIncrementPercent = 5;
    private int mProgressUpdates;
    private int mPreviousProgress;

    public IncrementalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    /**
     * Only stores the listener; the base class keeps the internal one set in init, which calls
     * this one.
     */
    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        mOnSeekBarChangeListener = onSeekBarChangeListener;
    }

    private void init(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.IncrementalSeekBar);
            int n = a.getIndexCount();
            for (int i = 0; i < n; i++) {
                int attr = a.getIndex(i);

                switch (attr) {
                    case 0: // increment percent attribute
                        int incrementPercent = a.getInt(attr, mIncrementPercent);
                        if (incrementPercent > 0 && incrementPercent <= 100) {
                            mIncrementPercent = incrementPercent;
                        }
                        break;
                }
            }
            a.recycle();
        }

        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mProgressUpdates++;
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mProgressUpdates = 0;
                mPreviousProgress = getProgress();
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStartTrackingTouch(seekBar);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only apply incremental progress if the user made a small number of progress updates.
                if (mProgressUpdates <= 1) {
                    // With max 100 and 5 percent the increment is 5. From 40, a tap to 42 returns
                    // to 40, a tap to 70 lands on 45 and a tap to 10 lands on 35, always kept
                    // within 0 and max.
                    int increment = (int) (getMax() * mIncrementPercent / 100f);
                    if (Math.abs(getProgress() - mPreviousProgress) < increment) {
                        setProgress(mPreviousProgress);
                    } else if (getProgress() - mPreviousProgress > 0) {
                        setProgress(Math.min(mPreviousProgress + increment, getMax()));
                    } else {
                        setProgress(Math.max(mPreviousProgress - increment, 0));
                    }
                }

                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(seekBar);
                }
            }
        });
    }
}
