/*
 * Presents the location step that creates a care receiver login. On the create button it stores
 * the photo data, checks the required location fields in order, shows a loading bar and sends the
 * add request through the client. onUpdate then either moves to the invite screen and uploads the
 * photo for the returned care receiver id, or shows an error dialog. The photo fields are kept
 * between the click and the response because the upload can only be sent once the server returns
 * an id.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AddAmbientCareReceiverClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AddAmbientCareReceiverClientImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverAddLoginLocationView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AddAmbientCareReceiverResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AmbientCareGiverAddLoginLocationPresenterImpl(application: AlarmApplication) : AlarmPresenterImpl<AmbientCareGiverAddLoginLocationView, AddAmbientCareReceiverClient>(application), AmbientCareGiverAddLoginLocationPresenter {

    /**
     * Holds the value from the latest create click until the add response arrives, when it is
     * uploaded with the new care receiver id.
     */
    private var encodedProfilePhoto = ""
    private var encodedProfilePhotoType = ""

    override fun createClient(): AddAmbientCareReceiverClientImpl {
        return AddAmbientCareReceiverClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onViewFocusChanged(hasFocus: Boolean, touchOrigin: Int) {
        if (hasFocus) {
            // Scroll the focused field into view
            view?.scrollVertically(touchOrigin)
        }
    }

    override fun onCreateLoginButtonClicked(loginName: String, emailAddress: String, locationName: String, address: String,
                                            city: String, state: String, zipCode: String, encodedProfilePhoto: String, encodedProfilePhotoType: String) {
        // Store encoded profile photo and type
        this.encodedProfilePhoto = encodedProfilePhoto
        // The photo values are stored before validation, so a rejected submission still keeps the
        // latest ones. Only location name, address, city and zip code are checked here, each
        // stopping at its first empty field.
        this.encodedProfilePhotoType = encodedProfilePhotoType

        // Validate location name field
        if (locationName.isEmpty()) {
            view?.showEmptyLocationNameError()
            return
        }

        // Validate address field
        if (address.isEmpty()) {
            view?.showEmptyAddressError()
            return
        }

        // Validate city field
        if (city.isEmpty()) {
            view?.showEmptyCityError()
            return
        }

        // Validate zip field
        if (zipCode.isEmpty()) {
            view?.showEmptyZipCodeError()
            return
        }

        // Show loading bar
        view?.showLoadingBar()

        // Send the add care receiver request
        client?.doAddAmbientCareReceiverRequest(loginName, emailAddress, locationName, address,
                "", city, state, zipCode, "")
    }

    /**
     * Responses of other types are ignored. On success the view moves to the invite step before
     * the photo upload is sent, so the move does not wait on that request.
     */
    override fun <T : BaseResponse> onUpdate(response: T, bundle: Bundle?) {
        if (response is AddAmbientCareReceiverResponse) {
            if (response.isSuccess()) {
                view?.goToInviteInfoFragment()
                client?.doAddAmbientCareReceiverProfilePictureRequest(response.careReceiverId, encodedProfilePhotoType, encodedProfilePhoto)
            } else {
                view?.showLocationErrorDialog()
            }
        }
    }
}
