/*
 * Builds a token-generation request used during voice logout, and gives it a listener that unlinks
 * the returned FCM token from this device. On success, the listener asks the Firebase token
 * handler for the device uid and, in its callback, builds and queues a disassociate request. The
 * nested listener reaches the injector utils, token handler and request builder through the
 * provider, and the application and processor through its own fields. `generateRequest` only
 * builds and wires the request; queuing it is left to the caller. Failure is logged and nothing
 * more.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.voice.webservices

import com.lorvirio.alarmmobile.android.feature.ambient.voice.client.VoiceRequestBuilder
import com.lorvirio.alarmmobile.android.feature.ambient.voice.util.VoiceInjectorUtils
import com.lorvirio.alarmmobile.android.feature.ambient.voice.webservices.request.TwilioGenerateTokenRequest
import com.lorvirio.alarmmobile.android.notifications.firebase.FireBaseTokenHandler
import com.lorvirio.alarmmobile.android.notifications.firebase.FirebaseTokenHandlerImpl
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * Returns a request for logging out of the voice service.
 */
class VoiceLogoutRequestProvider(
    private val application: AlarmApplication,
    internal val injectorUtils: VoiceInjectorUtils = VoiceInjectorUtils(),
    private val voiceRequestBuilder: VoiceRequestBuilder = VoiceRequestBuilder(),
    private val requestProcessor: IRequestProcessor = RequestProcessor(),
    internal val fireBaseTokenHandler: FireBaseTokenHandler = FirebaseTokenHandlerImpl
) {
    /**
     * Builds the request with an empty identity and keepalive set; version 2 and 6 hours are the
     * same values `TwilioGenerateTokenClientImpl` uses.
     */
    fun generateRequest(): TwilioGenerateTokenRequest {
        val request = voiceRequestBuilder.buildTwilioGenerateTokenRequest(
            "",
            true,
            2,
            6
        )

        // The listener is attached to the request itself, so whoever queues the request gets the
        // disassociation step with no further setup.
        request.setListener(
            GenerateRequestListener(request, this, application, requestProcessor)
        )

        return request
    }

    private class GenerateRequestListener(
        private val request: TwilioGenerateTokenRequest,
        private val voiceLogoutRequestProvider: VoiceLogoutRequestProvider,
        private val application: AlarmApplication,
        private val requestProcessor: IRequestProcessor
    ) : RequestListener<TwilioGenerateTokenData> {

        /**
         * Failure is only logged, with no retry, so the device stays associated with the token.
         */
        override fun onFailure(mocaFault: MocaFault, failedEndpoint: String) {
            AALogger.logE(TAG, "Unable to disassociate Twilio token with FCM device.")
        }

        override fun onSuccess(data: TwilioGenerateTokenData) {
            // The `fcmToken` label lets the inner lambda name the token as `this@fcmToken`,
            // because inside the provider's `apply` block `this` is the provider.
            data.fcmToken.apply fcmToken@{
                voiceLogoutRequestProvider.apply {
                    // The disassociate request is built and queued only when `getUid` invokes this
                    // callback, with the uid as `it`.
                    fireBaseTokenHandler.getUid(
                        application,
                        injectorUtils.getFirebaseInstance()
                    ) {
                        val disassociateDeviceRequest =
                            voiceRequestBuilder.buildDisassociateDeviceFcmRequest(
                                this@fcmToken,
                                it
                            )
                        requestProcessor.queue(disassociateDeviceRequest, application)
                    }
                    // This is logged as soon as `getUid` returns; it does not wait for the
                    // callback to queue the request.
                    AALogger.logD(TAG, "Disassociating device from Twilio token.")
                }


                AALogger.logD(
                    TAG,
                    "Caching Twilio token. Type: ${data.type}, expires epoch: ${data.expirationGmtSeconds}"
                )
            }
            // The identity is only logged, with a separate message when it equals
            // `CallOutService.DEFAULT_IDENTITY`.
            data.identity?.let {
                val message = if (it == CallOutService.DEFAULT_IDENTITY) {
                    "Caching default identity token."
                } else {
                    "Caching token with identity: $it."
                }
                AALogger.logD(TAG, message)
            }
        }

        companion object {
            private val TAG = GenerateRequestListener::class.java.simpleName
        }
    }
}
