/*
 * Binds a shade row by reusing the lights row layout and its view IDs, so a shade row has the
 * light row's glyph, name, seek bar and two buttons. The constructor lets ScenesViewHolder set up
 * first, then looks up the row's own views and swaps in shade icons. The overridden getters tell
 * the base class which layout, inflate target, and button and glyph view IDs to use.
 */
package com.lorvirio.alarmmobile.android.feature.shades.ui.view.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder;

public class ShadesViewHolder extends ScenesViewHolder
{
	public ImageView mShadeGlyph;
	public TextView mShadeName;
	public TextView mShadeNameCenter;
	public SeekBar mSeekBar;
	public TextView mSeekBarLabel;
	public View mShadeGlyphFrame;

	public ShadesViewHolder(LinearLayout layout)
	{
		// Java requires this call first. mmButtonGlyphs, used below, is an inherited field, and
		// its indices 0 and 1 follow the order of getButtonGlyphResourceIds.
		super(layout);

		mShadeGlyph = (ImageView) layout.findViewById(R.id.light_row_light_glyph);
		mShadeGlyphFrame = layout.findViewById(R.id.light_row_light_glyph_frame);
		mShadeName = (TextView) layout.findViewById(R.id.light_row_light_name);
		mShadeNameCenter = (TextView) layout.findViewById(R.id.light_row_light_name_center);
		mSeekBar = (SeekBar) layout.findViewById(R.id.light_row_light_dimmer);
		mSeekBarLabel = (TextView) layout.findViewById(R.id.light_row_light_dimmer_label);
		
		mShadeGlyph.setImageResource(R.drawable.icn_shades_closed);
		// Glyph 0 belongs to the off button ID and gets the closed icon; glyph 1 belongs to the on
		// button ID and gets the open icon.
		mmButtonGlyphs[0].setImageResource(R.drawable.icn_shades_closed);
		mmButtonGlyphs[1].setImageResource(R.drawable.icn_shades_open);
	}

	@Override
	protected int[] getButtonResourceIds()
	{
		return new int[] { R.id.light_row_light_off_button, R.id.light_row_light_on_button };
	}

	@Override
	protected int[] getButtonGlyphResourceIds()
	{
		return new int[] { R.id.light_row_light_off_button_glyph, R.id.light_row_light_on_button_glyph };
	}

	@Override
	protected int[] getButtonTextResourceIds()
	{
		// Shade buttons supply no text view IDs, only backgrounds and glyphs.
		return new int[] {};
	}

	@Override
	protected int getLayoutResource()
	{
		return R.layout.lights_row;
	}

	@Override
	protected int getInflateId()
	{
		return R.id.light_options_linear_layout;
	}
}
