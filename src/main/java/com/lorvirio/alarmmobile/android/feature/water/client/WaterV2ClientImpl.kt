/*
 * Sends water valve open or close commands through the shared alarm client machinery, and marks
 * only water list results as relevant updates. A valve call wraps the single meter id in a list,
 * builds one request and queues it. The listener queued with it carries the same values plus the
 * caller's origin.
 */
package com.lorvirio.alarmmobile.android.feature.water.client

import com.lorvirio.alarmmobile.android.feature.water.webservice.request.GetWaterListRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.OpenCloseWaterValvesRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.OpenCloseWaterValvesRequest
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

@Suppress("LongParameterList")
class WaterV2ClientImpl(
    application: AlarmApplication,
    requestProcessor: IRequestProcessor,
    listener: AlarmClient.AlarmClientListener
) : AlarmClientImpl(application, requestProcessor, listener), WaterV2Client {

    /**
     * Compares against the water list request's canonical name, so results of any other request
     * class return false.
     */
    override fun isUpdateRelevant(className: String): Boolean = className == GetWaterListRequest::class.java.canonicalName

    override fun openCloseWaterMeterValve(accountId: Int, meterId: Int, valveId: Int, open: Boolean, comingFrom: String) {
        // Both the request and the listener take a list, so the one meter id is placed in a new
        // list that both of them share.
        val meterIds = ArrayList<Int>()
        meterIds.add(meterId)

        val request =
            OpenCloseWaterValvesRequest(accountId, meterIds, valveId, open)
        // mAlarmApplication comes from the base class. The listener receives the same meterIds
        // list and valveId as the request.
        queueBaseModelRequest(request, OpenCloseWaterValvesRequestListener(
                request,
                mAlarmApplication,
                meterIds,
                valveId,
                comingFrom
            )
        )
    }
}
