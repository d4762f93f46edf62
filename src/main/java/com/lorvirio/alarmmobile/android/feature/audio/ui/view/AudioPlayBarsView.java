/*
 * Shows the vu-meter bar animation as playing or paused. The initial playing state is read from
 * the library's styled attributes, and `show` moves the meter between running and stopped.
 */
package com.lorvirio.alarmmobile.android.feature.audio.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import io.gresse.hugo.vumeterlibrary.R$styleable;
import io.gresse.hugo.vumeterlibrary.VuMeterView;

public class AudioPlayBarsView extends VuMeterView {
    private boolean mIsPlaying;

    public AudioPlayBarsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    private void init(final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R$styleable.vumeter_VuMeterView, defStyleAttr, 0);
        // attribute index 4 holds the "stopped" flag
        mIsPlaying = !a.getBoolean(4, false);
        a.recycle();
    }

    /**
     * Show play or pause animation.
     */
    public void show(final boolean isPlaying) {
        // Compare before overwriting the flag, because the stop branch needs to know whether the
        // state actually changed.
        final boolean updateView = mIsPlaying != isPlaying;
        mIsPlaying = isPlaying;

        // `resume` runs on every call with `true`, even when the meter is already playing. `stop`
        // runs only on a change from playing to paused, so repeated pause calls do not restart the
        // stop animation.
        if (mIsPlaying) {
            resume(true);
        } else if (updateView) {
             stop(true);
        }
    }
}
