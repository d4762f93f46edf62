/*
 * Specializes the scenes view holder for garage door buttons by supplying the layout, its
 * container id, and parallel arrays of button, glyph and text view ids.
 */
package com.lorvirio.alarmmobile.android.feature.garage.ui.view.holder;

import android.widget.LinearLayout;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.view.holder.ScenesViewHolder;

public class GarageViewHolder extends ScenesViewHolder {

	public GarageViewHolder(LinearLayout gridLayout) {
		super(gridLayout);
	}
	
	protected int[] getButtonResourceIds(){
		// Index 0 is the open button and index 1 the close button; the glyph and text arrays below
		// keep the same order.
		return new int[] {R.id.garage_doors_open_button,
						  R.id.garage_doors_close_button};
	}
	
	protected int[] getButtonGlyphResourceIds(){
		return new int[] {R.id.garage_doors_open_button_glyph,
						  R.id.garage_doors_close_button_glyph};
	}
	
	protected int[] getButtonTextResourceIds(){
		return new int[] {R.id.garage_doors_open_button_text,
						  R.id.garage_doors_close_button_text};
	}
	
	protected int getInflateId(){
		return R.id.garage_doors_buttons_layout;
	}
	
	protected int getLayoutResource(){
		return R.layout.garage_buttons_layout;
	}
}
