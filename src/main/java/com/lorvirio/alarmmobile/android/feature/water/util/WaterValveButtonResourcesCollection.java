package com.lorvirio.alarmmobile.android.feature.water.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;
import com.lorvirio.alarmmobile.android.util.CommandControlResTuple;
import com.lorvirio.alarmmobile.android.util.collection.ButtonResourceCollection;

/**
 * The open and close buttons of the water valve screen. The state values tie each button to the
 * valve state it cannot be pressed in: open (0) is disabled while the valve is open, close (2)
 * while it is closed.
 */
public class WaterValveButtonResourcesCollection extends ButtonResourceCollection {
	public WaterValveButtonResourcesCollection(Context context) {
		super(2);
		CommandControlResTuple resTuple;

		// OPEN
		resTuple = new CommandControlResTuple(R.drawable.icn_water_valve_open,
											  R.drawable.icn_water_valve_open_hd,
											  context.getResources().getColor(R.color.water_valve_open),
											  context.getResources().getColor(R.color.water_valve_unknown),
											  context.getResources().getString(R.string.water_valve_open),
											  0,
											  context.getResources().getColor(R.color.white),
											  context.getResources().getColor(R.color.white));
		putResTuple(0, resTuple);

		// CLOSED
		resTuple = new CommandControlResTuple(R.drawable.icn_water_valve_closed,
											  R.drawable.icn_water_valve_closed_hd,
											  context.getResources().getColor(R.color.water_valve_closed),
											  context.getResources().getColor(R.color.water_valve_unknown),
											  context.getResources().getString(R.string.water_valve_close),
											  2,
											  context.getResources().getColor(R.color.white),
											  context.getResources().getColor(R.color.white));
		putResTuple(1, resTuple);
	}
}
