/*
 * Defines the three button events of the invite information screen, which uses the placeholder
 * no-client type instead of a web service client.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverInviteInfoView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface AmbientCareGiverInviteInfoPresenter : AlarmPresenter<AmbientCareGiverInviteInfoView, AlarmNoClient> {
    fun onCancelButtonClicked()
    fun onBackButtonClicked()
    fun onBackToDashboardButtonClicked()
}
