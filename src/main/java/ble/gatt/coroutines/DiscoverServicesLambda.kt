/*
 * Suspend callable that starts service discovery on the connection's GATT handle, skipping it when
 * absent.
 */
package ble.gatt.coroutines

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnectionImpl

class DiscoverServicesLambda(private val connection: BleCentralGattConnectionImpl) {
    suspend operator fun invoke() {
        connection.gatt?.discoverServices()
    }
}
