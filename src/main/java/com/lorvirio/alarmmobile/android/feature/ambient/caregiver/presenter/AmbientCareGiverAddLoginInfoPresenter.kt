/*
 * Defines the events a view sends while the care giver enters a care receiver's nickname, email
 * and optional profile photo, with a validate-login client behind it.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ValidateAmbientCareReceiverLoginClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverAddLoginInfoView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface AmbientCareGiverAddLoginInfoPresenter : AlarmPresenter<AmbientCareGiverAddLoginInfoView, ValidateAmbientCareReceiverLoginClient> {
    fun onCancelButtonClicked()
    fun onViewFocusChanged(hasFocus: Boolean, position: Int)
    /**
     * The view passes its current grant state, and the presenter either asks for the missing
     * permissions or opens the photo chooser.
     */
    fun onAddPhotoButtonClicked(hasCameraPermission: Boolean, hasStoragePermission: Boolean)
    fun onRemovePhotoButtonClicked()
    fun onProfilePhotoPicked(galleryPhotoPath: String)
    fun onCameraCapturedPhotoFileCreated(cameraCapturedPhotoPath: String)
    fun onProfilePhotoEdited(profilePhotoPath: String)
    fun onGetPhotoRequestCanceled()
    /**
     * Called once the view has finished encoding the edited photo, so the encoded string is ready
     * for the next steps.
     */
    fun onProfilePhotoEncoded(encodedProfilePhoto: String)
    fun onPermissionsGranted(cameraGranted: Boolean, storageGranted: Boolean)
    fun onNextButtonClicked(nickName: String, email: String)
}
