/*
 * Enumerates the states an SVR can be in, with two separate stopped states.
 */
package com.lorvirio.alarmmobile.android.feature.video.svr.model

/**
 * State of the SVR.
 */
enum class SVRState {
    INITIALIZING,
    READY,
    PLAYING,
    CONNECTING,
    DISCONNECTING,
    STOPPED,
    USER_STOPPED
}
