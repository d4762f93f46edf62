/*
 * Handles the outcome of a saved-clip download request. Token validation gets no handling of its
 * own, while a completed HTTP response goes to the application's model delegates along with
 * extras.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.listener

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.video.webservice.request.DownloadSavedClipRequest
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseTokenRequestListener

class DownloadSavedClipRequestListener(
    private val applicationInstance: AlarmApplication,
    request: DownloadSavedClipRequest,
) : BaseTokenRequestListener<DownloadSavedClipResponse>(
        applicationInstance,
        request,
    ) {
    /**
     * Nothing happens here; only the completed-request callback forwards the response.
     */
    override fun notifyTokenValid(response: DownloadSavedClipResponse) {
        // Do nothing
    }

    override fun notifyHttpRequestComplete(downloadSavedClipResponse: DownloadSavedClipResponse) {
        val extras = Bundle()
        // Receivers use this extra, the request's canonical class name, to tell which request
        // produced the response.
        extras.putString("REQUEST_CLASS", DownloadSavedClipRequest::class.java.canonicalName)

        applicationInstance.notifyModelDelegates(downloadSavedClipResponse, extras)
    }
}
