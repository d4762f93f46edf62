/*
 * Starts polling of the water meters named in waterMeterIds once a water list request comes back
 * with a valid token. The polling manager is reached through mApplication, and customerId is also
 * not declared in this class.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.listener

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

class GetWaterListRequestListener
    (
    request: BaseTokenRequest<GetWaterListResponse>,
    application: AlarmApplication,
    private val waterMeterIds: ArrayList<Int>,
    private val comingFrom: String
) : BaseModelRequestListener<GetWaterListResponse>(request, application) {

    // The response is not read here. Only the meter ids and the comingFrom tag given at
    // construction are passed on, along with the customer id.
    override fun notifyTokenValid(response: GetWaterListResponse) {
        mApplication.uberPollingManager.startPollingWaterMeters(waterMeterIds, customerId, comingFrom)
    }
}
