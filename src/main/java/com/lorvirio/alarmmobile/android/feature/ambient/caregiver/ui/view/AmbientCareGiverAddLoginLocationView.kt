package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverAddLoginLocationPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View contract for the login location step; each empty-field error method corresponds to one
 * required address field the presenter checks before continuing.
 */
interface AmbientCareGiverAddLoginLocationView
  : AlarmView<AmbientCareGiverAddLoginLocationPresenter> {
  /**
   * Navigate the user to the invite information fragment.
   */
  fun goToInviteInfoFragment()

  /**
   * Smoothly scroll the view to a specific distance from the top of the view.
   *
   * @param distanceY - Positive number indicating the distance from the top of the view.
   * A smaller distance will scroll to a location closer to the top of the screen.
   */
  fun scrollVertically(distanceY: Int)

  /**
   * Show a message indicating that the user needs to enter an address in the address field.
   */
  fun showEmptyAddressError()

  /**
   * Show a message indicating that the user needs to enter a city in the city field.
   */
  fun showEmptyCityError()

  /**
   * Show a message indicating that the user needs to enter a location name in the field.
   */
  fun showEmptyLocationNameError()

  /**
   * Show a message indicating that the user needs to enter a zip code in the zip code field.
   */
  fun showEmptyZipCodeError()

  /**
   * Show progress bar indicating to the user that the API call is processing.
   */
  fun showLoadingBar()

  /**
   * Show an alert dialog indicating to the user that the location could not be created.
   */
  fun showLocationErrorDialog()
}
