/*
 * Builds the menu's web-service requests and hands them to the queue inherited from
 * AlarmClientImpl, taking the selected customer from the application.
 */
package com.lorvirio.alarmmobile.android.menu.client

import android.os.Bundle
import com.lorvirio.alarmmobile.android.businessobject.PromptTypeEnum
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.request.GetSystemGroupMenuRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.ReviewAppRequest
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class MenuClientImpl(
    application: AlarmApplication,
    requestProcessor: IRequestProcessor,
    listener: AlarmClient.AlarmClientListener,
) : AlarmClientImpl(application, requestProcessor, listener), MenuClient {

    /**
     * True only for the canonical class name of GetSystemGroupMenuRequest; any other name,
     * including that of ReviewAppRequest, gives false.
     */
    override fun isUpdateRelevant(requestClass: String): Boolean {
        return (GetSystemGroupMenuRequest::class.java.canonicalName == requestClass)
    }

    override fun doReviewAppRequest(reviewOption: Int) {
        // The customer id is read at call time, so a review sent after a system switch carries the
        // newly selected customer; the prompt type is always MENU.
        val customerId = mAlarmApplication.selectedCustomerId
        val request = ReviewAppRequest(customerId, reviewOption, PromptTypeEnum.MENU)
        val listener = BaseModelRequestListener(request, mAlarmApplication)
        queueBaseModelRequest(request, listener)
    }

    override fun doSystemGroupMenuRequest(groupId: Int, extraData: Bundle) {
        // Unlike the review request, this passes the caller's bundle rather than a built listener,
        // so it goes through the other queueBaseModelRequest overload.
        queueBaseModelRequest(GetSystemGroupMenuRequest(groupId), extraData)
    }
}
