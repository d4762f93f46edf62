/*
 * Declares the client call that sends the care receiver's location and activity sharing permission
 * flags.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface AmbientCareReceiverOnboardingClient : AlarmClient {
    fun doSetAmbientCareReceiverPermissionsRequest(hasLocationSharingPermission: Boolean, hasActivitySharingPermission: Boolean)
}
