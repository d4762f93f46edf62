/*
 * Wraps one CameraSettingsSelectContentItem as a row among the opt-in choices for a single camera.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presentable

import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.model.CameraSettingsSelectContentItem

class CommunityWatchCameraSettingsSelectPresentable(val item: CameraSettingsSelectContentItem) :
    CommunityWatchBasePresentable()
