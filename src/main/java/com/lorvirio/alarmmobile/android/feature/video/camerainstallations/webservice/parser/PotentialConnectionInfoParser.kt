/*
 * Builds a PotentialConnectionInfo from the attributes of the current element: ip from "ip", port
 * from "p", command type from "ct" and priority from "pr". Missing string attributes fall back to
 * "", a missing command type to 4, and a missing priority to 0.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.PotentialConnectionInfo
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

class PotentialConnectionInfoParser : BaseParser<PotentialConnectionInfo>() {
    override fun doParse(parser: XmlPullParser?): PotentialConnectionInfo {
        val potentialConnectionInfo = PotentialConnectionInfo()
        parseAttributes(potentialConnectionInfo, parser)
        return potentialConnectionInfo
    }

    /**
     * The safe calls skip every assignment when the target is null, although doParse always passes
     * a new object.
     */
    protected fun parseAttributes(potentialConnectionInfo: PotentialConnectionInfo?, parser: XmlPullParser?) {
        potentialConnectionInfo?.ip = getString(parser, "ip", "")
        potentialConnectionInfo?.port = getString(parser, "p", "")
        // Defaults to the HTTPS command type
        potentialConnectionInfo?.commandType = getInteger(parser, "ct", 4)
        potentialConnectionInfo?.priority = getInteger(parser, "pr", 0)
    }
}
