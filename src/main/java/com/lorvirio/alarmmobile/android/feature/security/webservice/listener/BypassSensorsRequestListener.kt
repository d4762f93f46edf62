/*
 * Starts bypass polling once a bypass-sensors request gets a response: the listener keeps the
 * sensor id lists it was built with and passes them, with the customer id, to the application's
 * polling manager.
 */
package com.lorvirio.alarmmobile.android.feature.security.webservice.listener

import com.lorvirio.alarmmobile.android.feature.security.webservice.request.BypassSensorsRequest
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.BypassSensorsResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener

class BypassSensorsRequestListener(request: BypassSensorsRequest, appInstance: AlarmApplication, private val sensorsToBypass: ArrayList<Int>, private val sensorsToUnbypass: ArrayList<Int>) : BaseModelRequestListener<BypassSensorsResponse>(request, appInstance){
    /**
     * The response model is not read; only the lists given at construction decide what is polled.
     */
    override fun notifyTokenValid(model: BypassSensorsResponse) {
        mApplication.uberPollingManager.startPollingBypass(sensorsToBypass, sensorsToUnbypass, customerId)
    }
}
