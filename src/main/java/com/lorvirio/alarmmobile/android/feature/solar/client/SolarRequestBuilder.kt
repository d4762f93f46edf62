package com.lorvirio.alarmmobile.android.feature.solar.client

import com.lorvirio.alarmmobile.android.feature.solar.webservices.request.GetSolarDataRequest

/**
 * Builder for creating a solar request
 */
interface SolarRequestBuilder {
    /**
     * Returns the request to queue for the solar data.
     */
    fun buildRequest(): GetSolarDataRequest
}
