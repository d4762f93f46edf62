/*
 * Declares the camera settings select screen contract. It binds CommunityWatchBaseView to its
 * presenter and presentable types and adds only a way to close its fragment.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view

import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsSelectPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchCameraSettingsSelectPresenter

interface CommunityWatchCameraSettingsSelectView : CommunityWatchBaseView<CommunityWatchCameraSettingsSelectPresenter, CommunityWatchCameraSettingsSelectPresentable> {

    fun closeFragment()
}
