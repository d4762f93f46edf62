package com.lorvirio.alarmmobile.android.feature.video.live.light

/**
 * What a live camera's light button shows: the camera's light on or off, or a light request under
 * way.
 */
sealed class CameraLightUiState {

    sealed class Visible : CameraLightUiState() {
        object LightTurnedOn : Visible()

        object LightTurnedOff : Visible()

        object Loading : Visible()
    }
}
