/*
 * Queries the device's H.264 decoder once, at construction, for the largest frame width and height
 * it supports.
 */
package com.lorvirio.alarmmobile.android.videostreamer

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaFormat

class CodecCapabilitiesHelper {

    private val videoCapabilities:MediaCodecInfo.VideoCapabilities
    var maxHeight:Int
        private set
    var maxWidth:Int
        private set
    init {
        val codec = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_VIDEO_AVC)
        this.videoCapabilities = codec.codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC).videoCapabilities
        // The codec is needed only for its info, so it is released at once; the capabilities
        // object is still read afterwards.
        codec.release()
        this.maxHeight =this.videoCapabilities.supportedHeights.upper
        this.maxWidth =this.videoCapabilities.supportedWidths.upper
    }
}
