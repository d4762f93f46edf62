/*
 * Wraps one camera's CameraSettingsContentItem as a row in the camera list screen.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presentable

import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.model.CameraSettingsContentItem

class CommunityWatchCameraSettingsPresentable(val item: CameraSettingsContentItem) : CommunityWatchBasePresentable()
