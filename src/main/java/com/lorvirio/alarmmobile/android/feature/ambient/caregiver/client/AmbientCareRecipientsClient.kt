/*
 * Declares one request: fetching the care receivers list.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface AmbientCareRecipientsClient: AlarmClient {
    fun doGetAmbientCareReceiversList()
}
