package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareRecipientsPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View contract for the care recipients list screen.
 */
interface AmbientCareRecipientsView : AlarmView<AmbientCareRecipientsPresenter> {

    /**
     * Navigate the user to the Add Recipient screen.
     */
    fun navigateToAddRecipientFragment()

    /**
     * Indicate to the user that the recipients list is loading with a progress bar.
     */
    fun showLoading()

    /**
     * Update and show the list with recipients card views.
     *
     * @param recipients Recipients to add to list.
     */
    fun updateCareRecipientsList(recipients: List<AmbientCareReceiverItem>)
}
