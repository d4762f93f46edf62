// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.common.logging

import android.util.Log
import com.lorvirio.alarmmobile.android.videostreamer.VideoLibraryLogger

/**
 * Static facade for the Bluetooth library's logging. Until init() hands it the app's logger, messages
 * go to logcat under the tag "AlarmBluetooth".
 */
object AlarmBluetoothLogger {
    private const val TAG = "AlarmBluetooth"

    @Volatile
    private var logger: VideoLibraryLogger? = null

    @JvmStatic
    fun init(logger: VideoLibraryLogger) {
        this.logger = logger
    }

    @JvmStatic
    fun d(message: String) {
        logger?.d(message) ?: Log.d(TAG, message)
    }

    @JvmStatic
    fun w(message: String) {
        logger?.w(message) ?: Log.w(TAG, message)
    }
}
