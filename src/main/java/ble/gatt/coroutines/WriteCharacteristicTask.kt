/*
 * Captures a value and write type at construction and hands both to the owner runner's
 * writeCharacteristic each time it runs.
 */
package ble.gatt.coroutines

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.GattOperationRunner

internal class WriteCharacteristicTask(
    private val owner: GattOperationRunner,
    private val value: ByteArray,
    private val writeType: Int
) : () -> Unit {

    override fun invoke() {
        owner.writeCharacteristic(value, writeType)
    }

}
