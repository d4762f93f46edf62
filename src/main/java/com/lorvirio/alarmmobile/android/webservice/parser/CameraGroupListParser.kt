/*
 * Turns a list of CameraGroup elements into CameraGroupItem objects. Each element is handed to its
 * own CameraGroupItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class CameraGroupListParser : ArrayListParser<CameraGroupItem>() {
    override fun getListElementName(): String {
        return "CameraGroup"
    }

    /**
     * A new CameraGroupItemParser is built for each entry, so no parser state carries over from
     * one group to the next.
     */
    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParseListElement(parser: XmlPullParser): CameraGroupItem {
        // Parse an array element of Camera Groups!
        return CameraGroupItemParser().parse(parser)
    }
}
