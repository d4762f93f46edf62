/*
 * Builds a two-slot table of garage button resources from the given context, with slot 0 holding
 * the open button and slot 1 the close button. Each tuple bundles two icons, an enabled and a
 * disabled color, a label, an integer, and enabled and disabled text colors. All colors and
 * strings are resolved once, when the collection is constructed.
 */
package com.lorvirio.alarmmobile.android.feature.garage.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.ButtonResourceCollection;

public class GarageButtonResourcesCollection extends ButtonResourceCollection {
	public GarageButtonResourcesCollection(Context context) {
		// Capacity 2 matches the two slots filled below, indices 0 and 1.
		super(2);
		CommandControlResTuple resTuple;
		
		// OPEN
		resTuple = new CommandControlResTuple(R.drawable.icn_garage_open,
											  R.drawable.icn_garage_open_hd_alias,
											  context.getResources().getColor(R.color.garage_open),
											  context.getResources().getColor(R.color.garage_disabled_color),
											  context.getResources().getString(R.string.open),
											  0,
											  context.getResources().getColor(R.color.garage_button_open_text_color),
											  context.getResources().getColor(R.color.garage_button_disabled_text_color));
		// The same local is reused for the closed tuple; each tuple is stored before the variable
		// is reassigned.
		putResTuple(0, resTuple);
		
		// CLOSED
		resTuple = new CommandControlResTuple(R.drawable.icn_garage_closed, 
											  R.drawable.icn_garage_closed_hd_alias,
											  context.getResources().getColor(R.color.garage_closed),
											  context.getResources().getColor(R.color.garage_disabled_color),
											  context.getResources().getString(R.string.close),
											  2,
											  context.getResources().getColor(R.color.garage_button_closed_text_color),
											  context.getResources().getColor(R.color.garage_button_disabled_text_color));
		putResTuple(1, resTuple);
	}

}
