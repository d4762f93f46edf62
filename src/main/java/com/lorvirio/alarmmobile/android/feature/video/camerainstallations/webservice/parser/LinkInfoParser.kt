/*
 * Builds a LinkInfo from the current element, taking its text from the "lt" attribute and its URL
 * from "lu". Each read passes an empty string as the fallback value.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.businessobject.LinkInfo
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

class LinkInfoParser : BaseParser<LinkInfo>() {

    override fun doParse(parser: XmlPullParser?): LinkInfo {
        val linkText = getString(parser, "lt", "")
        val linkUrl = getString(parser, "lu", "")

        return LinkInfo(linkText, linkUrl)
    }
}
