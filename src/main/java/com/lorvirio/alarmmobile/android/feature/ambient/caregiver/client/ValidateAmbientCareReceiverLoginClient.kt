/*
 * Declares one request that checks a care receiver login, given an email address.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface ValidateAmbientCareReceiverLoginClient: AlarmClient {
    fun doValidateAmbientCareReceiverLoginRequest(email: String)
}
