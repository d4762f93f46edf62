package com.lorvirio.alarmmobile.android.feature.video.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Response for a download saved clip request.
 *
 * @param[clipExists] Whether or not the clip exists.
 * @param[rawBytes] The clip bytes for the video.
 * */
class DownloadSavedClipResponse(
        val clipExists: Boolean = false,
        val rawBytes: ByteArray = ByteArray(0)) : BaseResponse() {

    /**
     * Clip bytes are never cached; only the response object is returned.
     */
    override fun shouldCacheResponse(): Boolean {
        return false
    }
}
