/*
 * Receives the success, authentication failure or HTTP failure of a request to pause or unpause
 * tracking.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.presenter

interface BaseLocationPresenter {
    fun onPauseUnpauseRequestSuccess(pause: Boolean)

    fun onPauseUnpauseRequestAuthenticationFailure(pause: Boolean)

    fun onPauseUnpauseRequestHttpFailure(pause: Boolean)
}
