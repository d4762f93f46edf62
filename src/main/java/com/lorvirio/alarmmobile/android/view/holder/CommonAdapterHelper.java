/*
 * Supplies the settings for two-button scene cards as parallel arrays: a device state, highlighted
 * and normal left/right backgrounds, and a colour. Each index describes one button.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import com.lorvirio.alarmmobile.android.cpi.R;

public class CommonAdapterHelper extends ScenesEditDeviceAdapterHelper
{
    /**
     * Each value sits at the same index as its button's backgrounds and colour.
     */
    public int[] getButtonDeviceStates()
    {
        return new int[]{3, 2};
    }

    @Override
    public int[] getButtonBackgroundOnResourceIds()
    {
        return new int[]{R.drawable.background_locks_button_left_highlighted,
                         R.drawable.background_locks_button_right_highlighted};
    }

    @Override
    public int[] getButtonBackgroundOffResourceIds()
    {
        return new int[]{R.drawable.background_button_left,
                         R.drawable.background_button_right};
    }

    @Override
    public int[] getButtonColors()
    {
        return new int[]{
                R.color.lock_unlocked,
                R.color.lock_locked};
    }
}
