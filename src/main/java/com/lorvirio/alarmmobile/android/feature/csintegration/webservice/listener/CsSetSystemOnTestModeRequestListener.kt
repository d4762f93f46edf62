package com.lorvirio.alarmmobile.android.feature.csintegration.webservice.listener

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCsAccountTestModeOptionsResponse
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetSystemOnTestRequest
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetSystemOnTestResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener

class CsSetSystemOnTestModeRequestListener(
        request: SetSystemOnTestRequest,
        private val alarmApplication: AlarmApplication)
    : BaseModelRequestListener<SetSystemOnTestResponse>(request, alarmApplication) {

    /**
     * The cache is updated before super is called, so anything notified there already sees the new
     * state.
     */
    override fun notifyTokenValid(response: SetSystemOnTestResponse?) {
        if (response != null) {
            updateGetCachedResponse(response)
        }

        super.notifyTokenValid(response)
    }

    private fun updateGetCachedResponse(response: SetSystemOnTestResponse) {
        // Set the values from this response onto the cached GetCsAccountTestModeOptionsResponse response object
        // (note that there will be no cached object unless user goes to Service and Support page so we have to deal
        // with it in case it's null)
        val cachedResponse = alarmApplication.getCachedResponse(GetCsAccountTestModeOptionsResponse::class.java)
        // onTest is derived from onTestUntil instead of read from the response: a non-empty end
        // time means on test, "" means off.
        cachedResponse?.onTestUntil = response.onTestUntil
        cachedResponse?.onTest = response.onTestUntil.isNotEmpty()
    }
}
