/*
 * Continuous-recording states, from initializing through playback to the end of the latest
 * recording.
 */
package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.model

enum class ContinuousRecordingStateEnum {
    INITIALIZING,
    READY,
    PLAYING,
    CONNECTING,
    DISCONNECTING,
    PAUSED,
    INVALID,
    STOPPED,
    REACHED_END_OF_LATEST_RECORDING
}
