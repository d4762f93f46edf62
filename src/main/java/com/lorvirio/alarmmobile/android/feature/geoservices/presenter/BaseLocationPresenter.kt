package com.lorvirio.alarmmobile.android.feature.geoservices.presenter

/**
 * Callbacks for the outcome of a pause/unpause tracking request.
 */
interface BaseLocationPresenter {
    fun onPauseUnpauseRequestSuccess(isPausedOrUnpause: Boolean)

    fun onPauseUnpauseRequestAuthenticationFailure(isPausedOrUnpause: Boolean)

    fun onPauseUnpauseRequestHttpFailure(isPausedOrUnpause: Boolean)
}
