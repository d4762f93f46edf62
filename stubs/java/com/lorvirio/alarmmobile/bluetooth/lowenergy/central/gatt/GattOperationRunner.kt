// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothStatusCodes
import android.os.Build
import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger
import java.util.UUID

/**
 * Runs the GATT calls on one characteristic of a connection. A call that can't start ends the
 * connection's current operation at once, so the queue moves on.
 */
@SuppressLint("MissingPermission")
class GattOperationRunner(
    private val connection: BleCentralGattConnectionImpl,
    val characteristic: BluetoothGattCharacteristic
) {

    @Suppress("DEPRECATION")
    fun writeCharacteristic(value: ByteArray, writeType: Int) {
        val gatt = connection.gatt ?: return connection.completeGattOperation()
        val started = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeCharacteristic(characteristic, value, writeType) == BluetoothStatusCodes.SUCCESS
        } else {
            characteristic.writeType = writeType
            characteristic.value = value
            gatt.writeCharacteristic(characteristic)
        }
        if (!started) {
            AlarmBluetoothLogger.w("Could not start writing characteristic ${characteristic.uuid}")
            connection.completeGattOperation()
        }
    }

    /**
     * Turns notifications on or off locally, then writes the client configuration descriptor so the
     * peripheral sends (or stops sending) them.
     */
    @Suppress("DEPRECATION")
    fun setNotificationsEnabled(enabled: Boolean) {
        val gatt = connection.gatt ?: return connection.completeGattOperation()
        gatt.setCharacteristicNotification(characteristic, enabled)
        val descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG_UUID)
        if (descriptor == null) {
            AlarmBluetoothLogger.w("Characteristic ${characteristic.uuid} has no configuration descriptor")
            connection.completeGattOperation()
            return
        }
        val value = if (enabled) {
            BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        } else {
            BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
        }
        val started = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            gatt.writeDescriptor(descriptor, value) == BluetoothStatusCodes.SUCCESS
        } else {
            descriptor.value = value
            gatt.writeDescriptor(descriptor)
        }
        if (!started) {
            AlarmBluetoothLogger.w("Could not write the configuration descriptor of ${characteristic.uuid}")
            connection.completeGattOperation()
        }
    }

    companion object {
        val CLIENT_CHARACTERISTIC_CONFIG_UUID: UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
