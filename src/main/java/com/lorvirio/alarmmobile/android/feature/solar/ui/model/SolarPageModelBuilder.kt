/*
 * Turns a solar web service response into the ordered list of tab models.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui.model

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.GetSolarDataResponse

interface SolarPageModelBuilder {

    fun buildPages(solarDataResponse: GetSolarDataResponse): List<SolarPageModel>
}
