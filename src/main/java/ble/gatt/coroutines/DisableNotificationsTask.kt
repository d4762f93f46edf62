/*
 * A no-argument task that, when run, turns notifications off on its owning operation runner.
 */
package ble.gatt.coroutines

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.GattOperationRunner

internal class DisableNotificationsTask(
    private val owner: GattOperationRunner
) : () -> Unit {

    override fun invoke() {
        owner.setNotificationsEnabled(false)
    }

}
