/*
 * Sends ButterflyMX intercom analytics events and tags each one with the feature label and the
 * screen location given at construction.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.utils

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions

class IntercomAnalyticsLogger(private val location: String) {

    private val feature = "BMX"

    fun logLinkBMXAccount() {
        ADCAnalyticsUtilsActions.feature(feature, location, "Link_BMX_Account")
    }

    fun logBuzzOpenPressed() {
        ADCAnalyticsUtilsActions.feature(feature, location, "Buzz Open")
    }
}
