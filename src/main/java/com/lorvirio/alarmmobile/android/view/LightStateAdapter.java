/*
 * Adapts a light's presentable for a slider device view. Status and status text pass straight
 * through from the presentable, and the slider appears only when the presentable has a light item
 * that says a dimmer should show. The coloured-slider flag follows the same test, and this adapter
 * never reports itself as polling.
 */
package com.lorvirio.alarmmobile.android.view;

import com.lorvirio.alarmmobile.android.feature.dashboard.ui.presentable.LightPresentable;
import com.lorvirio.alarmmobile.android.feature.lights.webservice.response.LightItem;
import com.lorvirio.alarmmobile.android.manager.UberPollingManager;

public class LightStateAdapter extends SeekBarDeviceStateAdapter<LightSeekBarDeviceViewImpl, LightPresentable> {

    public LightStateAdapter(LightSeekBarDeviceViewImpl view,
                             UberPollingManager pollingManager,
                             LightPresentable presentable,
                             SeekBarChangeListener listener) {
        super(view, pollingManager, presentable, listener);
    }

    @Override
    public Integer getDeviceStatus() {
        return mPresentable.getDeviceStatus();
    }

    @Override
    public String getDeviceStatusText() {
        return mPresentable.getDeviceStatusDescription();
    }

    @Override
    public boolean isPolling() {
        // Always false, for every light, whatever the presentable holds.
        return false;
    }

    @Override
    public boolean deviceHasSeekBar() {
        LightItem item = getLightItem();
        // A missing item means no slider, so the view never asks a null item for its level.
        return item != null && item.shouldShowDimmerIfSupported();
    }

    @Override
    public int getSeekBarValue() {
        // A light level of 99 is shown as full (100) on the slider.
        LightItem item = getLightItem();
        // No item (as deviceHasSeekBar allows) gives 0.
        if (item == null) {
            return 0;
        }
        // Any other level passes through unchanged, so 50 shows as 50 and 100 stays 100.
        return (item.getLightLevel() == 99) ? 100 : item.getLightLevel();
    }

    @Override
    public boolean hasColoredSeekbar() {
        // Tied to the slider test, so a seek bar colour is only used when a slider is shown.
        return deviceHasSeekBar();
    }

    @Override
    public int getSeekBarColor() {
        return mPresentable.getSeekbarColor();
    }

    private LightItem getLightItem() {
        return mPresentable.getItem();
    }
}
