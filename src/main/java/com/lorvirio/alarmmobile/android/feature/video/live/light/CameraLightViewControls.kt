package com.lorvirio.alarmmobile.android.feature.video.live.light

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraMemberModel

/**
 * A screen that shows the light button of its live cameras.
 */
interface CameraLightViewControls {
    fun updateCameraLightState(cameraMemberModel: CameraMemberModel, cameraLightUiState: CameraLightUiState)
}
