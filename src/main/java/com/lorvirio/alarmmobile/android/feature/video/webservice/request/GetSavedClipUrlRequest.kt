package com.lorvirio.alarmmobile.android.feature.video.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.GetSavedClipUrlResponseParser
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetSavedClipUrlResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseSavedClipRequest
import org.xmlpull.v1.XmlPullParser

/**
 * Request to get the URL of a saved clip.
 *
 * @param[customerId] The id of the customer the request is for.
 * */
class GetSavedClipUrlRequest(customerId: Int, eventId: Long) : BaseSavedClipRequest<GetSavedClipUrlResponse>(customerId, eventId) {

    /**
     * This name is the server action that the base request sends along with the token and clip id.
     */
    override fun getAction() = "GetSavedClipUrl"

    override fun doParseXml(parser: XmlPullParser): GetSavedClipUrlResponse {

        // The cast assumes the parser always builds a GetSavedClipUrlResponse and throws
        // otherwise.
        val result = GetSavedClipUrlResponseParser().parse(parser) as GetSavedClipUrlResponse

        return result
    }
}
