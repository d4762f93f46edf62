/*
 * Declares the events the camera list screen forwards to its presenter: camera row clicks, Done,
 * the two dialog outcomes, and options menu setup, where the presenter is handed a callback that
 * adds the Done button and decides whether to call it.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presenter

import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchCameraSettingsView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CommunityWatchCameraSettingsPresenter : AlarmPresenter<CommunityWatchCameraSettingsView,
        CommunityWatchCameraSettingsClient> {
    fun onCameraItemClicked(presentable: CommunityWatchCameraSettingsPresentable)
    fun onDoneClicked()
    fun congratsDialogDismissed()
    fun noCameraDialogMaybeLaterClick()
    fun onOptionsMenuInit(addDoneButton: () -> Unit)
}
