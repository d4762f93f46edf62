/*
 * Starts a BLE scan for a BleCentralScannerImpl by working on the owner's shared state inside its
 * scanner access. It marks the owner as scanning, registers it for Bluetooth state changes and
 * stores the match criteria. It then starts the platform scan with the owner's callback and hands
 * off to the owner's delayed emit-and-stop step. A call made while a scan is already running is
 * dropped.
 */
package app.scan.actions

import android.annotation.SuppressLint
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanSettings

import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning.BleCentralScannerImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning.MatchDeviceCriteria

@SuppressLint("MissingPermission")
internal class ClearAndStartScanAction(
    private val owner: BleCentralScannerImpl,
    private val criteria: MatchDeviceCriteria?,
    private val filters: List<ScanFilter>,
    private val settings: ScanSettings,
    private val reportDelayMillis: Long,
) {
    suspend operator fun invoke() {
        // The list is cleared before the busy check, so a dropped call still empties the results
        // gathered so far.
        owner.accumulatedScanList.clear()
        owner.withScanner(shouldStopScan = false) { scanner ->
            if (owner.isScanning) {
                AlarmBluetoothLogger.d("Called startScan while isScanning is true, dropping...")
                return@withScanner
            }
            owner.scanning = true
            owner.bluetoothStateProvider.registerListener(owner, owner.listenerContext)
            owner.matchDeviceCriteria = criteria
            AlarmBluetoothLogger.d("Starting BLE scan...")
            scanner.startScan(filters, settings, owner.scanCallback)
            owner.emitScanListAndStopScanningIfStillScanning(reportDelayMillis)
        }
    }
}
