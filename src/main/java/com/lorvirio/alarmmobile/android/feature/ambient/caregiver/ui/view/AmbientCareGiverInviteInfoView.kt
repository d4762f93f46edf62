package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverInviteInfoPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View contract for the invite information step, whose only navigation is to the dashboard.
 */
interface AmbientCareGiverInviteInfoView : AlarmView<AmbientCareGiverInviteInfoPresenter> {
  /**
   * Navigate the user to the Ambient Dashboard fragment.
   */
  fun goToDashboard()
}
