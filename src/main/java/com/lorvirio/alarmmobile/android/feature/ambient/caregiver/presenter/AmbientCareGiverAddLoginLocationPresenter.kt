/*
 * Defines the events of the location step of adding a care receiver: field focus changes and the
 * create-login submission, backed by a client that adds the care receiver.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AddAmbientCareReceiverClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverAddLoginLocationView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface AmbientCareGiverAddLoginLocationPresenter : AlarmPresenter<AmbientCareGiverAddLoginLocationView, AddAmbientCareReceiverClient> {
    fun onViewFocusChanged(hasFocus: Boolean, touchOrigin: Int)
    /**
     * Takes the login details from the earlier step together with the location fields and photo
     * data in one call.
     */
    fun onCreateLoginButtonClicked(loginName: String, emailAddress: String, locationName: String, address: String,
                                   city: String, state: String, zipCode: String, encodedProfilePhoto: String, encodedProfilePhotoType: String)
}
