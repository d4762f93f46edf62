/*
 * Pushes a new ThermostatsFragment each time, using the push and optional stack clear in
 * BaseNativeView.transition.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews;

import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;

/**
 * A wrapper for the thermostat transition
 */
public class Thermostats extends BaseNativeView {
    @Override
    AlarmFragment getFragmentToPush() {
        return new ThermostatsFragment();
    }
}
