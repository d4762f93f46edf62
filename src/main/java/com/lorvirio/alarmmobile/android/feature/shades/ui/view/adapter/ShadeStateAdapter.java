/*
 * Supplies one shade row with its state by reading the wrapped ShadePresentable. That state covers
 * the open or closed status, whether a slider is shown and its value, and the colors, backgrounds
 * and spoken descriptions of the two buttons. The row holder's update reads these values each time
 * it redraws.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.view.adapter;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.ShadePresentable;
import com.lorvirio.alarmmobile.android.view.SeekBarDeviceStateAdapter;

/**
 * An adapter for shades to handle logic about its states.
 */

public class ShadeStateAdapter extends SeekBarDeviceStateAdapter<ShadesRecyclerViewAdapter.ViewHolder, ShadePresentable> {
    public ShadeStateAdapter(ShadesRecyclerViewAdapter.ViewHolder viewHolder, ShadePresentable presentable, SeekBarChangeListener seekBarChangeListener) {
        super(viewHolder, null, presentable, seekBarChangeListener);
    }

    /**
     * getDeviceStatus must not be null, since unboxing a null throws NullPointerException; any
     * status other than 3 counts as not open.
     */
    public boolean isOpen() {
        // Status 3 is the open state.
        return mPresentable.getDeviceStatus().intValue() == 3;
    }

    @Override
    public boolean deviceHasSeekBar() {
        return mPresentable.hasSeekBar();
    }

    @Override
    public int getSeekBarValue() {
        return mPresentable.getSeekBarValue();
    }

    /**
     * The button getters pass straight through to the presentable, so their values change only
     * when it does.
     */
    public int getPositiveButtonBackgroundResource() {
        return mPresentable.getPositiveButtonBackgroundResource();
    }

    public int getPositiveButtonGlyphColor() {
        return mPresentable.getPositiveButtonGlyphColor();
    }

    public String getPositiveButtonContentDescription() {
        return mPresentable.getPositiveButtonContentDescription();
    }

    public int getNegativeButtonBackgroundResource() {
        return mPresentable.getNegativeButtonBackgroundResource();
    }

    public int getNegativeButtonGlyphColor() {
        return mPresentable.getNegativeButtonGlyphColor();
    }

    public String getNegativeButtonContentDescription() {
        return mPresentable.getNegativeButtonContentDescription();
    }
}
