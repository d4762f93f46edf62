package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.presenter

/**
 * Interface to be used to notify a lower level class of the result of connecting
 */
interface ConnectionListener {
    /**
     * Called with the result of connecting to the network
     *
     * @param finalPingState The final ping state that led to this call
     * @param connected whether or not connection was successful
     */
    fun onConnectionResult(finalPingState: Int, connected: Boolean)
}
