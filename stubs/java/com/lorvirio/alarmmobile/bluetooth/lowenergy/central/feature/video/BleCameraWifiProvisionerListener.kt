// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video

import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleCameraWifiConnectResultError
import com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model.BleWifiNetwork

interface BleCameraWifiProvisionerListener {
    /**
     * The camera's Wi-Fi scan results as the camera sent them.
     */
    fun onCameraScanWifiNetworksResultReceived(scanResults: String)

    /**
     * The same scan results, read into networks.
     */
    fun cameraScanResultsFromBleScan(networks: List<BleWifiNetwork>)

    fun cameraConnectedToWifiSuccessfully()

    fun cameraFailedToConnectToWifi(error: BleCameraWifiConnectResultError)
}
