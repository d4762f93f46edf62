/*
 * Mutable holder for the test-mode options reply. Its parser fills it in, and the set-test
 * listener later overwrites onTest and onTestUntil on the cached copy.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice

import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse

open class GetCsAccountTestModeOptionsResponse(var onTest: Boolean = false,
                                               var onTestUntil: String? = null,
                                               var optionDurationsHours: ArrayList<Int>? = null) : BaseCentralStationResponse()
