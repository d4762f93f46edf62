/*
 * Reuses CommonAdapterHelper's device states and normal backgrounds, replacing only the
 * highlighted backgrounds and the colours; index 0 is open and index 1 is closed.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import com.lorvirio.alarmmobile.android.cpi.R;

public class WaterValveAdapterHelper extends CommonAdapterHelper
{
    @Override
    public int[] getButtonBackgroundOnResourceIds()
    {
        return new int[]{R.drawable.background_water_valve_button_left_highlighted,
                R.drawable.background_water_valve_button_right_highlighted};
    }

    @Override
    public int[] getButtonColors()
    {
        return new int[]{
                R.color.water_valve_open,
                R.color.water_valve_closed};
    }
}
