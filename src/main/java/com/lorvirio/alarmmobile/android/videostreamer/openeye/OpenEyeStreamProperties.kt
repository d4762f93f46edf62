/*
 * Holds what is needed to open one OpenEye video stream and turns it into a VideoStreamerStream
 * through the shared factory. The first URL is the one used to connect. The direct URL is kept
 * aside so that createDirectEndpoint can return a copy that connects to it, while
 * createVPNEndpoint returns the instance unchanged. The audio capability answers are all fixed to
 * true, and downstream audio always starts muted.
 */
package com.lorvirio.alarmmobile.android.videostreamer.openeye

import com.lorvirio.alarmmobile.android.videostreamer.EndPointUrl
import com.lorvirio.alarmmobile.android.videostreamer.Identifier
import com.lorvirio.alarmmobile.android.videostreamer.StreamProperties
import com.lorvirio.alarmmobile.android.videostreamer.VideoStreamerStream
import com.lorvirio.alarmmobile.android.videostreamer.VideoStreamerStreamDelegate

import java.util.Date

data class OpenEyeStreamProperties(private val streamIdentifier: Identifier<*>?,
                                   private val vpnOrDirectEndpointToUse: EndPointUrl,
                                   private val directEndpoint: EndPointUrl,
                                   val channel: String,
                                   val speed: Long,
                                   val timestamp: Date,
                                   val streamName: String,
                                   val login: String,
                                   val password: String,
                                   val proxyToken: HashMap<String, String>,
                                   private val directConnectionMayWork: Boolean,
                                   private val vpnForcedDelay: Int) : StreamProperties {

    /**
     * The stream connects to whatever endPointToUse returns, so a copy made by
     * createDirectEndpoint streams from the direct URL with the same channel, time, credentials
     * and proxy token.
     */
    override fun toVideoStreamerStream(delegate: VideoStreamerStreamDelegate): VideoStreamerStream {
        return VideoStreamerStream.createOpenEyeStream(endPointToUse().url, channel, speed, timestamp, streamName, login, password, proxyToken, delegate)
    }

    override fun startDownstreamAudioMuted(): Boolean {
        return true
    }

    override fun supportsDownstreamAudio(): Boolean {
        return true
    }

    override fun supportsFullDuplex(): Boolean {
        return true
    }

    override fun supportsUpstreamAudio(): Boolean {
        return true
    }

    override fun endPointToUse(): EndPointUrl {
        return vpnOrDirectEndpointToUse
    }

    override fun getIdentifier(): Identifier<*>? {
        return streamIdentifier
    }

    /**
     * Copies every field but puts the direct URL in both endpoint slots, so calling it again on
     * the copy gives an equal object.
     */
    override fun createDirectEndpoint(): StreamProperties {
        return OpenEyeStreamProperties(streamIdentifier,
                directEndpoint,
                directEndpoint,
                channel,
                speed,
                timestamp,
                streamName,
                login,
                password,
                proxyToken,
                directConnectionMayWork,
                vpnForcedDelay)
    }

    /**
     * Returns the flag passed to the constructor unchanged; this class never works it out itself.
     */
    override fun canDirectConnectionWork(): Boolean {
        return this.directConnectionMayWork
    }

    override fun getVPNForcedDelay(): Int {
        return vpnForcedDelay
    }

    /**
     * Returns this object. On a copy made by createDirectEndpoint it therefore still points at the
     * direct URL.
     */
    override fun createVPNEndpoint(): StreamProperties {
        return this
    }
}
