package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import android.os.Bundle
import android.util.Patterns

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClientImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverAddLoginInfoView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.ValidateAmbientCareReceiverLoginResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AmbientCareGiverAddLoginInfoPresenterImpl(application: AlarmApplication) : AlarmPresenterImpl<AmbientCareGiverAddLoginInfoView, ValidateAmbientCareReceiverLoginClient>(application), AmbientCareGiverAddLoginInfoPresenter {

    /**
     * Kept so the server response, which carries no email, can be forwarded to the next step.
     */
    private var emailAddress = ""
    /**
     * Empty means no photo; it is passed on as is when no photo was chosen.
     */
    private var encodedProfilePhoto = ""
    /**
     * Empty means no camera temp file is pending.
     */
    private var cameraCapturedPhotoPath = ""

    override fun createClient(): ValidateAmbientCareReceiverLoginClientImpl {
        return ValidateAmbientCareReceiverLoginClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onCancelButtonClicked() {
        view?.closeFragment()
    }

    override fun onViewFocusChanged(hasFocus: Boolean, position: Int) {
        if (hasFocus) {
            // Scroll the focused field into view
            view?.scrollVertically(position)
        }
    }

    override fun onAddPhotoButtonClicked(hasCameraPermission: Boolean, hasStoragePermission: Boolean) {
        // Make sure necessary permissions have been granted
        when {
            // Both missing asks for both in one request, so the user sees a single prompt.
            !hasCameraPermission && !hasStoragePermission -> view?.requestCameraAndExternalStoragePermissions()
            !hasCameraPermission -> view?.requestCameraPermission()
            !hasStoragePermission -> view?.requestExternalStoragePermission()
            else -> view?.startGetPhotoActivity()
        }
    }

    override fun onRemovePhotoButtonClicked() {
        // Reset encoded profile photo string
        encodedProfilePhoto = ""

        view?.resetProfilePhotoView()
    }

    /**
     * An empty gallery path means the result came from the camera, whose file path was stored
     * earlier.
     */
    override fun onProfilePhotoPicked(galleryPhotoPath: String) {
        // Check whether user selected photo from gallery or camera
        if (galleryPhotoPath.isNotEmpty()) {
            // User selected photo from gallery, go to profile photo editor fragment
            view?.goToPhotoEditorFragment(galleryPhotoPath)

            // Delete camera temp photo, if it exists
            view?.deleteCameraCapturedPhotoFile(cameraCapturedPhotoPath)
        } else if (cameraCapturedPhotoPath.isNotEmpty()) {
            // User selected photo from camera, go to profile photo editor fragment
            view?.goToPhotoEditorFragment(cameraCapturedPhotoPath)
        }
    }

    override fun onCameraCapturedPhotoFileCreated(cameraCapturedPhotoPath: String) {
        this.cameraCapturedPhotoPath = cameraCapturedPhotoPath
    }

    override fun onProfilePhotoEdited(profilePhotoPath: String) {
        // Check if an edited photo was returned
        if (profilePhotoPath.isNotEmpty()) {
            // Show edited profile photo
            view?.showProfilePhoto(profilePhotoPath)

            // Reset encoded profile photo string until the edited photo is encoded
            encodedProfilePhoto = ""

            // Encode edited profile photo
            view?.encodeProfilePhoto(profilePhotoPath)
        }

        // Delete camera temp photo, if one was taken
        if (cameraCapturedPhotoPath.isNotEmpty()) {
            // Cleared afterwards so a later pick does not reuse or delete a file that is gone.
            view?.deleteCameraCapturedPhotoFile(cameraCapturedPhotoPath)
            cameraCapturedPhotoPath = ""
        }
    }

    override fun onGetPhotoRequestCanceled() {
        // Delete camera temp photo, if one was taken
        view?.deleteCameraCapturedPhotoFile(cameraCapturedPhotoPath)
    }

    override fun onProfilePhotoEncoded(encodedProfilePhoto: String) {
        // Store encoded profile photo string
        this.encodedProfilePhoto = encodedProfilePhoto
    }

    override fun onPermissionsGranted(cameraGranted: Boolean, storageGranted: Boolean) {
        // Start activity for user to choose a photo
        if (cameraGranted && storageGranted) {
            view?.startGetPhotoActivity()
        }
    }

    override fun onNextButtonClicked(nickName: String, email: String) {
        // Validate nickname field
        if (nickName.isEmpty()) {
            view?.showEmptyNicknameError()
            return
        }

        // Validate email field
        if (email.isEmpty()) {
            view?.showEmptyEmailError()
            return
        }
        // Uses the platform email pattern; a non-empty but malformed address stops here.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view?.showInvalidEmailError()
            return
        }

        // Stored only after all checks pass, so a failed attempt keeps the last valid email.
        emailAddress = email

        // Show loading bar
        view?.showLoadingBar()

        // Validate the login email with the server
        client?.doValidateAmbientCareReceiverLoginRequest(email)
    }

    override fun onViewCreated() {
        super.onViewCreated()

        // Restores the photo after the view is recreated, since the presenter keeps the encoded
        // string.
        if (encodedProfilePhoto.isNotEmpty()) {
            view?.restoreProfilePhoto(encodedProfilePhoto)
        }
    }

    override fun <T : BaseResponse> onUpdate(response: T, bundle: Bundle?) {
        if (response is ValidateAmbientCareReceiverLoginResponse) {
            // Both outcomes move on; an invalid login goes to the validation step instead of the
            // location step.
            if (response.isValid) {
                // Login is valid, continue to the location step
                view?.goToLoginLocationFragment(emailAddress, encodedProfilePhoto)
            } else {
                // Login is not valid, go to the validation step
                view?.goToLoginValidationFragment(emailAddress, encodedProfilePhoto)
            }
        }
    }
}
