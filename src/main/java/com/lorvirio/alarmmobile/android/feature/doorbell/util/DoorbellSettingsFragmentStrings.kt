/*
 * Holds on and off labels for the indoor and outdoor chimes.
 */
package com.lorvirio.alarmmobile.android.feature.doorbell.util

data class DoorbellSettingsFragmentStrings(val indoorChimeOn: String, val indoorChimeOff: String,
                                      val outdoorChimeOn: String, val outdoorChimeOff: String)
