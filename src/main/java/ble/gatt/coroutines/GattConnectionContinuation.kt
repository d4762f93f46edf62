/*
 * Stores the value it is resumed with, then calls the owner's connect with false and null and
 * returns that call's result.
 */
package ble.gatt.coroutines

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnectionImpl

class GattConnectionContinuation(private val owner: BleCentralGattConnectionImpl) {
    var result: Any? = null
    var connection: BleCentralGattConnectionImpl? = null

    suspend fun resume(result: Any?): Any? {
        this.result = result
        return owner.connect(false, null)
    }
}
