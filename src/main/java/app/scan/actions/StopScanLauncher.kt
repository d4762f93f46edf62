/*
 * Stops an active BLE scan for a BleCentralScannerImpl, undoing the start steps inside the owner's
 * scanner access with shouldStopScan set. It clears the scanning flag and match criteria,
 * unregisters the Bluetooth state listener, stops the platform scan and cancels the owner's
 * timeout job. A call made while no scan is running is dropped.
 */
package app.scan.actions

import android.annotation.SuppressLint

import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning.BleCentralScannerImpl

@SuppressLint("MissingPermission")
internal class StopScanLauncher(private val owner: BleCentralScannerImpl) {
    suspend operator fun invoke() {
        owner.withScanner(shouldStopScan = true) { scanner ->
            if (!owner.isScanning) {
                AlarmBluetoothLogger.d("Called stopScan while isScanning is already false, dropping...")
                return@withScanner
            }
            owner.scanning = false
            owner.bluetoothStateProvider.unregisterListener(owner, owner.listenerContext)
            owner.matchDeviceCriteria = null
            AlarmBluetoothLogger.d("Stopping BLE Scan...")
            scanner.stopScan(owner.scanCallback)
            owner.cancelTimeoutJob()
        }
    }
}
