/*
 * Parses a verification poll response into its status and a seamless login token.
 */
package com.lorvirio.alarmmobile.android.tv.web.parser

import com.lorvirio.alarmmobile.android.tv.businessobject.CodeBasedLoginVerifiedStatusEnum
import com.lorvirio.alarmmobile.android.tv.web.response.VerifyCodeBasedLoginResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import org.xmlpull.v1.XmlPullParser

class VerifyCodeBasedLoginResponseParser : BaseResponseParser<VerifyCodeBasedLoginResponse>() {
    override fun doParse(parser: XmlPullParser): VerifyCodeBasedLoginResponse {
        // A missing status element defaults to the EXPIRED status string, so an incomplete
        // response reads as an expired code rather than a verified one.
        val verifiedStatusString = getString(parser, "venm",
                CodeBasedLoginVerifiedStatusEnum.EXPIRED.status)
        val verifiedStatusEnum = CodeBasedLoginVerifiedStatusEnum.fromString(verifiedStatusString)

        // The token defaults to an empty string when it is absent.
        val seamlessLoginToken = getString(parser, "sltn", "")

        return VerifyCodeBasedLoginResponse(verifiedStatusEnum, seamlessLoginToken)
    }
}
