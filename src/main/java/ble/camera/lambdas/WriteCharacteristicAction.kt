/*
 * Writes a fixed string to a characteristic as UTF-8 bytes each time it is invoked.
 */
package ble.camera.lambdas

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnection.BleGattCharacteristicOperation
import kotlin.text.Charsets

class WriteCharacteristicAction(
    private val text: String
) : Function1<BleGattCharacteristicOperation, Unit> {
    override fun invoke(operation: BleGattCharacteristicOperation) {
        // The text is encoded again on every invoke, and a multibyte character such as é takes two
        // bytes.
        val bytes = text.toByteArray(Charsets.UTF_8)
        operation.writeCharacteristic(bytes, 1)
    }
}
