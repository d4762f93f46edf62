package com.lorvirio.alarmmobile.android.feature.securityproviderupdate.util

/**
 * Stores the user's choice about the Google Play services warning dialog.
 */
interface SharedPreferenceHelper {

    /**
     * Marks that the user wants to never see the google play services warning dialog again by
     * setting true, and false to allow the dialog to be shown.
     *
     * @param neverShowAgain true to never show the warning again
     */
    fun updateNeverShowGooglePlayServicesWarning(neverShowAgain: Boolean)

}
