package com.lorvirio.alarmmobile.android.feature.securityproviderupdate.util

import android.content.SharedPreferences

class SharedPreferenceHelperImpl(private val sharedPrefs: SharedPreferences) : SharedPreferenceHelper {

    companion object {
        private const val NEVER_SHOW_GOOGLE_PLAY_SERVICES_WARNING_AGAIN = "neverShowGooglePlayServicesWarningAgain"
    }

    //check if the user has chosen to never show the google play services warning again
    fun shouldShowGooglePlayServicesWarning() : Boolean {
        // A missing key reads as false, so the warning shows until the user opts out.
        return !(sharedPrefs.getBoolean(NEVER_SHOW_GOOGLE_PLAY_SERVICES_WARNING_AGAIN, false))
    }

    override fun updateNeverShowGooglePlayServicesWarning(neverShowAgain: Boolean) {
        // apply() writes asynchronously and returns at once, with no success result.
        sharedPrefs.edit().putBoolean(NEVER_SHOW_GOOGLE_PLAY_SERVICES_WARNING_AGAIN, neverShowAgain).apply()
    }



}
