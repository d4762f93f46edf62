package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.CardAmbientCareGiverPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View interface for the carousel card of ambient care recipients.
 */
interface CardAmbientCareGiverView : AlarmView<CardAmbientCareGiverPresenter> {
  /**
   * Navigate to the login info fragment.
   */
  fun goToLoginInfoFragment()

  /**
   * Display the Get Started view where a Get Started button is presented to begin configuration.
   */
  fun showGetStartedView()

  /**
   * @param careRecipientPresentables [AmbientCardPresentable] items to be displayed in the carousel.
   */
  fun updateView(careRecipientPresentables: List<AmbientCardPresentable>)
}
