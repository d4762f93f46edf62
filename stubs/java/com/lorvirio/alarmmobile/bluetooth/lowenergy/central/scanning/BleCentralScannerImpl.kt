// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning

import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import app.scan.actions.ClearAndStartScanAction
import app.scan.actions.HexByteFormatter
import app.scan.actions.ScanResultDeviceMatcher
import app.scan.actions.StopScanLauncher
import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger
import com.lorvirio.alarmmobile.bluetooth.common.state.BluetoothStateListener
import com.lorvirio.alarmmobile.bluetooth.common.state.BluetoothStateProvider
import com.lorvirio.alarmmobile.bluetooth.common.validation.BluetoothRequirementError
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Collections

/**
 * BLE scanner: accumulates one result per device for the report delay, then emits the list on
 * [scanEventFlow] and stops; a result meeting the scan's MatchDeviceCriteria is emitted at once and
 * stops the scan. Unmet requirements (Bluetooth off, permissions) go to [requirementErrorFlow].
 */
@SuppressLint("MissingPermission")
class BleCentralScannerImpl(
    val listenerContext: Context,
    val bluetoothStateProvider: BluetoothStateProvider,
    private val scope: CoroutineScope
) : BluetoothStateListener {

    val scanEventFlow = MutableSharedFlow<BleScanEvent>(extraBufferCapacity = 16)
    val requirementErrorFlow = MutableSharedFlow<BluetoothRequirementError>(extraBufferCapacity = 4)

    val accumulatedScanList: MutableList<ScanResult> = Collections.synchronizedList(mutableListOf())

    @Volatile
    var scanning = false

    val isScanning: Boolean
        get() = scanning

    @Volatile
    var matchDeviceCriteria: MatchDeviceCriteria? = null

    private val scannerMutex = Mutex()
    private var timeoutJob: Job? = null

    val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            handleScanResult(result)
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            results.forEach { handleScanResult(it) }
        }

        override fun onScanFailed(errorCode: Int) {
            AlarmBluetoothLogger.w("BLE scan failed with error code $errorCode")
            resetScanState()
            scanEventFlow.tryEmit(BleScanEvent.ScanFailed(errorCode))
        }
    }

    suspend fun startScan(
        criteria: MatchDeviceCriteria?,
        filterInitializers: List<(ScanFilterBuilder) -> Unit>,
        settingsConfigurer: (ScanSettingsBuilder) -> Unit,
        reportDelayMillis: Long
    ) {
        val filters = filterInitializers.map { ScanFilterBuilder().also(it).build() }
        val settings = ScanSettingsBuilder().also(settingsConfigurer).build()
        ClearAndStartScanAction(this, criteria, filters, settings, reportDelayMillis)()
    }

    suspend fun stopScan() {
        StopScanLauncher(this)()
    }

    /**
     * Runs [block] with the platform scanner, one start or stop at a time. When Bluetooth can't be
     * used, a start reports the unmet requirement; a stop only resets the scan state, since the
     * platform has already ended the scan.
     */
    suspend fun withScanner(shouldStopScan: Boolean, block: suspend (BluetoothLeScanner) -> Unit) {
        scannerMutex.withLock {
            val adapter =
                (listenerContext.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
            val requirementError = BluetoothRequirementError.check(
                listenerContext, adapter, BluetoothRequirementError.SCAN_PERMISSIONS
            )
            val scanner = if (requirementError == null) adapter?.bluetoothLeScanner else null
            if (scanner != null) {
                block(scanner)
            } else if (shouldStopScan) {
                resetScanState()
            } else {
                requirementErrorFlow.emit(requirementError ?: BluetoothRequirementError.BLUETOOTH_DISABLED)
            }
        }
    }

    /**
     * After [reportDelayMillis], emits what was accumulated and stops the scan, unless it was stopped
     * in the meantime.
     */
    fun emitScanListAndStopScanningIfStillScanning(reportDelayMillis: Long) {
        cancelTimeoutJob()
        timeoutJob = scope.launch {
            delay(reportDelayMillis)
            if (isScanning) {
                val results = synchronized(accumulatedScanList) { accumulatedScanList.toList() }
                scanEventFlow.emit(BleScanEvent.ScanResultsAccumulated(results))
                stopScan()
            }
        }
    }

    fun cancelTimeoutJob() {
        timeoutJob?.cancel()
        timeoutJob = null
    }

    override fun onBluetoothStateChanged(enabled: Boolean) {
        if (!enabled && isScanning) {
            AlarmBluetoothLogger.w("Bluetooth turned off while scanning")
            resetScanState()
            requirementErrorFlow.tryEmit(BluetoothRequirementError.BLUETOOTH_DISABLED)
        }
    }

    private fun handleScanResult(result: ScanResult) {
        if (!isScanning) {
            return
        }
        AlarmBluetoothLogger.d(
            "Scan result ${result.device.address}: " +
                result.scanRecord?.bytes?.joinToString(" ", transform = HexByteFormatter)
        )
        val criteria = matchDeviceCriteria
        if (criteria != null && criteria.matches(result)) {
            scanEventFlow.tryEmit(BleScanEvent.DeviceMatched(result))
            scope.launch { stopScan() }
            return
        }
        synchronized(accumulatedScanList) {
            // One entry per device: a newer result replaces the older one.
            accumulatedScanList.removeAll(ScanResultDeviceMatcher(result))
            accumulatedScanList.add(result)
        }
    }

    private fun resetScanState() {
        if (scanning) {
            scanning = false
            bluetoothStateProvider.unregisterListener(this, listenerContext)
        }
        matchDeviceCriteria = null
        cancelTimeoutJob()
    }
}
