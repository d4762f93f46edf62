/*
 * Supplies the cars screen for the car group whose id is fixed at construction.
 */
package com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews

import com.lorvirio.alarmmobile.android.feature.cars.ui.fragment.CarsFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

/**
 * The car device setting views.
 */

class CarSettings(private val carGroupId: Int) : BaseNativeView() {
    override fun getFragmentToPush(): AlarmFragment {
        // The factory takes the id as text, so group 7 is passed as "7".
        return CarsFragment.newInstance(carGroupId.toString(), true)
    }

}
