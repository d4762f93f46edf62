/*
 * Restores TV session info. When the TV preferences hold a seamless login token for the TV
 * account, the token is copied into the session info and then removed from the TV preferences, and
 * the installation UID is set from the device's ANDROID_ID.
 */
package com.lorvirio.alarmmobile.android.database

import android.annotation.SuppressLint
import android.provider.Settings
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.util.BaseStringUtils.isNullOrEmpty
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils.isFireTv

class TvSessionInfoRestorationManager(
    private val alarmApplication: AlarmApplication,
    sessionRestorationFailureListener: SessionRestorationFailureListener,
    sessionInfoAdapter: SessionInfoPreferencesAdapter
) : BaseSessionInfoRestorationManager(alarmApplication.context, sessionRestorationFailureListener, sessionInfoAdapter) {

    /**
     * Both steps run whenever shouldAttemptRestore passes; the per-step checks below only decide
     * whether a restore starts.
     */
    override fun restoreSessionInfoPreferences() {
        restoreInstallationUid()
        restoreSeamlessLoginToken()
    }

    @SuppressLint("HardwareIds")
    private fun restoreInstallationUid() {
        sessionInfoAdapter.installationUid = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }

    private fun restoreSeamlessLoginToken() {
        getSeamlessLoginToken()?.let { seamlessLoginToken ->
            sessionInfoAdapter.seamlessLoginToken = seamlessLoginToken
            // The token is cleared only after it has been copied, so a later shouldAttemptRestore
            // finds no token and the move happens once.
            alarmApplication.tvPreferencesHelper.clearSeamlessLoginToken(alarmApplication.getTvAccountName())
        }
    }

    override fun shouldAttemptRestore(): Boolean {
        // shouldRestoreInstallationUid also needs a non-empty token, so in practice this is true
        // only when a token is stored.
        return shouldRestoreInstallationUid() || shouldRestoreSeamlessLoginToken()
    }

    private fun shouldRestoreInstallationUid(): Boolean {
        return isNullOrEmpty(sessionInfoAdapter.installationUid) && isFireTv(context) && !isNullOrEmpty(getSeamlessLoginToken())
    }

    private fun shouldRestoreSeamlessLoginToken(): Boolean {
        return !isNullOrEmpty(getSeamlessLoginToken())
    }

    private fun getSeamlessLoginToken(): String? {
        return alarmApplication.tvPreferencesHelper.getSeamlessLoginToken(alarmApplication.getTvAccountName())
    }

}
