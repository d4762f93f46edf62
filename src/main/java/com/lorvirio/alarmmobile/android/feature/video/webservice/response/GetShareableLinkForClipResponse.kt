package com.lorvirio.alarmmobile.android.feature.video.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseSavedClipResponse

/**
 * Response for a get shareable link for clip request.
 *
 * @property[accessUrl] The access url for the clip.
 * @property[dealerBrandingMessageHeader] The dealer's branding message for the clip.
 * @property[isProtected] Whether or not the clip is protected.
 * */
class GetShareableLinkForClipResponse (
        var accessUrl: String = "",
        var dealerBrandingMessageHeader: String = "",
        var isProtected: Boolean = false) : BaseSavedClipResponse()
