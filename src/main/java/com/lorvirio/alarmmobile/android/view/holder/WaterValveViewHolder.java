/*
 * Configures the scene row for a water valve. The base constructor inflates
 * water_valve_buttons_layout into the content stub and collects two buttons, glyphs and labels,
 * with index 0 open and index 1 close. This matches the index order of WaterValveAdapterHelper's
 * colours.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.cpi.R;

public class WaterValveViewHolder extends ScenesViewHolder
{
    @Override
    protected int[] getButtonResourceIds()
    {
        return new int[]{R.id.open_button, R.id.close_button};
    }

    @Override
    protected int[] getButtonGlyphResourceIds()
    {
        return new int[]{R.id.open_button_glyph, R.id.close_button_glyph};
    }

    @Override
    protected int[] getButtonTextResourceIds()
    {
        return new int[]{R.id.open_button_text, R.id.close_button_text};
    }

    @Override
    protected int getInflateId()
    {
        return R.id.water_valve_buttons_layout;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.water_valve_buttons_layout;
    }

    public WaterValveViewHolder(LinearLayout shortcutWaterValveLayout)
    {
        super(shortcutWaterValveLayout);
    }
}
