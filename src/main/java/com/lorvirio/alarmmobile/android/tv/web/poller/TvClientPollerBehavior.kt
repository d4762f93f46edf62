/*
 * Holds the state and hooks that TvClientPoller delegates to: timing and stop flags, sending one
 * request, and callbacks for each reply, failure and the final stop.
 */
package com.lorvirio.alarmmobile.android.tv.web.poller

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener

interface TvClientPollerBehavior<T : BaseResponse> {

    val pollingInterval: Int
    /**
     * The poller adds pollingInterval to this to time the next send.
     */
    var timeLastRequestSent: Long
    var shouldStopPolling: Boolean
    fun shouldContinuePolling(): Boolean = !shouldStopPolling && !isPollingCutoffReached

    val isPollingCutoffReached: Boolean

    fun setRequestListener(requestListener: RequestListener<T>)
    fun sendRequest()

    fun onResponseReceived(responseObject: T)
    fun onRequestFailed()

    fun onPollingStopped()
}
