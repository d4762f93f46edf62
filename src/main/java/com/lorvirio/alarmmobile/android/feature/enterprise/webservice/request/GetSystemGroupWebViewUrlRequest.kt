/*
 * Requests a URL for showing a system group item in a web view. The base constructor posts the
 * group id first, then this init adds the item id and a fixed resolution. The reply is parsed into
 * a response whose url field feeds webViewUrl.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.request

import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser.GetSystemGroupWebViewUrlResponseParser
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.GetSystemGroupWebViewUrlResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.request.WebViewUrlRequest

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class GetSystemGroupWebViewUrlRequest(id: Int, systemGroupId: Int) : SystemGroupRequest<GetSystemGroupWebViewUrlResponse>(systemGroupId), WebViewUrlRequest<GetSystemGroupWebViewUrlResponse> {
    init {
        setPostData("ID", id.toString())
        // The resolution is a fixed string here and is not taken from the device screen.
        setPostData("res", "320x480")
    }

    override fun getAction(): String {
        return "GetSystemGroupWebViewUrl"
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseXml(parser: XmlPullParser): GetSystemGroupWebViewUrlResponse {
        return GetSystemGroupWebViewUrlResponseParser().parse(parser)
    }

    override fun setNativeBridgeFeatures(nativeBridgeFeatures: String?) {
        //not applicable
    }

    /**
     * The request acts as its own token request, so callers using the web-view interface get back
     * this same instance.
     */
    override fun getTokenRequest(): BaseTokenRequest<GetSystemGroupWebViewUrlResponse> {
        return this
    }

}
