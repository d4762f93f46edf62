/*
 * Checks a username that a caregiver enters by sending it to the server, then moves the view on or
 * shows an error. onNextButtonClicked stores the name and starts the request. onUpdate later reads
 * that stored name when the validation response arrives.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClientImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverValidateLoginView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.ValidateAmbientCareReceiverLoginResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AmbientCareGiverValidateLoginPresenterImpl(application: AlarmApplication) :
    AlarmPresenterImpl<AmbientCareGiverValidateLoginView, ValidateAmbientCareReceiverLoginClient>(application),
    AmbientCareGiverValidateLoginPresenter {

    /**
     * Keeps the last name sent for checking, because onUpdate needs it for navigation and receives
     * only the response.
     */
    private var username: String = ""

    override fun createClient(): ValidateAmbientCareReceiverLoginClientImpl =
        ValidateAmbientCareReceiverLoginClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)

    override fun onNextButtonClicked(username: String) {
        // An empty name shows the error and stops here, with no loading bar and no request.
        if (username.isEmpty()) {
            view?.showEmptyUsernameError()
        } else {
            // The name is stored before the request so that the response handler sees the same
            // name; a second click replaces it.
            this.username = username
            view?.showLoadingBar()
            client?.doValidateAmbientCareReceiverLoginRequest(username)
        }
    }

    override fun <T : BaseResponse> onUpdate(response: T, extra: Bundle?) {
        // The base handling runs first, for every response type.
        super.onUpdate(response, extra)
        if (response is ValidateAmbientCareReceiverLoginResponse) {
            if (response.isValid) {
                view?.goToLoginLocationFragment(username)
            } else {
                // When the response is not valid, the name is treated as already taken.
                view?.showExistingUsernameErrorDialog()
            }
        }
    }
}
