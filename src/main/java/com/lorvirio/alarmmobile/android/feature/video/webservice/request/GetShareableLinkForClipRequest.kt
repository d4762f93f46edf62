/*
 * Requests a shareable link for one saved clip. The base saved-clip request carries the customer
 * and clip ids, getAction names the service action, and doParseXml hands the reply's XML to the
 * response parser.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.webservice.parser.GetShareableLinkForClipResponseParser
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetShareableLinkForClipResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseSavedClipRequest

import org.xmlpull.v1.XmlPullParser

class GetShareableLinkForClipRequest(customerId: Int, clipId: Long) :
    BaseSavedClipRequest<GetShareableLinkForClipResponse>(customerId, clipId) {
    override fun getAction(): String = "GetShareableLinkForClip"

    override fun doParseXml(parser: XmlPullParser): GetShareableLinkForClipResponse {
        // A new parser is built on each call, so no parser instance is shared between responses.
        return GetShareableLinkForClipResponseParser().parse(parser)
    }
}
