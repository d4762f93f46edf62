package com.lorvirio.alarmmobile.android.feature.video.live.model

import java.util.ArrayList

/**
 * Setters discard their arguments, so cameraIds stays empty for the life of every instance.
 */
class CameraGroupItem {
    private val cameraIds = ArrayList<CameraId>()

    fun setId(id: Long) {
        // Value is not stored
    }

    fun setName(name: String) {
        // Value is not stored
    }

    fun setCameraIds(cameraIds: List<CameraId>) {
        // Value is not stored
    }
}
