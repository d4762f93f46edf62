/*
 * Declares what the camera settings screen offers beyond CommunityWatchBaseView typed to its
 * presenter and presentable. It can show two messages, move to the opt-in selection screen for a
 * presentable, show the user's email and finish its activity.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view

import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchCameraSettingsPresenter

interface CommunityWatchCameraSettingsView : CommunityWatchBaseView<CommunityWatchCameraSettingsPresenter, CommunityWatchCameraSettingsPresentable> {

    fun showCongratulationsMessage()

    fun showNoCameraSelectedMessage()

    fun showCameraSelectOptInScreen(presentable: CommunityWatchCameraSettingsPresentable)

    fun setUserEmail(userEmail: String)

    fun finishActivity()
}
