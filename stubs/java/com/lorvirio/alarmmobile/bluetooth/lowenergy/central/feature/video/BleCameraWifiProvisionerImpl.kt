// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video

import android.annotation.SuppressLint
import app.scan.actions.CallbackTypeConfigurer
import ble.camera.lambdas.ConnectWifiCoroutine
import ble.camera.lambdas.ManufacturerScanFilterInitializer
import ble.camera.lambdas.NotifyCameraConnectedToWifi
import ble.camera.lambdas.NotifyCameraScanResults
import ble.camera.lambdas.NotifyCameraWifiConnectFailed
import ble.camera.lambdas.NotifyWifiScanResultsReceived
import ble.camera.lambdas.ProvideEncryptorCoroutine
import ble.camera.lambdas.ReadCharacteristicOperation
import ble.camera.lambdas.ReadFirstScanResultChunk
import ble.camera.lambdas.ReadNextScanResultChunk
import ble.camera.lambdas.ReadRsaPublicKeyCoroutine
import ble.camera.lambdas.ReadWifiConnectResult
import ble.camera.lambdas.RsaPublicKeyHandler
import ble.camera.lambdas.ScanChunkCountHandler
import ble.camera.lambdas.ScanEventHandlerCoroutine
import ble.camera.lambdas.ScanResultHandler
import ble.camera.lambdas.ScanStatusHandler
import ble.camera.lambdas.StartCameraWifiScan
import ble.camera.lambdas.SubscribeCharacteristicAction
import ble.camera.lambdas.SubscribeNotifications
import ble.camera.lambdas.UnsubscribeNotifications
import ble.camera.lambdas.UnsubscribeWifiConnectStatus
import ble.camera.lambdas.WifiConnectResultHandler
import ble.camera.lambdas.WifiConnectStatusHandler
import ble.camera.lambdas.WriteCharacteristicAction
import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleCameraWifiConnectResult
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleCameraWifiConnectResultError
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleCameraWifiConnectStatus
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleCameraWifiProvisioningScanStatus
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleWifiNetwork
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.model.BleCameraAuthServiceModel
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.model.BleCameraWifiConnectServiceModel
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.model.BleCameraWifiScanningServiceModel
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.BleGattConnectionEvent
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.characteristic.BleGattCharacteristicEvent
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.manager.BleCentralManagerImpl
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.scanning.BleScanEvent
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.resume

/**
 * Gives a BLE camera its Wi-Fi credentials: finds the camera by its advertisement, connects, has it
 * scan for Wi-Fi networks and hands the results to the listeners, then sends the connect payload
 * (SSID and password encrypted with the camera's RSA key when asked) and reports the outcome.
 * Its state is meant to be used from the one thread of [scope] (the main thread).
 */
