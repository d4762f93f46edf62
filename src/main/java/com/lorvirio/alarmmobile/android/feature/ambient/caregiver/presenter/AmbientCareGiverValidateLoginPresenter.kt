/*
 * Defines the presenter for a step that validates a login username, using the same validate-login
 * client type as the login info step.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverValidateLoginView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface AmbientCareGiverValidateLoginPresenter : AlarmPresenter<AmbientCareGiverValidateLoginView, ValidateAmbientCareReceiverLoginClient> {
    /**
     * Takes the username to check again.
     */
    fun onNextButtonClicked(username: String)
}
