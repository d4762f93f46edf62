// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.common.validation

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * What keeps a Bluetooth LE operation from running on this device right now.
 */
enum class BluetoothRequirementError {
    BLUETOOTH_NOT_SUPPORTED,
    BLUETOOTH_DISABLED,
    PERMISSIONS_NOT_GRANTED;

    companion object {
        /**
         * Permissions a BLE scan needs: BLUETOOTH_SCAN from Android 12, fine location before.
         */
        @JvmField
        val SCAN_PERMISSIONS: Array<String> =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                arrayOf(Manifest.permission.BLUETOOTH_SCAN)
            } else {
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
            }

        /**
         * Returns the first unmet requirement, or null when the adapter exists, is on and every
         * permission is granted.
         */
        @JvmStatic
        fun check(
            context: Context,
            adapter: BluetoothAdapter?,
            permissions: Array<String>
        ): BluetoothRequirementError? = when {
            adapter == null -> BLUETOOTH_NOT_SUPPORTED
            !adapter.isEnabled -> BLUETOOTH_DISABLED
            permissions.any {
                ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED
            } -> PERMISSIONS_NOT_GRANTED
            else -> null
        }
    }
}
