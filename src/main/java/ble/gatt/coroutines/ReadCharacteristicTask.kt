/*
 * When run, reads the owner runner's characteristic on the connection's current gatt; if gatt is
 * null at that moment the call is skipped and nothing is read.
 */
package ble.gatt.coroutines

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnectionImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.GattOperationRunner

internal class ReadCharacteristicTask(
    private val connection: BleCentralGattConnectionImpl,
    private val owner: GattOperationRunner
) : () -> Unit {

    override fun invoke() {
        connection.gatt?.readCharacteristic(owner.characteristic)
    }

}
