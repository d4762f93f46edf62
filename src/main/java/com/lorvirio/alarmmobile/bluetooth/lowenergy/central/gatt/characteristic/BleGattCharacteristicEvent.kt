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
