package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Looper
import android.util.Base64
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleCameraWifiConnectResultError
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleWifiNetwork
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.model.BleCameraAuthServiceModel
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.model.BleCameraWifiConnectServiceModel
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.model.BleCameraWifiScanningServiceModel
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.gatt.GattOperationRunner
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.manager.BleCentralManagerImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.time.Duration
import java.util.UUID
import javax.crypto.Cipher

/**
 * A BLE camera (Robolectric's Bluetooth shadows, answered by the test) is found by its advertisement,
 * scans Wi-Fi networks for the phone and is given the credentials.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BleCameraWifiProvisionerImplTest {
    private val scanResults =
        "{\"result\":[{\"SSID\":\"Home\",\"signalStrength\":80,\"encryptionType\":\"wpa2\"}," +
            "{\"SSID\":\"Guest\",\"signalStrength\":40,\"encryptionType\":\"none\"}]}"

    private lateinit var context: Application
    private lateinit var scope: CoroutineScope
    private lateinit var provisioner: BleCameraWifiProvisionerImpl
    private val events = mutableListOf<String>()
    private var networks: List<BleWifiNetwork> = emptyList()
    private val cameraKeys: KeyPair = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    // The camera's characteristics; the scan result one hands out the results in two chunks.
    private val scanStatus = characteristic(BleCameraWifiScanningServiceModel.SCAN_STATUS_UUID, notify = true)
    private val scanControl = characteristic(BleCameraWifiScanningServiceModel.SCAN_CONTROL_UUID)
    private val chunkCount = characteristic(BleCameraWifiScanningServiceModel.SCAN_CHUNK_COUNT_UUID, byteArrayOf(2))
    private val scanResult = ChunkedCharacteristic(
        BleCameraWifiScanningServiceModel.SCAN_RESULT_UUID,
        listOf(scanResults.substring(0, 30), scanResults.substring(30))
    )
    private val rsaKey = characteristic(BleCameraAuthServiceModel.RSA_PUBLIC_KEY_UUID, cameraKeys.public.encoded)
    private val connectPayload = characteristic(BleCameraWifiConnectServiceModel.CONNECT_PAYLOAD_UUID)
    private val connectStatus = characteristic(BleCameraWifiConnectServiceModel.CONNECT_STATUS_UUID, notify = true)
    private val connectResult = characteristic(BleCameraWifiConnectServiceModel.CONNECT_RESULT_UUID, byteArrayOf(0))

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(adapter()).setEnabled(true)
        scope = CoroutineScope(Dispatchers.Main)
        provisioner = BleCameraWifiProvisionerImpl(
            BleCentralManagerImpl(context, scope),
            BleCameraEncryptorProvider(),
            CameraAccumulatedScanConfig(byteArrayOf(0x4C, 0x52, 0x01), SCAN_MILLIS),
            scope
        )
        provisioner.addListener(object : BleCameraWifiProvisionerListener {
            override fun onCameraScanWifiNetworksResultReceived(scanResults: String) {
                events.add("raw:$scanResults")
            }

            override fun cameraScanResultsFromBleScan(networks: List<BleWifiNetwork>) {
                this@BleCameraWifiProvisionerImplTest.networks = networks
            }

            override fun cameraConnectedToWifiSuccessfully() {
                events.add("connected")
            }

            override fun cameraFailedToConnectToWifi(error: BleCameraWifiConnectResultError) {
                events.add("failed:$error")
            }
        })
    }

    @After
    fun tearDown() {
        scope.cancel()
    }

    @Test
    fun cameraFoundScansWifiAndJoinsWithEncryptedCredentials() {
        val gatt = connectToCameraAndScanWifi()

        assertEquals(listOf("raw:$scanResults"), events)
        assertEquals(listOf("Home", "Guest"), networks.map { it.ssid })

        provisioner.provideWifiCredentials("Home", "pass word", true, "{\"s\":\"\$*ssid*\$\",\"p\":\"\$*password*\$\"}")
        idle()
        val sent = String(shadowOf(gatt).latestWrittenBytes, Charsets.UTF_8)
        val (ssid, password) = Regex("\\{\"s\":\"(.*)\",\"p\":\"(.*)\"}").find(sent)!!.destructured
        assertEquals("Home", decrypt(ssid))
        assertEquals("pass word", decrypt(password))

        cameraNotifies(gatt, connectStatus, byteArrayOf(2))
        assertEquals("connected", events.last())
    }

    @Test
    fun plainCredentialsAndAFailedJoinAreReportedWithTheCameraError() {
        val gatt = connectToCameraAndScanWifi()
        connectResult.setValue(byteArrayOf(1))

        provisioner.provideWifiCredentials("Home", "secret", false, "ssid=\$*ssid*\$&key=\$*password*\$")
        idle()
        assertEquals("ssid=Home&key=secret", String(shadowOf(gatt).latestWrittenBytes, Charsets.UTF_8))

        // A status that is not final yet reads no result.
        cameraNotifies(gatt, connectStatus, byteArrayOf(1))
        assertEquals(1, events.size)
        cameraNotifies(gatt, connectStatus, byteArrayOf(3))
        assertEquals("failed:WRONG_PASSWORD", events.last())
    }

    @Test
    fun scanFindsNoCameraAndConnectsToNothing() {
        provisioner.startCameraDiscovery()
        idle()
        val scan = shadowOf(adapter().bluetoothLeScanner).activeScans.single()
        assertEquals(0x06C1, scan.scanFilters().single().manufacturerId)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SCAN_MILLIS))
        assertTrue(shadowOf(adapter().bluetoothLeScanner).activeScans.isEmpty())
        assertTrue(events.isEmpty())
    }

    /**
     * Runs discovery with a camera (strong) and another device (weak) advertising, lets the phone
     * connect to the strong one, and has the camera report a finished Wi-Fi scan.
     */
    private fun connectToCameraAndScanWifi(): BluetoothGatt {
        provisioner.startCameraDiscovery()
        idle()
        val scanner = shadowOf(adapter().bluetoothLeScanner)
        val callback = scanner.activeScans.single().scanCallback()!!
        val camera = adapter().getRemoteDevice("00:11:22:33:44:55")
        val other = adapter().getRemoteDevice("00:11:22:33:44:66")
        callback.onScanResult(1, ScanResult(other, null, -90, 0L))
        callback.onScanResult(1, ScanResult(camera, null, -40, 0L))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SCAN_MILLIS))
        assertTrue(scanner.activeScans.isEmpty())

        assertTrue(shadowOf(other).bluetoothGatts.isEmpty())
        val gatt = shadowOf(camera).bluetoothGatts.single()
        addService(gatt, BleCameraWifiScanningServiceModel.SERVICE_UUID, scanStatus, scanControl, chunkCount, scanResult)
        addService(gatt, BleCameraAuthServiceModel.SERVICE_UUID, rsaKey)
        addService(gatt, BleCameraWifiConnectServiceModel.SERVICE_UUID, connectPayload, connectStatus, connectResult)
        shadowOf(gatt).notifyConnection(camera.address)
        idle()
        assertArrayEquals(BleCameraWifiScanningServiceModel.START_SCAN_VALUE, shadowOf(gatt).latestWrittenBytes)

        cameraNotifies(gatt, scanStatus, byteArrayOf(2))
        return gatt
    }

    private fun cameraNotifies(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        shadowOf(gatt).gattCallback.onCharacteristicChanged(gatt, characteristic, value)
        idle()
    }

    private fun decrypt(base64: String): String {
        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.DECRYPT_MODE, cameraKeys.private)
        return String(cipher.doFinal(Base64.decode(base64, Base64.NO_WRAP)), Charsets.UTF_8)
    }

    private fun addService(gatt: BluetoothGatt, uuid: UUID, vararg characteristics: BluetoothGattCharacteristic) {
        val service = BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY)
        characteristics.forEach { service.addCharacteristic(it) }
        shadowOf(gatt).addDiscoverableService(service)
    }

    private fun adapter(): BluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun characteristic(uuid: UUID, value: ByteArray? = null, notify: Boolean = false) =
        BluetoothGattCharacteristic(uuid, PROPERTIES, BluetoothGattCharacteristic.PERMISSION_READ).apply {
            if (value != null) setValue(value)
            if (notify) {
                addDescriptor(
                    BluetoothGattDescriptor(
                        GattOperationRunner.CLIENT_CHARACTERISTIC_CONFIG_UUID,
                        BluetoothGattDescriptor.PERMISSION_WRITE
                    )
                )
            }
        }

    /**
     * Gives the next chunk on each read.
     */
    private class ChunkedCharacteristic(uuid: UUID, private val chunks: List<String>) :
        BluetoothGattCharacteristic(uuid, PROPERTIES, BluetoothGattCharacteristic.PERMISSION_READ) {
        private var reads = 0

        @Deprecated("Read by the GATT shadow")
        override fun getValue(): ByteArray = chunks[reads++ % chunks.size].toByteArray(Charsets.UTF_8)
    }

    private companion object {
        const val SCAN_MILLIS = 5_000L
        const val PROPERTIES = BluetoothGattCharacteristic.PROPERTY_READ or
            BluetoothGattCharacteristic.PROPERTY_WRITE or BluetoothGattCharacteristic.PROPERTY_NOTIFY
    }
}
