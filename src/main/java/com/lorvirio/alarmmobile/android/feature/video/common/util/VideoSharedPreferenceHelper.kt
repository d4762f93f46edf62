/*
 * Wraps the default SharedPreferences for video settings: key checks, integer reads and one paired
 * height and width write.
 */
package com.lorvirio.alarmmobile.android.feature.video.common.util

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager

class VideoSharedPreferenceHelper (context: Context) {

    private val prefs : SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    fun containsPreference(key: String): Boolean = prefs.contains(key)

    /**
     * A missing key reads as 0, so callers check containsPreference first to tell unset from zero.
     */
    fun getIntPreference(key: String): Int = prefs.getInt(key, 0)

    fun saveHeightAndWidthPreference(height: Int, width: Int)    {

        val editor = prefs.edit()
        editor.putInt("MaxHeight", height)
        editor.putInt("MaxWidth", width)
        editor.apply()
    }

}
