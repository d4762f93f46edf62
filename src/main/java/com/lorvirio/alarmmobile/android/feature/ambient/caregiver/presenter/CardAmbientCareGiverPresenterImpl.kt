/*
 * Fills the caregiver card from the cached recipient list and never sends a request of its own.
 * reloadCard runs on start and on every refresh. With no cached items it shows a get-started view.
 * Otherwise it pairs the items two per row and passes the pairs to updateView.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCardPresentable
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.CardAmbientCareGiverView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class CardAmbientCareGiverPresenterImpl(application: AlarmApplication) :
    AlarmPresenterImpl<CardAmbientCareGiverView, AlarmNoClient>(application), CardAmbientCareGiverPresenter {

    override fun onStart() {
        super.onStart()
        // The card reflects the cache only as it stands at start or at a refresh.
        reloadCard()
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        reloadCard()
    }

    /**
     * Required by the base class even though this presenter sends nothing.
     */
    override fun createClient(): AlarmNoClientImpl =
        AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)

    override fun onInviteCareRecipientButtonClicked() {
        view?.goToLoginInfoFragment()
    }

    // Groups the items in pairs; the second slot is null when the count is odd.
    private fun transformItemsToPresentable(list: List<AmbientCareReceiverItem>): List<AmbientCardPresentable> {
        // An empty input yields an empty result, but reloadCard never passes one.
        val transformedList = mutableListOf<AmbientCardPresentable>()
        // i always equals index, so i + 1 is the item after the current one.
        var i = 0
        list.forEachIndexed { index, item ->
            if (index % 2 == 0) {
                // For five items, the even indices 0, 2 and 4 give pairs (0,1), (2,3) and
                // (4,null), which makes three entries.
                val nextItem = if (list.size > i + 1) list[i + 1] else null
                transformedList.add(AmbientCardPresentable(item, nextItem))
            }
            i++
        }
        return transformedList
    }

    private fun reloadCard() {
        val response =
            mAlarmApplication.getCachedResponse(GetCareReceiversListResponse::class.java)
        // A missing response, a null list and an empty list all lead to the get-started view.
        if (response?.ambientCareReceiverItems.isNullOrEmpty()) {
            view?.showGetStartedView()
        } else {
            // In this branch the list is known to be non-null and non-empty.
            view?.updateView(
                transformItemsToPresentable(response.ambientCareReceiverItems)
            )
        }
    }
}
