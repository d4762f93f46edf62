package com.lorvirio.alarmmobile.android.feature.video.webservice.response

import com.lorvirio.alarmmobile.android.videostreamer.Identifier
import com.lorvirio.alarmmobile.android.videostreamer.SIPStreamDelegate
import com.lorvirio.alarmmobile.android.videostreamer.SipStreamProperties

/**
 * SIP endpoint data for a stream.
 *
 * @param[sipUser] The sip user.
 * @param[sipPassword] The sip user password.
 * @param[sipHost] The sip host address.
 *
 * @property[sipUser] See param description.
 * @property[sipPassword] See param description.
 * @property[sipHost] See param description.
 * */
data class SipStreamEndpoint(
        var sipUser: String = "",
        var sipPassword: String = "",
        var sipHost: String = ""
) {
    /**
     * Create an instance of [SipStreamProperties] using this data.
     * @param[streamIdentifier] The stream identifier.
     * @param[sipStreamDelegate] Required for the [SipStreamProperties] to have a callback.
     * @return A [SipStreamProperties] instance with the properties set.
     * */
    fun toSipStreamProperties(streamIdentifier: Identifier<*>,
                              sipStreamDelegate: SIPStreamDelegate): SipStreamProperties {
        // The field names differ between the two classes: sipUser maps to login, sipPassword to
        // password and sipHost to endpoint. Empty defaults are passed through unchanged, so callers should fill these
        // fields before building stream properties.
        return SipStreamProperties(
                streamIdentifier = streamIdentifier,
                login = this.sipUser,
                password = this.sipPassword,
                endpoint = this.sipHost,
                sipDelegate = sipStreamDelegate)
    }
}
