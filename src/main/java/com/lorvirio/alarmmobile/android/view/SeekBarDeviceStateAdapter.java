/*
 * Base adapter for device views that have a seek bar: it ties an Integer-valued device presentable
 * to its view and connects the view's seek bar events to a listener supplied by the caller. Its
 * seek bar queries return default answers (no seek bar, value -1, no coloured seek bar, colour
 * -1), and subclasses can override them.
 */
package com.lorvirio.alarmmobile.android.view;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;

/**
 * Adapter for a device view with a seek bar.
 */
public abstract class SeekBarDeviceStateAdapter<V extends SeekBarDeviceView, D extends DevicePresentable<Integer>> extends DevicePresentableStateAdapter<V, D, Integer>
{
    protected SeekBarDeviceStateAdapter(V view, UberPollingManager pollingManager, D devicePresentable, SeekBarChangeListener seekBarChangeListener)
    {
        super(view, devicePresentable);
        // The listener is attached in the constructor, so seek bar changes, touch release and the
        // negative and positive button clicks reach it from the moment the adapter exists.
        view.setSeekBarChangeListener(seekBarChangeListener);
    }

    public boolean deviceHasSeekBar()
    {
        return false;
    }

    public int getSeekBarValue()
    {
        return -1;
    }

    public boolean hasColoredSeekbar()
    {
        return false;
    }

    public int getSeekBarColor()
    {
        return -1;
    }

    /**
     * Every callback receives the presentable together with the current seek bar value.
     */
    public interface SeekBarChangeListener<D extends DevicePresentable>
    {
        void seekBarChanged(D presentable, int value);
        void onStopTrackingTouch(D presentable, int value);
        void onNegativeButtonClicked(D presentable, int seekBarValue);
        void onPositiveButtonClicked(D presentable, int seekBarValue);
    }
}
