/*
 * Implements the ApptentiveClient contract as one shared object. The only calls that change any
 * state are setEnabled and setCurrentActivityAllowsApptentiveInteractions, and each of them just
 * stores its boolean flag. The registration, event and custom-data calls leave both flags as they
 * are.
 */
package optional

import android.app.Application
import android.content.Context
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.ApptentiveClient
import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData

/**
 * Default no-op implementation of ApptentiveClient.
 */
object ApptentiveClientImpl : ApptentiveClient {
    private var currentActivityAllowsApptentiveInteractions: Boolean = false
    private var isEnabled: Boolean = false

    override fun setEnabled(isEnabled: Boolean) {
        this.isEnabled = isEnabled
    }

    override fun register(application: Application, apptentiveKey: String, apptentiveSignature: String) {
    }

    override fun engage(context: Context?, event: String) {
    }

    override fun addCustomPersonData(customData: CustomData?) {
    }

    @Synchronized
    override fun clearCustomPersonData() {
    }

    fun setCurrentActivityAllowsApptentiveInteractions(currentActivityAllowsApptentiveInteractions: Boolean) {
        this.currentActivityAllowsApptentiveInteractions = currentActivityAllowsApptentiveInteractions
    }

}
