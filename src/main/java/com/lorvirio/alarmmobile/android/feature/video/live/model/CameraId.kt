/*
 * Wraps an integer camera id, default -1; equality and hash depend only on that id.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model

data class CameraId(var id: Int = -1) {

    override fun hashCode(): Int {
        return id
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else {
            (other is CameraId && this.id == other.id)
        }
    }
}
