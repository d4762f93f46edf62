/*
 * Switches the active customer. When a session already exists, the customer is selected at once;
 * otherwise CustomerPermissionsUpdater fetches permissions, and the result comes back through
 * onCustomerPermissionsUpdated, which selects the customer. Each successful switch clears the
 * selected system group before the listener is notified. registerSystemChangedListener must be
 * called before switching, because it subscribes this object to the updater and supplies the
 * listener the callbacks need.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import android.os.Bundle

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class SystemSwitcherImpl(alarmApp: AlarmApplication, requestProcessor: IRequestProcessor) : SystemSwitcher, CustomerPermissionsUpdatedListener {
    private var systemChangedListener: SystemChangedListener? = null
    private val msaManager = MultiSystemAccessManager()
    private val permissionsUpdater: CustomerPermissionsUpdater = CustomerPermissionsUpdater(alarmApp, requestProcessor)


    override fun onCustomerPermissionsUpdated(customerId: Int, extraData: Bundle?) {
        // Without a listener the customer is not even selected, so a late permission reply changes
        // nothing.
        if (systemChangedListener == null) return

        msaManager.selectCustomer(customerId)
        // With null extraData the customer is selected, but no listener is notified.
        extraData?.let { onSystemChanged(it) }
    }

    override fun switchSystem(customerId: Int, extraData: Bundle) {
        if (msaManager.selectCustomerIfSessionExists(customerId)) {
            onSystemChanged(extraData)
        } else {
            permissionsUpdater.updateCustomerPermissions(customerId, extraData)
        }
    }

    private fun onSystemChanged(extraData: Bundle) {
        // Clears the group selection first, so listeners see no group selected for the new
        // customer.
        msaManager.setSelectedSystemGroup(null)
        systemChangedListener?.let { it.onSystemChanged(extraData) }
    }

    fun registerSystemChangedListener(systemChangedListener: SystemChangedListener?) {
        permissionsUpdater.registerCustomerPermissionsUpdatedListener(this)
        this.systemChangedListener = systemChangedListener
    }

    fun unregisterSystemChangedListener() {
        permissionsUpdater.unregisterCustomerPermissionUpdatedListener()
        systemChangedListener = null
    }

    /**
     * Forwards updater failures to the listener and drops them when none is registered.
     */
    override fun onError() {
        systemChangedListener?.onError()
    }

}
