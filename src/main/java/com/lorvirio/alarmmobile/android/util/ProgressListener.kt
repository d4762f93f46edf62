/*
 * Callbacks for a countdown's fractional progress and its start, end and cancellation.
 */
package com.lorvirio.alarmmobile.android.util

interface ProgressListener {
    fun onProgress(progressPercentage: Float)
    fun onStart()
    fun onEnd()
    fun onCancel()
}
