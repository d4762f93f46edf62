package extensions

import android.media.AudioDeviceInfo
import android.media.AudioManager

/**
 * Exposes (wired) headphones are currently connected or not
 *
 * @return Boolean result which shows if (wired) headphones is currently connected to device or not
 */
fun AudioManager.isWiredHeadsetOnExt(): Boolean {
    // Only wired headphones and headsets count; Bluetooth and USB audio devices give false.
    // GET_DEVICES_ALL covers inputs and outputs.
    return getDevices(AudioManager.GET_DEVICES_ALL).any { device ->
        when (device.type) {
            AudioDeviceInfo.TYPE_WIRED_HEADPHONES,
            AudioDeviceInfo.TYPE_WIRED_HEADSET -> {
                true
            }

            else -> {
                false
            }
        }
    }
}
