/*
 * Supplies the light-specific drawables, colours and device states for the two buttons of a scene
 * edit row, as four parallel arrays. Index 0 of each array is the off entry and index 1 is the on
 * entry, so the four arrays must keep the same order.
 */
package com.lorvirio.alarmmobile.android.feature.lights.ui.view.holder;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.holder.ScenesEditDeviceAdapterHelper;

public class LightsAdapterHelper extends ScenesEditDeviceAdapterHelper {


    @Override
    public int[] getButtonBackgroundOnResourceIds() {
        return new int[]{R.drawable.background_lights_off_button_pressed, R.drawable.background_lights_on_button_pressed};
    }

    @Override
    public int[] getButtonBackgroundOffResourceIds() {
        return new int[]{R.drawable.background_lights_off_button, R.drawable.background_lights_on_button};
    }

    @Override
    public int[] getButtonColors() {
        return new int[]{R.color.lights_off, R.color.lights_on};
    }

    @Override
    public int[] getButtonDeviceStates() {
        return new int[]{
                2, // light off
                3 // light on
        };
    }
}
