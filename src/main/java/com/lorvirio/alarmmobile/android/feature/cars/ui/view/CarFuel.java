/*
 * Turns a fuel level into a count of filled eighths and into subtitle text for that count. The
 * level steps up one part per 12.5 units, and the text shows the count as a reduced fraction of
 * the tank, with separate strings for empty and full.
 */
package com.lorvirio.alarmmobile.android.feature.cars.ui.view;

import android.content.Context;

import com.lorvirio.alarmmobile.android.cpi.R;

class CarFuel {

    int getFilledParts(int fuelLevel) {
        int parts;
        // Zero and negatives give 0 parts; any level above 87.5, including over 100, gives 8. The
        // int is compared with the half steps as a double, so 13 gives 2 parts.
        if(fuelLevel <= 0) {
            parts = 0;
        } else if(fuelLevel <= 12.5) {
            parts = 1;
        } else if(fuelLevel <= 25) {
            parts = 2;
        } else if(fuelLevel <= 37.5) {
            parts = 3;
        } else if(fuelLevel <= 50) {
            parts = 4;
        } else if(fuelLevel <= 62.5) {
            parts = 5;
        } else if(fuelLevel <= 75) {
            parts = 6;
        } else if(fuelLevel <= 87.5) {
            parts = 7;
        } else {
            parts = 8;
        }
        return parts;
    }

    int getMaxFuelParts() {
        return 8;
    }

    String getFuelLevelText(Context context, int parts) {
        String text = "";
        int maxParts = getMaxFuelParts();
        switch(parts) {
            case 0:
                text = context.getString(R.string.car_fuel_low_tank);
                break;
            case 1:
            case 3:
            case 5:
            case 7:
                text = String.format(context.getString(R.string.car_fuel_tank_increments), parts, maxParts);
                break;
            case 2:
            case 6:
                // 2 and 6 reduce to quarters, so 6 parts becomes 3 of 4.
                text = String.format(context.getString(R.string.car_fuel_tank_increments), parts / 2, maxParts / 2);
                break;
            case 4:
                text = String.format(context.getString(R.string.car_fuel_tank_increments), 1, 2);
                break;
            case 8:
                text = context.getString(R.string.car_fuel_full_tank);
                break;
        }
        return text;
    }
}
