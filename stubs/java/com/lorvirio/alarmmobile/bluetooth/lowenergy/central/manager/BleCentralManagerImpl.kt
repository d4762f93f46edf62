// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.manager

import android.bluetooth.BluetoothDevice
import android.content.Context
import ble.manager.events.CharacteristicEventHandler
import ble.manager.events.ConnectionEventHandler
import ble.manager.events.RequirementErrorHandler
import ble.manager.events.ScanEventHandler
import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger
import com.lorvirio.alarmmobile.bluetooth.common.state.BluetoothStateProvider
import com.lorvirio.alarmmobile.bluetooth.common.validation.BluetoothRequirementError
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnection
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleCentralGattConnectionImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleGattConnectionEvent
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic.BleGattCharacteristicDataHandler
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic.BleGattCharacteristicEvent
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning.BleCentralScannerImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning.BleScanEvent
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning.MatchDeviceCriteria
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning.ScanFilterBuilder
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning.ScanSettingsBuilder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * BLE central: one scanner and one GATT connection. Their events come back through the manager's
 * handlers; characteristic values go, parsed, to the data handler registered for their
 * characteristic, and every event is passed on through the manager's own flows.
 */
class BleCentralManagerImpl(
    context: Context,
    scope: CoroutineScope,
    bluetoothStateProvider: BluetoothStateProvider = BluetoothStateProvider()
) {
    val scanner = BleCentralScannerImpl(context, bluetoothStateProvider, scope)
    val gattConnection = BleCentralGattConnectionImpl(context, bluetoothStateProvider, scope)

    val scanEventFlow = MutableSharedFlow<BleScanEvent>(extraBufferCapacity = 16)
    val connectionEventFlow = MutableSharedFlow<BleGattConnectionEvent>(extraBufferCapacity = 16)
    val characteristicEventFlow = MutableSharedFlow<BleGattCharacteristicEvent>(extraBufferCapacity = 16)
    val requirementErrorFlow = MutableSharedFlow<BluetoothRequirementError>(extraBufferCapacity = 4)

    private val characteristicDataHandlers =
        ConcurrentHashMap<UUID, Pair<(ByteArray) -> Any, BleGattCharacteristicDataHandler>>()

    init {
        val scanEventHandler = ScanEventHandler(this)
        val requirementErrorHandler = RequirementErrorHandler(this)
        val connectionEventHandler = ConnectionEventHandler(this)
        val characteristicEventHandler = CharacteristicEventHandler(this)
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            scanner.scanEventFlow.collect { scanEventHandler(it) }
        }
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            scanner.requirementErrorFlow.collect { requirementErrorHandler(it) }
        }
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            gattConnection.gattConnectionEventFlow.collect { connectionEventHandler(it) }
        }
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            gattConnection.gattCharacteristicEventFlow.collect { characteristicEventHandler(it) }
        }
    }

    suspend fun startScan(
        criteria: MatchDeviceCriteria?,
        filterInitializers: List<(ScanFilterBuilder) -> Unit>,
        settingsConfigurer: (ScanSettingsBuilder) -> Unit,
        reportDelayMillis: Long
    ) = scanner.startScan(criteria, filterInitializers, settingsConfigurer, reportDelayMillis)

    suspend fun stopScan() = scanner.stopScan()

    suspend fun connect(device: BluetoothDevice, autoConnect: Boolean = false): Boolean =
        gattConnection.connect(autoConnect, device)

    suspend fun disconnect() = gattConnection.disconnect(isUserTriggered = true)

    /**
     * Values of [characteristicUuid] are turned into data by [parser] and handed to [handler].
     */
    fun registerCharacteristicDataHandler(
        characteristicUuid: UUID,
        parser: (ByteArray) -> Any,
        handler: BleGattCharacteristicDataHandler
    ) {
        characteristicDataHandlers[characteristicUuid] = parser to handler
    }

    fun performGattCharacteristicOperation(
        serviceUuid: UUID,
        characteristicUuid: UUID,
        operation: (BleCentralGattConnection.BleGattCharacteristicOperation) -> Unit
    ) = gattConnection.performCharacteristicOperation(serviceUuid, characteristicUuid, operation)

    suspend fun handleScanEvent(event: BleScanEvent) {
        scanEventFlow.emit(event)
    }

    suspend fun handleGattConnectionEvent(event: BleGattConnectionEvent) {
        connectionEventFlow.emit(event)
    }

    suspend fun handleGattCharacteristicEvent(event: BleGattCharacteristicEvent) {
        if (event is BleGattCharacteristicEvent.CharacteristicDataReceived) {
            val registration = characteristicDataHandlers[event.characteristicUuid]
            if (registration == null) {
                AlarmBluetoothLogger.w("No handler for characteristic ${event.characteristicUuid}")
            } else {
                val (parser, handler) = registration
                handler.handleCharacteristicData(parser(event.value))
            }
        }
        characteristicEventFlow.emit(event)
    }

    suspend fun handleBluetoothRequirementError(requirementError: BluetoothRequirementError) {
        AlarmBluetoothLogger.w("Bluetooth requirement not met: $requirementError")
        requirementErrorFlow.emit(requirementError)
    }
}
