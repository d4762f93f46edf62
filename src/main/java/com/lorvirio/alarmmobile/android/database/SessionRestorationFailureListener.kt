/*
 * Callbacks fired before a session restore and on its success or failure.
 */
package com.lorvirio.alarmmobile.android.database

interface SessionRestorationFailureListener {
    fun onSessionRestorationAttempt()
    fun onSessionRestorationSuccess()
    fun onSessionRestorationFailure(e: Exception)
}
