/*
 * Template for restoring session info: subclasses decide whether a restore is needed and perform
 * it. attemptToRestoreSessionInfoPreferences surrounds that work with listener callbacks and wipes
 * the session info on any failure.
 */
package com.lorvirio.alarmmobile.android.database

import android.content.Context
import com.lorvirio.alarmmobile.android.util.AlarmException

abstract class BaseSessionInfoRestorationManager(
    protected val context: Context,
    private val sessionRestorationFailureListener: SessionRestorationFailureListener,
    protected val sessionInfoAdapter: SessionInfoPreferencesAdapter) {

    open fun attemptToRestoreSessionInfoPreferences() {
        if (!shouldAttemptRestore()) return
        try {
            sessionRestorationFailureListener.onSessionRestorationAttempt()
            restoreSessionInfoPreferences()
            sessionRestorationFailureListener.onSessionRestorationSuccess()
        } catch (e: Exception) {
            sessionInfoAdapter.clear()
            sessionRestorationFailureListener.onSessionRestorationFailure(e)
        }
    }

    @Throws(AlarmException::class)
    protected abstract fun restoreSessionInfoPreferences()

    protected abstract fun shouldAttemptRestore(): Boolean

}
