/*
 * Drives the care recipient list. On start it shows any cached recipient list at once, or shows a
 * loading state if there is none. In both cases it then asks the server for a fresh list. Every
 * list response that reaches onUpdate, whether from start or from a refresh, goes to the same
 * updateCareRecipientsList call.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AmbientCareRecipientsClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AmbientCareRecipientsClientImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareRecipientsView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AmbientCareRecipientsPresenterImpl(application: AlarmApplication) :
    AlarmPresenterImpl<AmbientCareRecipientsView, AmbientCareRecipientsClient>(application),
    AmbientCareRecipientsPresenter {

    override fun createClient(): AmbientCareRecipientsClientImpl =
        AmbientCareRecipientsClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)

    /**
     * Adds nothing to the base behavior.
     */
    override fun onViewCreated() {
        super.onViewCreated()
    }

    override fun onStart() {
        super.onStart()
        // The cache is looked up by response class, so it holds whatever list response was stored
        // last.
        val getCareRecipientsListResponse =
            mAlarmApplication.getCachedResponse(GetCareReceiversListResponse::class.java)
        if (getCareRecipientsListResponse != null) {
            view?.updateCareRecipientsList(getCareRecipientsListResponse.ambientCareReceiverItems)
        } else {
            view?.showLoading()
        }
        // Sent even after a cache hit, so the fresh list replaces the cached one when it arrives.
        client?.doGetAmbientCareReceiversList()
    }

    /**
     * Unlike the validation presenter, this method does not call super. Responses of any other
     * type are dropped.
     */
    override fun <T : BaseResponse?> onUpdate(response: T, extra: Bundle?) {
        if (response is GetCareReceiversListResponse)
            view?.updateCareRecipientsList(response.ambientCareReceiverItems)
    }

    /**
     * A refresh repeats the request without reading the cache or showing loading.
     */
    override fun doRefreshCalled() {
        client?.doGetAmbientCareReceiversList()
    }

    override fun addCareRecipientButtonClicked() {
        // Only navigates; no request is made.
        view?.navigateToAddRecipientFragment()
    }
}
