/*
 * Declares the contract for the care recipient list presenter, which ties its view to a recipients
 * client and adds one button action.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AmbientCareRecipientsClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareRecipientsView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface AmbientCareRecipientsPresenter : AlarmPresenter<AmbientCareRecipientsView, AmbientCareRecipientsClient> {
    fun addCareRecipientButtonClicked()
}
