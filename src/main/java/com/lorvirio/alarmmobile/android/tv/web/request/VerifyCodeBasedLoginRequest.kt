/*
 * Builds a gzipped XML request for the VerifyCodeBasedLogin action that posts one verification
 * code and parses the reply into a VerifyCodeBasedLoginResponse. The verification poller creates a
 * fresh instance for each poll. The base class does the sending.
 */
package com.lorvirio.alarmmobile.android.tv.web.request

import com.lorvirio.alarmmobile.android.tv.web.parser.VerifyCodeBasedLoginResponseParser
import com.lorvirio.alarmmobile.android.tv.web.response.VerifyCodeBasedLoginResponse
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper
import com.lorvirio.alarmmobile.core.webservice.request.BaseGzippedXmlRequest

import org.xmlpull.v1.XmlPullParser

class VerifyCodeBasedLoginRequest(verificationCode: String) : BaseGzippedXmlRequest<VerifyCodeBasedLoginResponse>() {

    init {
        setPostData("VerificationCode", verificationCode)
    }

    override fun getBuildConfigHelper(): BuildConfigHelper {
        return AlarmBuildConfig()
    }

    override fun doParseXml(parser: XmlPullParser): VerifyCodeBasedLoginResponse {
        // The cast throws ClassCastException if the parser returns any other response type.
        return VerifyCodeBasedLoginResponseParser().parse(parser) as VerifyCodeBasedLoginResponse
    }

    override fun getAction(): String {
        return ACTION
    }

    /**
     * Returns false for every response, so polling replies are never checked off-site.
     */
    override fun shouldCheckOffSite(responseObject: VerifyCodeBasedLoginResponse): Boolean {
        return false
    }

    companion object {
        private const val ACTION = "VerifyCodeBasedLogin"
    }
}
