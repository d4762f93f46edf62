/*
 * Implements every StreamListener callback as a no-op, so an open subclass can override just the
 * events it needs, or an instance can be passed wherever a listener is required but nothing should
 * react.
 */
package com.lorvirio.alarmmobile.android.videostreamer

open class DummyStreamListener: StreamListener {
    override fun onStreamStart(stream: Stream?) { }
    override fun onStreamEnd(stream: Stream?) { }
    override fun onStreamStop(stream: Stream?) {}
    override fun onStreamError(stream: Stream?, error: GStreamerError) {}
    override fun onStreamStabilityChanged(stream: Stream?, stable: Boolean) {}
    override fun onStreamFailedToConnect(stream: Stream?) {}
    /**
     * Unlike the others, this callback gets a NALU index rather than a Stream.
     */
    override fun onDidReceiveInvalidNalu(index: Int) {}
    override fun onStreamProgress(stream: Stream?, count: Long) {}
    override fun onException(stream: Stream?, e: Exception?) {}
    override fun onStreamAspectRatioChanged(stream: Stream?, aspectRatio: Float) {}
}
