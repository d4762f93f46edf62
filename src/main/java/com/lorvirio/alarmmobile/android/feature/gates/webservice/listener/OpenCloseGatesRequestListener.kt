/*
 * After the gate open/close request returns with a valid token, starts gate polling toward the
 * desired state. It passes the gate ids, the state, the inherited customer id and the calling
 * origin to the application's polling manager. Nothing else runs when the request finishes.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.listener

import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.OpenCloseGatesResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

class OpenCloseGatesRequestListener(request: BaseTokenRequest<OpenCloseGatesResponse>,
        application: AlarmApplication?, private val gateIds: ArrayList<Int>,
                                    private val desiredState: Int, private val comingFrom: String) : BaseModelRequestListener<OpenCloseGatesResponse>(request,
        application) {

    override fun notifyTokenValid(response: OpenCloseGatesResponse) {
        mApplication.uberPollingManager.startPollingGates(gateIds, desiredState, customerId, comingFrom)
    }

    override fun doRequestFinished() {}
}
