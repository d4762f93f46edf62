// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.content.Context
import ble.gatt.coroutines.DisableNotificationsTask
import ble.gatt.coroutines.DiscoverServicesLambda
import ble.gatt.coroutines.EnableNotificationsTask
import ble.gatt.coroutines.ReadCharacteristicTask
import ble.gatt.coroutines.WriteCharacteristicTask
import ble.gatt.coroutines.connectToGattCoroutine
import ble.gatt.coroutines.disconnectIfConnectedCoroutine
import ble.gatt.coroutines.handleCharacteristicResultCoroutine
import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger
import com.lorvirio.alarmmobile.bluetooth.common.state.BluetoothStateListener
import com.lorvirio.alarmmobile.bluetooth.common.state.BluetoothStateProvider
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic.BleGattCharacteristicEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID

/**
 * GATT client connection over android.bluetooth. Characteristic operations are queued and run one at
 * a time, each ending with its GATT callback, as the platform allows only one outstanding operation.
 */
@SuppressLint("MissingPermission")
class BleCentralGattConnectionImpl(
    val context: Context,
    val bluetoothStateProvider: BluetoothStateProvider,
    private val scope: CoroutineScope
) : BleCentralGattConnection, BluetoothStateListener {

    override val gattConnectionEventFlow = MutableSharedFlow<BleGattConnectionEvent>(extraBufferCapacity = 16)
    override val gattCharacteristicEventFlow =
        MutableSharedFlow<BleGattCharacteristicEvent>(extraBufferCapacity = 16)

    @Volatile
    var gatt: BluetoothGatt? = null

    @Volatile
    var gattConnectionState = BleGattConnectionState.DISCONNECTED
        private set

    private var lastDevice: BluetoothDevice? = null
    private val gattMutex = Mutex()
    private val operationQueue = ArrayDeque<() -> Unit>()
    private var operationInFlight = false

    val gattCallback = object : BluetoothGattCallback() {
        override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
            if (status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED) {
                AlarmBluetoothLogger.d("Connected to gatt, discovering services")
                setGattConnectionState(BleGattConnectionState.CONNECTED)
                scope.launch { DiscoverServicesLambda(this@BleCentralGattConnectionImpl)() }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED || status != BluetoothGatt.GATT_SUCCESS) {
                AlarmBluetoothLogger.w("Gatt connection lost, status $status")
                scope.launch(start = CoroutineStart.UNDISPATCHED) {
                    disconnectIfConnectedCoroutine(this@BleCentralGattConnectionImpl, isUserTriggered = false)
                }
            }
        }

        override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
            gattConnectionEventFlow.tryEmit(
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    BleGattConnectionEvent.ServicesDiscovered
                } else {
                    BleGattConnectionEvent.ServiceDiscoveryFailed(status)
                }
            )
        }

        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray,
            status: Int
        ) {
            completeGattOperation()
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                handleCharacteristicResultCoroutine(status, this@BleCentralGattConnectionImpl, characteristic, value)
            }
        }

        @Deprecated("Called below Android 13 only")
        override fun onCharacteristicRead(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            @Suppress("DEPRECATION")
            onCharacteristicRead(gatt, characteristic, characteristic.value ?: ByteArray(0), status)
        }

        override fun onCharacteristicChanged(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            value: ByteArray
        ) {
            scope.launch(start = CoroutineStart.UNDISPATCHED) {
                handleCharacteristicOperation(characteristic, value)
            }
        }

        @Deprecated("Called below Android 13 only")
        override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
            @Suppress("DEPRECATION")
            onCharacteristicChanged(gatt, characteristic, characteristic.value ?: ByteArray(0))
        }

        override fun onCharacteristicWrite(
            gatt: BluetoothGatt,
            characteristic: BluetoothGattCharacteristic,
            status: Int
        ) {
            completeGattOperation()
            reportFailedStatus(status)
        }

        override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
            completeGattOperation()
            reportFailedStatus(status)
        }
    }

    override suspend fun connect(autoConnect: Boolean, device: BluetoothDevice?): Boolean {
        val target = device ?: lastDevice ?: return false
        lastDevice = target
        connectToGattCoroutine(this, target, autoConnect)
        return true
    }

    override suspend fun disconnect(isUserTriggered: Boolean) {
        disconnectIfConnectedCoroutine(this, isUserTriggered)
    }

    override fun performCharacteristicOperation(
        serviceUuid: UUID,
        characteristicUuid: UUID,
        operation: (BleCentralGattConnection.BleGattCharacteristicOperation) -> Unit
    ) {
        val characteristic = gatt?.getService(serviceUuid)?.getCharacteristic(characteristicUuid)
        if (characteristic == null) {
            AlarmBluetoothLogger.w("Characteristic $characteristicUuid of service $serviceUuid not found")
            gattCharacteristicEventFlow.tryEmit(
                BleGattCharacteristicEvent.CharacteristicOperationError(BluetoothGatt.GATT_FAILURE)
            )
            return
        }
        operation(CharacteristicOperation(GattOperationRunner(this, characteristic)))
    }

    /**
     * Connecting waits for any other connect to finish; disconnecting ([immediate]) doesn't wait and
     * drops the queued characteristic operations.
     */
    suspend fun executeOnGatt(immediate: Boolean, block: suspend () -> Unit) {
        if (immediate) {
            synchronized(operationQueue) { operationQueue.clear() }
            block()
            return
        }
        gattMutex.withLock { block() }
    }

    fun setGattConnectionState(state: BleGattConnectionState) {
        gattConnectionState = state
        gattConnectionEventFlow.tryEmit(BleGattConnectionEvent.ConnectionStateChanged(state))
    }

    fun isConnectingOrConnectedToDevice(): Boolean =
        gattConnectionState == BleGattConnectionState.CONNECTING ||
            gattConnectionState == BleGattConnectionState.CONNECTED

    fun handleGattDisconnected(isUserTriggered: Boolean) {
        synchronized(operationQueue) {
            operationQueue.clear()
            operationInFlight = false
        }
        bluetoothStateProvider.unregisterListener(this, context)
        setGattConnectionState(BleGattConnectionState.DISCONNECTED)
        gattConnectionEventFlow.tryEmit(BleGattConnectionEvent.Disconnected(isUserTriggered))
    }

    suspend fun handleCharacteristicOperation(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        gattCharacteristicEventFlow.emit(
            BleGattCharacteristicEvent.CharacteristicDataReceived(characteristic.uuid, value)
        )
    }

    /**
     * Ends the operation in flight and starts the next queued one.
     */
    fun completeGattOperation() {
        synchronized(operationQueue) { operationInFlight = false }
        runNextGattOperation()
    }

    override fun onBluetoothStateChanged(enabled: Boolean) {
        if (!enabled && isConnectingOrConnectedToDevice()) {
            scope.launch { disconnectIfConnectedCoroutine(this@BleCentralGattConnectionImpl, isUserTriggered = false) }
        }
    }

    private fun enqueueGattOperation(task: () -> Unit) {
        synchronized(operationQueue) { operationQueue.addLast(task) }
        runNextGattOperation()
    }

    private fun runNextGattOperation() {
        val next = synchronized(operationQueue) {
            if (operationInFlight) return
            operationQueue.removeFirstOrNull()?.also { operationInFlight = true }
        } ?: return
        next()
    }

    private fun reportFailedStatus(status: Int) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            gattCharacteristicEventFlow.tryEmit(BleGattCharacteristicEvent.CharacteristicOperationError(status))
        }
    }

    private inner class CharacteristicOperation(
        private val runner: GattOperationRunner
    ) : BleCentralGattConnection.BleGattCharacteristicOperation {
        override fun readCharacteristic() =
            enqueueGattOperation(ReadCharacteristicTask(this@BleCentralGattConnectionImpl, runner))

        override fun writeCharacteristic(value: ByteArray, writeType: Int) =
            enqueueGattOperation(WriteCharacteristicTask(runner, value, writeType))

        override fun subscribeToCharacteristicNotifications() =
            enqueueGattOperation(EnableNotificationsTask(runner))

        override fun unsubscribeToCharacteristicNotifications() =
            enqueueGattOperation(DisableNotificationsTask(runner))
    }
}
