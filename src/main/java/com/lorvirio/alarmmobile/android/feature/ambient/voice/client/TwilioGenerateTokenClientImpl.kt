/*
 * Asks the backend for a Twilio token by building a request and putting it on the request queue of
 * the `AlarmClientImpl` base class. `isUpdateRelevant` makes the base class pass on only listener
 * updates for `TwilioGenerateTokenRequest`. `doTwilioGenerateTokenRequest` builds the request and
 * queues it together with a listener made from that same request and the base class's
 * `mAlarmApplication`.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.voice.client

import com.lorvirio.alarmmobile.android.feature.ambient.voice.webservices.request.TwilioGenerateTokenRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

internal class TwilioGenerateTokenClientImpl(
        application: AlarmApplication?,
        requestProcessor: IRequestProcessor,
        listener: AlarmClient.AlarmClientListener?,
        private val voiceRequestBuilder: VoiceRequestBuilder = VoiceRequestBuilder()
) : AlarmClientImpl(application, requestProcessor, listener), TwilioGenerateTokenClient {

    /**
     * The only update on the client listener that is relevant to this client is for
     * the Twilio token generation update.
     */
    override fun isUpdateRelevant(updatedModelClassCanonicalName: String?): Boolean =
            updatedModelClassCanonicalName.equals(TwilioGenerateTokenRequest::class.java.canonicalName)

    /**
     * Only `toIdentity` and `keepalive` vary per call; the API version and lifetime are always the
     * companion constants.
     */
    override fun doTwilioGenerateTokenRequest(toIdentity: String, keepalive: Boolean) {
        voiceRequestBuilder.buildTwilioGenerateTokenRequest(
                toIdentity,
                keepalive,
                TWILIO_TOKEN_API_VERSION,
                TWILIO_TOKEN_EXPIRE_HOURS
        ).run {
            // Inside `run`, `this` is the freshly built request, so the queued request and its
            // listener refer to the same object.
            queueBaseRequest(
                    this,
                    voiceRequestBuilder.buildMicroApiRequestListener(
                            this,
                            mAlarmApplication
                    )
            )
        }
    }

    companion object {
        /**
         * These values are passed on every token request from this client: version 2 and a 6-hour
         * expiry.
         */
        private const val TWILIO_TOKEN_API_VERSION = 2
        private const val TWILIO_TOKEN_EXPIRE_HOURS = 6
    }
}
