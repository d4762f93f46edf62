package com.lorvirio.alarmmobile.android.view;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.DevicePresentable;

/**
 * View for a device controlled by a seek bar.
 */
public interface SeekBarDeviceView<D extends DevicePresentable> extends PollingView, AdapterView<DevicePresentableStateAdapter>
{
    /**
     * The adapter installs this listener from its constructor.
     */
    void setSeekBarChangeListener(SeekBarDeviceStateAdapter.SeekBarChangeListener<D> seekBarChangeListener);
}
