package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * A thin horizontal bar that runs while a request or a command is in progress, and is hidden
 * otherwise.
 */
public class IndeterminateProgressBarView extends ProgressBar {

    public IndeterminateProgressBarView(Context context) {
        this(context, null);
    }

    public IndeterminateProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
        setVisibility(View.INVISIBLE);
    }

    /**
     * @param showProgress true shows the bar running; false hides it, the same as stopAnimation
     */
    public void startAnimation(boolean showProgress) {
        if (showProgress) {
            setVisibility(View.VISIBLE);
        } else {
            stopAnimation();
        }
    }

    public void stopAnimation() {
        setVisibility(View.INVISIBLE);
    }
}
