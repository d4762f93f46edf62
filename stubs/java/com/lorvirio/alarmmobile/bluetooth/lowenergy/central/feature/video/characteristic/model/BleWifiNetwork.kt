// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.lowenergy.central.feature.video.characteristic.model

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lorvirio.alarmmobile.bluetooth.common.logging.AlarmBluetoothLogger

/**
 * A Wi-Fi network the camera found.
 */
data class BleWifiNetwork(
    val ssid: String,
    val signalStrength: Int,
    val encryptionType: String
) {
    companion object {
        /**
         * Reads the camera's scan results, in the form the cameras' HTTP scan answers use:
         * {"result":[{"SSID":"Home","signalStrength":80,"encryptionType":"wpa2"}]}. A network listed
         * twice is kept once; results that can't be read give an empty list.
         */
        @JvmStatic
        fun parseList(scanResults: String): List<BleWifiNetwork> {
            return try {
                val result = Gson().fromJson(scanResults, JsonObject::class.java)
                    ?.getAsJsonArray("result") ?: return emptyList()
                result.mapNotNull { element ->
                    val network = element.asJsonObject
                    val ssid = network.get("SSID")?.asString ?: return@mapNotNull null
                    BleWifiNetwork(
                        ssid,
                        network.get("signalStrength")?.asInt ?: 0,
                        network.get("encryptionType")?.asString ?: ""
                    )
                }.distinctBy { it.ssid }
            } catch (e: RuntimeException) {
                // Gson throws JsonParseException, IllegalStateException or NumberFormatException
                // for text that isn't in this form.
                AlarmBluetoothLogger.w("Could not read the camera's Wi-Fi scan results: ${e.message}")
                emptyList()
            }
        }
    }
}
