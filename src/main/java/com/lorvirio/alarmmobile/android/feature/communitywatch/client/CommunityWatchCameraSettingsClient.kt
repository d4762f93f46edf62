/*
 * Combines the engagement client and the camera opt-in save client with a call that loads the
 * cameras' opt-in settings.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface CommunityWatchCameraSettingsClient : CommunityWatchEngagementClient, CommunityWatchCameraSettingsSelectClient, AlarmClient {

    fun doGetCamerasOptIn(id: Int)
}
