/*
 * Maps a battery-fault flag to an ok flag, then picks the ok or low status string from that ok
 * flag; no state is kept.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;

class CarBattery {

    String getBatteryStatusText(Context context, boolean specialIconShown) {
        return context.getString(specialIconShown ? R.string.car_battery_ok : R.string.car_battery_low);
    }

    boolean isBatteryVoltageOk(boolean hasBatteryFault) {
        return !hasBatteryFault;
    }
}
