/*
 * Handles the invite information screen without any server calls; each of its three buttons sends
 * the user back to the dashboard.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverInviteInfoView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClientImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class AmbientCareGiverInviteInfoPresenterImpl(application: AlarmApplication) : AlarmPresenterImpl<AmbientCareGiverInviteInfoView, AlarmNoClient>(application), AmbientCareGiverInviteInfoPresenter {

    /**
     * A no-client instance meets the base presenter's need for a client, since this screen sends
     * no requests.
     */
    override fun createClient(): AlarmNoClientImpl {
        return AlarmNoClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onCancelButtonClicked() {
        // Handle clicking the "Cancel" button
        view?.goToDashboard()
    }

    override fun onBackButtonClicked() {
        // Handle clicking the "Back" button
        view?.goToDashboard()
    }

    override fun onBackToDashboardButtonClicked() {
        // Handle clicking the "Back to Dashboard" button
        view?.goToDashboard()
    }
}
