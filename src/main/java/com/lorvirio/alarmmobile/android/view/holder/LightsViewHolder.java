/*
 * Holds the views of a light row. The base constructor inflates lights_row into the content stub
 * and collects off and on buttons with their glyphs, with index 0 off and index 1 on. Lights have
 * no button labels, so the empty text array leaves mmButtonTexts null. The constructor then caches
 * the name, dimmer and badge views.
 */
package com.lorvirio.alarmmobile.android.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;

public class LightsViewHolder extends ScenesViewHolder
{
    public View mmLightGlyphFrame;
    public View mmLightColorBadge;
    public TextView mmLightName;
    public TextView mmLightNameCenter;
    public SeekBar mmDimmer;
    public TextView mmDimmerLabel;

    @Override
    protected int[] getButtonResourceIds()
    {
        return new int[]{R.id.light_row_light_off_button,
                R.id.light_row_light_on_button};
    }

    @Override
    protected int[] getButtonGlyphResourceIds()
    {
        return new int[]{R.id.light_row_light_off_button_glyph,
                R.id.light_row_light_on_button_glyph};
    }

    @Override
    protected int[] getButtonTextResourceIds()
    {
        // Must be empty rather than null, because the base constructor reads its length.
        return new int[0];
    }

    @Override
    protected int getInflateId()
    {
        return R.id.light_options_linear_layout;
    }

    @Override
    protected int getLayoutResource()
    {
        return R.layout.lights_row;
    }

    /**
     * These lookups run after the base constructor has inflated the content stub, so they search
     * the fully built row.
     */
    public LightsViewHolder(LinearLayout lightsRow)
    {
        super(lightsRow);

        ImageView LightsGlyph = lightsRow.findViewById(R.id.light_row_light_glyph);
        mmLightGlyphFrame = lightsRow.findViewById(R.id.light_row_light_glyph_frame);
        mmLightColorBadge = lightsRow.findViewById(R.id.light_row_light_color_badge);
        mmLightName = lightsRow.findViewById(R.id.light_row_light_name);
        mmLightNameCenter = lightsRow.findViewById(R.id.light_row_light_name_center);
        mmDimmer = lightsRow.findViewById(R.id.light_row_light_dimmer);
        mmDimmerLabel = lightsRow.findViewById(R.id.light_row_light_dimmer_label);
    }
}
