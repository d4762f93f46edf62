/*
 * Declares the caregiver card presenter, which has no client of its own, plus one action for
 * inviting a care recipient.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.CardAmbientCareGiverView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CardAmbientCareGiverPresenter : AlarmPresenter<CardAmbientCareGiverView, AlarmNoClient> {
    fun onInviteCareRecipientButtonClicked()
}
