/*
 * Implements the test-mode client by queueing request objects through the inherited
 * queueBaseModelRequest. Only the set call gets its own listener, built from the request and the
 * application. isUpdateRelevant matches only the two request types this client sends.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.client

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCsAccountTestModeOptionsRequest
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetSystemOnTestRequest
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.listener.CsSetSystemOnTestModeRequestListener
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class CsSystemTestModeClientImpl(alarmApplication: AlarmApplication,
                                 processor: IRequestProcessor?,
                                 listener: AlarmClient.AlarmClientListener?)
    : AlarmClientImpl(alarmApplication, processor, listener), CsSystemTestModeClient {

    override fun doGetCSAccountTestModeOptionsRequest(accountId: Int) {
        queueBaseModelRequest(GetCsAccountTestModeOptionsRequest(accountId))
    }

    /**
     * This override carries no default of its own. A caller that omits option still gets the
     * interface's default of 0.
     */
    override fun doSetSystemOnTestRequest(accountId: Int, onTest: Boolean, option: Int) {
        val request = SetSystemOnTestRequest(accountId, onTest, option)
        // The listener gets the same request instance that is queued, along with the inherited
        // mAlarmApplication.
        queueBaseModelRequest(request, CsSetSystemOnTestModeRequestListener(request, mAlarmApplication))
    }

    /**
     * Returns true only for the two request types whose canonical names are listed here. Any other
     * name returns false, and so does null.
     */
    override fun isUpdateRelevant(s: String?): Boolean {
        return s == GetCsAccountTestModeOptionsRequest::class.java.canonicalName
                || s == SetSystemOnTestRequest::class.java.canonicalName
    }
}
