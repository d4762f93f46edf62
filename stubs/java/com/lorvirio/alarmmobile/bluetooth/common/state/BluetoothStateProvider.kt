// Stand-in for the maker's BLE central library (not served by any registry), written from the calls in ble/ and
// app/scan/; its protocol values (service UUIDs, status and result codes) are placeholders, not the camera's.
package com.lorvirio.alarmmobile.bluetooth.common.state

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Told when the Bluetooth adapter is switched on or off.
 */
interface BluetoothStateListener {
    fun onBluetoothStateChanged(enabled: Boolean)
}

/**
 * Watches ACTION_STATE_CHANGED for its listeners. The receiver is registered with the first listener
 * and unregistered with the last one.
 */
class BluetoothStateProvider {
    private val listeners = CopyOnWriteArraySet<BluetoothStateListener>()
    private var receiverContext: Context? = null

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                BluetoothAdapter.STATE_ON -> listeners.forEach { it.onBluetoothStateChanged(true) }
                BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF ->
                    listeners.forEach { it.onBluetoothStateChanged(false) }
            }
        }
    }

    @Synchronized
    fun registerListener(listener: BluetoothStateListener, context: Context) {
        if (listeners.add(listener) && receiverContext == null) {
            val appContext = context.applicationContext ?: context
            appContext.registerReceiver(receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
            receiverContext = appContext
        }
    }

    @Synchronized
    fun unregisterListener(listener: BluetoothStateListener, context: Context) {
        if (listeners.remove(listener) && listeners.isEmpty()) {
            receiverContext?.unregisterReceiver(receiver)
            receiverContext = null
        }
    }
}
