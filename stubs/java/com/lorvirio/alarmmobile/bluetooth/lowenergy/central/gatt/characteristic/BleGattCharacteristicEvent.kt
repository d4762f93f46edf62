// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic

import java.util.UUID

sealed class BleGattCharacteristicEvent {
    /**
     * A value read from, or notified by, the characteristic [characteristicUuid].
     */
    class CharacteristicDataReceived(
        val characteristicUuid: UUID,
        val value: ByteArray
    ) : BleGattCharacteristicEvent()

    /**
     * A read, write or descriptor write that ended with the GATT status [status].
     */
    data class CharacteristicOperationError(val status: Int) : BleGattCharacteristicEvent()
}
