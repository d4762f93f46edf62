/*
 * Custom view that owns a FuelLevelDrawable; setFuelParts stores the counts and invalidates, and
 * onDraw pushes them into the drawable before drawing it.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public class FuelLevelView extends View {

    private FuelLevelDrawable mDrawable;
    /**
     * Both counts stay 0 until setFuelParts is called, so a first draw replaces the drawable's own
     * defaults with 0 and paints nothing.
     */
    private int mFilledFuelParts;
    private int mMaxFuelParts;

    public FuelLevelView(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        mDrawable = new FuelLevelDrawable(context);
    }

    @Override
    protected void onDraw(@NonNull final Canvas canvas) {
        mDrawable.setFuelLevelParts(mFilledFuelParts, mMaxFuelParts);
        mDrawable.draw(canvas);
    }

    public void setFuelParts(int filledFuelParts, int maxFuelParts) {
        mFilledFuelParts = filledFuelParts;
        mMaxFuelParts = maxFuelParts;
        this.invalidate();
    }
}
