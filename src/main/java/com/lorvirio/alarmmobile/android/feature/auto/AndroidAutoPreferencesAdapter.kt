/*
 * Keeps one boolean flag in the app's default shared preferences. ExcludedDevicesHelper reads it
 * to decide whether to skip the excluded-devices message. The flag reads false until the setter
 * runs, and nothing here clears it again.
 */
package com.lorvirio.alarmmobile.android.feature.auto

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * What the car app remembers between sessions.
 */
class AndroidAutoPreferencesAdapter(context: Context) {

    private val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun hasShownExcludedDevicesMessage(): Boolean = prefs.getBoolean(HAS_SHOWN_EXCLUDED_DEVICES_MESSAGE, false)

    fun setHasShownExcludedDevicesMessage() {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already returns true.
        prefs.edit().putBoolean(HAS_SHOWN_EXCLUDED_DEVICES_MESSAGE, true).apply()
    }

    companion object {
        private const val HAS_SHOWN_EXCLUDED_DEVICES_MESSAGE = "ANDROID_AUTO_HAS_SHOWN_EXCLUDED_DEVICES_MESSAGE"
    }
}
