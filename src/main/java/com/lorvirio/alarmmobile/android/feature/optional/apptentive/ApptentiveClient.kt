/*
 * Declares the client operations the app calls: enabling, setting or clearing custom person data,
 * engaging named events, and registering with a key and signature; customData and context may be
 * null.
 */
package com.lorvirio.alarmmobile.android.feature.optional.apptentive

import android.app.Application
import android.content.Context

import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData

interface ApptentiveClient {

    fun setEnabled(enabled: Boolean)

    fun addCustomPersonData(customData: CustomData?)

    fun clearCustomPersonData()

    fun engage(context: Context?, event: String)

    fun register(app: Application, key: String, signature: String)
}
