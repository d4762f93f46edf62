/*
 * Builds a gzipped XML request for the CodeBasedLoginInfo action that posts the two-factor device
 * id and device name. It parses the reply into a CodeBasedLoginInfoResponse. The base class does
 * the sending, and this class supplies the post fields, build configuration, action name and
 * parser.
 */
package com.lorvirio.alarmmobile.android.tv.web.request

import com.lorvirio.alarmmobile.android.tv.web.parser.CodeBasedLoginInfoResponseParser
import com.lorvirio.alarmmobile.android.tv.web.response.CodeBasedLoginInfoResponse
import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper
import com.lorvirio.alarmmobile.core.webservice.request.BaseGzippedXmlRequest

import org.xmlpull.v1.XmlPullParser

class CodeBasedLoginInfoRequest(tfaId: String, deviceName: String) : BaseGzippedXmlRequest<CodeBasedLoginInfoResponse>() {
    init {
        setPostData("TwoFactorDeviceId", tfaId)
        setPostData("DeviceName", deviceName)
    }

    override fun getBuildConfigHelper(): BuildConfigHelper {
        return AlarmBuildConfig()
    }

    override fun doParseXml(parser: XmlPullParser): CodeBasedLoginInfoResponse {
        // The cast throws ClassCastException if the parser returns any other response type.
        return CodeBasedLoginInfoResponseParser().parse(parser) as CodeBasedLoginInfoResponse
    }

    override fun getAction(): String {
        return ACTION
    }

    /**
     * Returns false for every response, so the off-site check never applies to this action.
     */
    override fun shouldCheckOffSite(responseObject: CodeBasedLoginInfoResponse): Boolean {
        return false
    }

    companion object {
        private const val ACTION = "CodeBasedLoginInfo"
    }
}
