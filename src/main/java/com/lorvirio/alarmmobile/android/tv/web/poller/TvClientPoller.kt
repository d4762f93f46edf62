/*
 * Runs a polling loop on the main thread, with its interval, last-send time, stop flag and cutoff
 * all held by the behavior it delegates to. startPolling registers the poller as the request
 * listener before the first send, so responses come back here. Each completion, failure or outage
 * report is handed to the behavior first, then the next request is scheduled or polling stops.
 */
package com.lorvirio.alarmmobile.android.tv.web.poller

import android.os.Handler
import android.os.Looper

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener

class TvClientPoller<T : BaseResponse>(tvClientPollerBehavior: TvClientPollerBehavior<T>) : TvClientPollerBehavior<T> by tvClientPollerBehavior,
    RequestListener<T> {

    private val handler = Handler(Looper.getMainLooper())

    /* RequestListener implementation */

    override fun notifyHttpRequestComplete(responseObject: T) {
        onResponseReceived(responseObject)

        continuePollingIfShould()
    }

    override fun notifyHttpRequestFailed() {
        onRequestFailed()

        continuePollingIfShould()
    }

    override fun notifyOutageReported(outageFeature: String) = notifyHttpRequestFailed()

    // Schedules the next request one polling interval after the last one was sent
    private fun continuePollingIfShould() {
        if (shouldContinuePolling()) {
            // With a 5000 ms interval and a reply 1200 ms after sending, the next request is
            // posted 3800 ms later; a reply slower than the interval gives a negative delay, which
            // the Handler runs without waiting.
            handler.postDelayed({ sendRequest() }, timeLastRequestSent + pollingInterval - System.currentTimeMillis())
        } else {
            stopPolling()
        }
    }

    fun startPolling() {
        setRequestListener(this)
        timeLastRequestSent = System.currentTimeMillis()
        sendRequest()
    }

    /**
     * Setting the flag before onPollingStopped means any later shouldContinuePolling check also
     * returns false.
     */
    private fun stopPolling() {
        shouldStopPolling = true
        onPollingStopped()
    }
}
