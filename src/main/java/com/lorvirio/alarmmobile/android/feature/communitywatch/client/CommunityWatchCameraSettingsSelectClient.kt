/*
 * Declares the call that saves one camera's opt-in level for a given id and device id.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.client

import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum
import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface CommunityWatchCameraSettingsSelectClient : AlarmClient {

    fun saveCameraOptIn(id: Int, deviceId: Int, optIn: OptInEnum)
}
