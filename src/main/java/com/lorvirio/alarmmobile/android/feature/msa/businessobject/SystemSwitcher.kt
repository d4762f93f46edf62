/*
 * Contract for switching the active system to a customer, passing extra data through.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import android.os.Bundle

interface SystemSwitcher {
    fun switchSystem(customerId: Int, extraData: Bundle)

    /**
     * The empty companion object lets extension members be declared on SystemSwitcher.Companion.
     */
    companion object
}
