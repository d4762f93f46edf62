/*
 * The counterpart of the disable task: running it turns notifications on for its owning runner.
 */
package ble.gatt.coroutines

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.GattOperationRunner

internal class EnableNotificationsTask(
    private val owner: GattOperationRunner
) : () -> Unit {

    override fun invoke() {
        owner.setNotificationsEnabled(true)
    }

}
