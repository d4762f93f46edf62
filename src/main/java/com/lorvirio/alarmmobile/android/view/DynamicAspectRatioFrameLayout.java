/*
 * Frame layout whose measured size is worked out by an AspectRatioViewDelegate and which can undo
 * scaling and movement. Changing the aspect ratio remeasures, redraws and resets scale and
 * position. Every reset tells the registered scale listeners that the scale is back to 1.
 */
package com.lorvirio.alarmmobile.android.view;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lorvirio.alarmmobile.android.feature.video.common.listener.OnScaleChangedListener;

import java.util.HashSet;
import java.util.Set;

public class DynamicAspectRatioFrameLayout extends FrameLayout {

    private AspectRatioViewDelegate mAspectRatioViewDelegate;
    private Set<OnScaleChangedListener> mOnScaleChangedListenersSet;

    public DynamicAspectRatioFrameLayout(Context context) {
        super(context);
        init();
    }

    public DynamicAspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mAspectRatioViewDelegate = new AspectRatioViewDelegate();
        mOnScaleChangedListenersSet = new HashSet<>();
    }

    public void resetScaleAndPosition() {
        setScaleX(1);
        setScaleY(1);
        // Setting X to the layout left and Y to the layout top cancels any translation; the pivot
        // moves to the center, for example width 301 gives pivot 150 through integer division.
        setX(getLeft());
        setY(getTop());
        setPivotX(getWidth() / 2);
        setPivotY(getHeight() / 2);

        notifyScaleChangedListeners(1);
    }

    public void updateAspectRatio(float newAspectRatio) {
        mAspectRatioViewDelegate.updateAspectRatio(newAspectRatio);
        requestLayout();
        invalidate();

        resetScaleAndPosition();
    }

    private void notifyScaleChangedListeners(float scale) {
        for (OnScaleChangedListener listener : mOnScaleChangedListenersSet) {
            listener.onScaleChanged(scale);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The delegate turns the incoming measure specs into new ones, returned as a Point with x
        // for width and y for height.
        Point point = mAspectRatioViewDelegate.onMeasure(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(point.x, point.y);
    }

    public void addOnScaleChangedListener(OnScaleChangedListener onScaleChangedListener) {
        // Listeners are kept in a HashSet, so adding the same one twice registers it once; no
        // method removes them.
        mOnScaleChangedListenersSet.add(onScaleChangedListener);
    }
}
