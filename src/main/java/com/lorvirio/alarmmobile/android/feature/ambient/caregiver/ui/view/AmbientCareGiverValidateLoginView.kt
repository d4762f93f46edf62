package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverValidateLoginPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View contract for the username validation step; a taken username gets a dialog, while an empty
 * one gets an inline error.
 */
interface AmbientCareGiverValidateLoginView : AlarmView<AmbientCareGiverValidateLoginPresenter> {

  /**
   * Navigate the user to Login Location fragment.
   */
  fun goToLoginLocationFragment(username: String)

  /**
   * Show a message indicating that the user needs to enter a username.
   */
  fun showEmptyUsernameError()

  /**
   * Indicate to the user that the username they provided is already in use.
   */
  fun showExistingUsernameErrorDialog()

  /**
   * Show progress bar indicating to the user that the API call is processing.
   */
  fun showLoadingBar()
}
