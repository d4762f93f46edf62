/*
 * Forwards the callbacks of one acknowledge request to the AlarmApplication passed in; it keeps no
 * state beyond that reference.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.webservice.listener

import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.AcknowledgePushNotificationResponse
import com.lorvirio.alarmmobile.core.webservice.request.RequestListener

/**
 * Request listener for the acknowledge push
 * notification request. Reports outages and request
 * completion to the AlarmApplication.
 */

class AcknowledgePushNotificationRequestListener(private val appInstance: AlarmApplication)
    : RequestListener<AcknowledgePushNotificationResponse> {

    /**
     * Only the message is passed on; this path does not call doRequestFinished.
     */
    override fun notifyOutageReported(outageMessage: String) {
        appInstance.notifyOutageReported(outageMessage)
    }

    /**
     * Failure ends the same way as success, so the application learns the request finished either
     * way; the response itself is ignored.
     */
    override fun notifyHttpRequestFailed() {
        appInstance.doRequestFinished()
    }

    override fun notifyHttpRequestComplete(response: AcknowledgePushNotificationResponse) {
        appInstance.doRequestFinished()
    }
}
