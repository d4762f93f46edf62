/*
 * Reads the verification code, its URL and its expiry text from the XML response into a
 * CodeBasedLoginInfoResponse.
 */
package com.lorvirio.alarmmobile.android.tv.web.parser

import com.lorvirio.alarmmobile.android.tv.web.response.CodeBasedLoginInfoResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import org.xmlpull.v1.XmlPullParser

class CodeBasedLoginInfoResponseParser : BaseResponseParser<CodeBasedLoginInfoResponse>() {
    override fun doParse(parser: XmlPullParser): CodeBasedLoginInfoResponse {
        // Each missing element yields an empty string; the presenter later parses the expiry text
        // as a GMT XML date.
        val code = getString(parser, "verc", "")
        val url = getString(parser, "veru", "")
        val expirationDate = getString(parser, "exdt", "")

        return CodeBasedLoginInfoResponse(
                verificationCode = code,
                verificationUrl = url,
                expirationDate = expirationDate)
    }
}
