package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverAddLoginInfoPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View contract for the add-login-info step, driven by AmbientCareGiverAddLoginInfoPresenter. It
 * covers field validation errors, photo capture, permission requests and navigation to the
 * validation or location step.
 */
interface AmbientCareGiverAddLoginInfoView : AlarmView<AmbientCareGiverAddLoginInfoPresenter> {
  /**
   * Close the current fragment.
   */
  fun closeFragment()

  /**
   * Deletes the device's temporary camera saved profile photo.
   *
   * @param tempProfilePhotoFilePath - String file path with device storage permissions to delete.
   */
  fun deleteCameraCapturedPhotoFile(tempProfilePhotoFilePath: String)

  /**
   * Encodes the provided profile photo.
   *
   * @param profilePhoto Profile photo to encode.
   */
  fun encodeProfilePhoto(profilePhoto: String)

  /**
   * Navigate the user to Login Location fragment.
   */
  fun goToLoginLocationFragment(username: String, profilePhoto: String)

  /**
   * Navigate the user to the Login Validation fragment.
   */
  fun goToLoginValidationFragment(email: String, encodedProfilePhoto: String)

  /**
   * Navigate to the photo editor screen with the provided file path.
   *
   * @param filePath Profile photo file path to edit.
   */
  fun goToPhotoEditorFragment(filePath: String)

  /**
   * Request camera and external storage permissions.
   */
  fun requestCameraAndExternalStoragePermissions()

  /**
   * Request camera permission.
   */
  fun requestCameraPermission()

  /**
   * Request external storage permission.
   */
  fun requestExternalStoragePermission()

  /**
   * Restore profile photo to initial state.
   */
  fun resetProfilePhotoView()

  /**
   * Restore profile photo view from the previously encoded photo.
   *
   * @param encodedProfilePhoto - Encoded profile photo string.
   */
  fun restoreProfilePhoto(encodedProfilePhoto: String)

  /**
   * Smoothly scroll the view to a specific distance from the top of the view.
   *
   * @param distanceY - Positive number indicating the distance from the top of the view.
   * A smaller distance will scroll to a location closer to the top of the screen.
   */
  fun scrollVertically(distanceY: Int)

  /**
   * Show a message indicating that the user needs to enter an email in the Email field.
   */
  fun showEmptyEmailError()

  /**
   * Show a message indicating the user needs to enter a nickname.
   */
  fun showEmptyNicknameError()

  /**
   * Indicate to the user that the email they provided is not a valid email.
   */
  fun showInvalidEmailError()

  /**
   * Show progress bar indicating to the user that the API call is processing.
   */
  fun showLoadingBar()

  /**
   * Show profile photo.
   *
   * @param profilePhoto Profile photo to show (path provided).
   */
  fun showProfilePhoto(profilePhoto: String)

  /**
   * Start the process to capture a profile photo.
   */
  fun startGetPhotoActivity()
}
