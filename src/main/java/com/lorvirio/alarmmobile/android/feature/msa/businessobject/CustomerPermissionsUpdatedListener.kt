/*
 * Callback pair for a customer-permissions load: success with a customer id and the request's
 * extras, or a bare error.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import android.os.Bundle

interface CustomerPermissionsUpdatedListener {
    fun onCustomerPermissionsUpdated(customerId: Int, extraData: Bundle?)
    fun onError()
}
