package com.lorvirio.alarmmobile.android.feature.cars.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.feature.security.util.ArmingStateItemResourcesCollection;

/**
 * Resources for the arming state of a car's alarm. A car reports the same arming states as a
 * security system (armed away/stay/night, disarmed, unknown), so it shows the same icons, colors
 * and texts.
 */
public class CarArmingItemResourcesCollection extends ArmingStateItemResourcesCollection {

    public CarArmingItemResourcesCollection(Context context) {
        super(context);
    }
}
