/*
 * Supplies the location settings screen: getFragmentToPush asks LocationFragmentMvp.newInstance
 * for a fragment on each call, always passing true, and keeps no state.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews

import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationFragmentMvp
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

/**
 * The geo services location settings view.
 */

class GeoServicesSettings : BaseNativeView() {
    override fun getFragmentToPush(): AlarmFragment {
        return LocationFragmentMvp.newInstance(true)
    }
}
