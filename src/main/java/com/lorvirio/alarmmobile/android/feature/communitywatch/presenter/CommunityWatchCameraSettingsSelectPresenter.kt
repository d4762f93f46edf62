/*
 * Declares the actions the single-camera opt-in screen forwards to its presenter, a row click that
 * may pass null and Save, on top of the shared AlarmPresenter contract bound to the select view
 * and client.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presenter

import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsSelectClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsSelectPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchCameraSettingsSelectView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CommunityWatchCameraSettingsSelectPresenter : AlarmPresenter<CommunityWatchCameraSettingsSelectView,
        CommunityWatchCameraSettingsSelectClient> {
    fun onOptInItemClicked(presentable: CommunityWatchCameraSettingsSelectPresentable?)
    fun onSaveClicked()
}
