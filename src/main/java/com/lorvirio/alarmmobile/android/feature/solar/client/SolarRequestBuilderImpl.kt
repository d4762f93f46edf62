/*
 * Builds a GetSolarDataRequest for a customer id fixed at construction, so every call targets that
 * same id.
 */
package com.lorvirio.alarmmobile.android.feature.solar.client

import com.lorvirio.alarmmobile.android.feature.solar.webservices.request.GetSolarDataRequest

class SolarRequestBuilderImpl(private val selectedCustomerId: Int): SolarRequestBuilder {
    override fun buildRequest(): GetSolarDataRequest {
        return GetSolarDataRequest(selectedCustomerId)
    }
}
