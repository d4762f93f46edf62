/*
 * Reply to the set-test call. The listener treats an empty onTestUntil, which is the default, as
 * not on test.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.webservice

import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse

open class SetSystemOnTestResponse(var onTestUntil: String = "") : BaseCentralStationResponse()