@SuppressLint("MissingPermission")
class BleCameraWifiProvisionerImpl(
    val centralManager: BleCentralManagerImpl,
    val encryptorProvider: BleCameraEncryptorProvider,
    private val scanConfig: CameraAccumulatedScanConfig,
    private val scope: CoroutineScope
) {
    /**
     * The read of the RSA public key waiting for its value.
     */
    var pendingContinuation: CancellableContinuation<Any>? = null

    val bufferedScanResults = StringBuilder()

    private val listeners = CopyOnWriteArrayList<BleCameraWifiProvisionerListener>()
    private var rsaPublicKey: ByteArray? = null
    private var encryptor: BleCameraEncryptor? = null
    private var expectedScanChunkCount = 0
    private var receivedScanChunkCount = 0

    init {
        centralManager.registerCharacteristicDataHandler(
            BleCameraAuthServiceModel.RSA_PUBLIC_KEY_UUID, { it }, RsaPublicKeyHandler(this)
        )
        centralManager.registerCharacteristicDataHandler(
            BleCameraWifiScanningServiceModel.SCAN_STATUS_UUID,
            BleCameraWifiProvisioningScanStatus::fromBytes,
            ScanStatusHandler(this)
        )
        centralManager.registerCharacteristicDataHandler(
            BleCameraWifiScanningServiceModel.SCAN_CHUNK_COUNT_UUID,
            { bytes -> bytes.firstOrNull()?.toInt()?.and(0xFF) ?: 0 },
            ScanChunkCountHandler(this)
        )
        centralManager.registerCharacteristicDataHandler(
            BleCameraWifiScanningServiceModel.SCAN_RESULT_UUID,
            { bytes -> String(bytes, Charsets.UTF_8) },
            ScanResultHandler(this)
        )
        centralManager.registerCharacteristicDataHandler(
            BleCameraWifiConnectServiceModel.CONNECT_STATUS_UUID,
            BleCameraWifiConnectStatus::fromBytes,
            WifiConnectStatusHandler(this)
        )
        centralManager.registerCharacteristicDataHandler(
            BleCameraWifiConnectServiceModel.CONNECT_RESULT_UUID,
            BleCameraWifiConnectResult::fromBytes,
            WifiConnectResultHandler(this)
        )
        val scanEventHandler = ScanEventHandlerCoroutine(this)
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            centralManager.scanEventFlow.collect { scanEventHandler(it) }
        }
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            centralManager.connectionEventFlow.collect { handleConnectionEvent(it) }
        }
        scope.launch(start = CoroutineStart.UNDISPATCHED) {
            centralManager.characteristicEventFlow.collect { event ->
                // A failed operation releases a key read still waiting, which then yields no key.
                if (event is BleGattCharacteristicEvent.CharacteristicOperationError) {
                    pendingContinuation?.takeIf { it.isActive }?.resume(event)
                }
            }
        }
    }

    fun addListener(listener: BleCameraWifiProvisionerListener) {
        listeners.addIfAbsent(listener)
    }

    fun removeListener(listener: BleCameraWifiProvisionerListener) {
        listeners.remove(listener)
    }

    /**
     * Looks for cameras for the configured time, then connects to the one heard the strongest.
     */
    fun startCameraDiscovery() {
        scope.launch {
            centralManager.startScan(
                criteria = null,
                filterInitializers = listOf(ManufacturerScanFilterInitializer(scanConfig)),
                settingsConfigurer = CallbackTypeConfigurer,
                reportDelayMillis = scanConfig.scanDurationMillis
            )
        }
    }

    /**
     * Sends [ssid] and [password] to the connected camera in [payload], whose "$*ssid*$" and
     * "$*password*$" wildcards they replace; encrypted with the camera's key when [encrypted].
     */
    fun provideWifiCredentials(ssid: String, password: String, encrypted: Boolean, payload: String) {
        scope.launch { ConnectWifiCoroutine(ssid to password, encrypted, this@BleCameraWifiProvisionerImpl, payload)() }
    }

    fun stop() {
        scope.launch {
            centralManager.stopScan()
            centralManager.disconnect()
        }
    }

    suspend fun handleScanEvent(event: BleScanEvent) {
        when (event) {
            is BleScanEvent.ScanResultsAccumulated -> {
                val camera = event.results.maxByOrNull { it.rssi }
                if (camera == null) {
                    AlarmBluetoothLogger.w("No camera found by the BLE scan")
                    return
                }
                centralManager.connect(camera.device)
            }
            is BleScanEvent.DeviceMatched -> centralManager.connect(event.result.device)
            is BleScanEvent.ScanFailed -> AlarmBluetoothLogger.w("Camera scan failed: ${event.errorCode}")
        }
    }

    fun substituteKeyForWildcardInPayload(payload: String, ssid: String, password: String): String =
        payload.replace(SSID_WILDCARD, ssid).replace(PASSWORD_WILDCARD, password)

    fun connectCameraToWifi(payload: String) {
        centralManager.performGattCharacteristicOperation(
            BleCameraWifiConnectServiceModel.SERVICE_UUID,
            BleCameraWifiConnectServiceModel.CONNECT_PAYLOAD_UUID,
            WriteCharacteristicAction(payload)
        )
    }

    /**
     * Null when the camera's key can't be had.
     */
    suspend fun encryptData(plainText: String): String? {
        val currentEncryptor = encryptor
            ?: (ProvideEncryptorCoroutine(this)() as? BleCameraEncryptor)?.also { encryptor = it }
            ?: return null
        return currentEncryptor.encrypt(plainText)
    }

    /**
     * The camera's key, read from it the first time.
     */
    suspend fun getPublicKey(): ByteArray? =
        rsaPublicKey ?: ReadRsaPublicKeyCoroutine(this)() as? ByteArray

    fun handleRsaPublicKey(keyBytes: ByteArray) {
        rsaPublicKey = keyBytes
        pendingContinuation?.takeIf { it.isActive }?.resume(keyBytes)
    }

    fun handleScanStatusChanged(status: BleCameraWifiProvisioningScanStatus) {
        AlarmBluetoothLogger.d("Camera Wi-Fi scan status: $status")
        when (status) {
            BleCameraWifiProvisioningScanStatus.COMPLETED -> centralManager.performGattCharacteristicOperation(
                BleCameraWifiScanningServiceModel.SERVICE_UUID,
                BleCameraWifiScanningServiceModel.SCAN_CHUNK_COUNT_UUID,
                ReadCharacteristicOperation
            )
            BleCameraWifiProvisioningScanStatus.FAILED -> finishScanResults()
            else -> Unit
        }
    }

    fun handleScanChunkCount(count: Int) {
        expectedScanChunkCount = count
        receivedScanChunkCount = 0
        bufferedScanResults.setLength(0)
        if (count == 0) {
            finishScanResults()
            return
        }
        centralManager.performGattCharacteristicOperation(
            BleCameraWifiScanningServiceModel.SERVICE_UUID,
            BleCameraWifiScanningServiceModel.SCAN_RESULT_UUID,
            ReadFirstScanResultChunk
        )
    }

    fun handleScanResult(segment: String) {
        bufferedScanResults.append(segment)
        receivedScanChunkCount++
        if (receivedScanChunkCount < expectedScanChunkCount) {
            centralManager.performGattCharacteristicOperation(
                BleCameraWifiScanningServiceModel.SERVICE_UUID,
                BleCameraWifiScanningServiceModel.SCAN_RESULT_UUID,
                ReadNextScanResultChunk
            )
        } else {
            finishScanResults()
        }
    }

    fun handleWifiConnectStatusChanged(status: BleCameraWifiConnectStatus) {
        AlarmBluetoothLogger.d("Camera Wi-Fi connect status: $status")
        if (status.isFinished) {
            centralManager.performGattCharacteristicOperation(
                BleCameraWifiConnectServiceModel.SERVICE_UUID,
                BleCameraWifiConnectServiceModel.CONNECT_RESULT_UUID,
                ReadWifiConnectResult
            )
        }
    }

    fun handleWifiConnectResult(result: BleCameraWifiConnectResult) {
        centralManager.performGattCharacteristicOperation(
            BleCameraWifiConnectServiceModel.SERVICE_UUID,
            BleCameraWifiConnectServiceModel.CONNECT_STATUS_UUID,
            UnsubscribeWifiConnectStatus
        )
        if (result.isSuccess) {
            notifyListeners(NotifyCameraConnectedToWifi)
        } else {
            notifyListeners(NotifyCameraWifiConnectFailed(result.error ?: BleCameraWifiConnectResultError.UNKNOWN))
        }
    }

    private fun handleConnectionEvent(event: BleGattConnectionEvent) {
        when (event) {
            is BleGattConnectionEvent.ServicesDiscovered -> startCameraWifiScan()
            is BleGattConnectionEvent.Disconnected -> {
                pendingContinuation?.cancel()
                pendingContinuation = null
                rsaPublicKey = null
                encryptor = null
            }
            else -> Unit
        }
    }

    /**
     * Subscribes to the scan and connect status, then has the camera scan for Wi-Fi networks.
     */
    private fun startCameraWifiScan() {
        centralManager.performGattCharacteristicOperation(
            BleCameraWifiScanningServiceModel.SERVICE_UUID,
            BleCameraWifiScanningServiceModel.SCAN_STATUS_UUID,
            SubscribeNotifications
        )
        centralManager.performGattCharacteristicOperation(
            BleCameraWifiConnectServiceModel.SERVICE_UUID,
            BleCameraWifiConnectServiceModel.CONNECT_STATUS_UUID,
            SubscribeCharacteristicAction
        )
        centralManager.performGattCharacteristicOperation(
            BleCameraWifiScanningServiceModel.SERVICE_UUID,
            BleCameraWifiScanningServiceModel.SCAN_CONTROL_UUID,
            StartCameraWifiScan
        )
    }

    private fun finishScanResults() {
        centralManager.performGattCharacteristicOperation(
            BleCameraWifiScanningServiceModel.SERVICE_UUID,
            BleCameraWifiScanningServiceModel.SCAN_STATUS_UUID,
            UnsubscribeNotifications
        )
        notifyListeners(NotifyWifiScanResultsReceived(this))
        notifyListeners(NotifyCameraScanResults(BleWifiNetwork.parseList(bufferedScanResults.toString())))
    }

    private fun notifyListeners(notification: (BleCameraWifiProvisionerListener) -> Unit) {
        listeners.forEach(notification)
    }

    private companion object {
        /**
         * Written as the camera-install payloads write their wildcards: "$*name*$".
         */
        const val SSID_WILDCARD = "\$*ssid*\$"
        const val PASSWORD_WILDCARD = "\$*password*\$"
    }
}
