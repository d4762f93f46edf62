/*
 * Describes a SIP stream: it returns the given identifier and reports full duplex with audio both
 * ways, with downstream audio starting muted. The endpoint, VPN and direct-connection methods of
 * StreamProperties are not meant for this type; each logs an error naming the identifier and
 * returns 0, null or false.
 */
package com.lorvirio.alarmmobile.android.videostreamer

class SipStreamProperties(val streamIdentifier:Identifier<*>?,
                          val login:String?,
                          val password:String?,
                          val endpoint:String?,
                          val sipDelegate:SIPStreamDelegate?): StreamProperties {

    /**
     * The setter is private, so only this class can change it, and here it stays false.
     */
    var useFakeAudio: Boolean = false
        private set

    val isAndroid: Boolean = true

    override fun getIdentifier():Identifier<*>? {
        return this.streamIdentifier
    }
    override fun supportsFullDuplex():Boolean {
        return true
    }
    override fun supportsUpstreamAudio(): Boolean {
        return true
    }
    override fun supportsDownstreamAudio(): Boolean {
        return true
    }
    override fun startDownstreamAudioMuted(): Boolean {
        return true
    }
    override fun getVPNForcedDelay(): Int {
        // Returning 0 gives callers no delay instead of an exception.
        AlarmVideoLogger.e("Invalid use of getVPNForcedDelay in ${SipStreamProperties::class.java.simpleName} identifier = $identifier")
        return 0
    }

    /**
     * Callers must handle null here; a null result means no VideoStreamerStream is built for a SIP
     * stream.
     */
    override fun toVideoStreamerStream(delegate: VideoStreamerStreamDelegate): VideoStreamerStream? {
        AlarmVideoLogger.e("Invalid use of toVideoStreamerStream in ${SipStreamProperties::class.java.simpleName} identifier = $identifier")
        return null
    }

    override fun endPointToUse(): EndPointUrl? {
        AlarmVideoLogger.e("Invalid use of endPointToUse in ${SipStreamProperties::class.java.simpleName} identifier = $identifier")
        return null
    }

    override fun createDirectEndpoint(): StreamProperties? {
        AlarmVideoLogger.e("Invalid use of createDirectEndpoint in ${SipStreamProperties::class.java.simpleName} identifier = $identifier")
        return null
    }

    override fun createVPNEndpoint(): StreamProperties? {
        AlarmVideoLogger.e("Invalid use of createVPNEndpoint in ${SipStreamProperties::class.java.simpleName} identifier = $identifier")
        return null
    }

    /**
     * Returning false tells callers that a direct connection cannot be used.
     */
    override fun canDirectConnectionWork(): Boolean {
        AlarmVideoLogger.e("Invalid use of canDirectConnectionWork in ${SipStreamProperties::class.java.simpleName} identifier = $identifier")
        return false
    }
}
