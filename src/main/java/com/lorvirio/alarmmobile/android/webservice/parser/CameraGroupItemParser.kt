/*
 * Builds a CameraGroupItem from one XML element. The Id and Name attributes are read first. The
 * parser then steps tag by tag to the element's own closing tag, and any CameraIds child goes to
 * CameraIdListParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraIdListParser
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class CameraGroupItemParser : BaseParser<CameraGroupItem>() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): CameraGroupItem {
        var cameraGroupItem = CameraGroupItem()
        // These are read while the parser still sits on the start tag, because attributes are no
        // longer available once nextTag moves on.
        parseAttributes(cameraGroupItem, parser)
        // Only an END_TAG back at this depth ends the loop, so the closing tags of nested children
        // are stepped past.
        val depth = parser.depth

        while (true) {
            val tagType = parser.eventType
            if (tagType == XmlPullParser.START_TAG) {
                val tagName = parser.name

                if (tagName != null) {
                    when (tagName) {
                        "CameraIds" -> cameraGroupItem.setCameraIds(CameraIdListParser().parse(parser))
                    }
                }
            } else if (tagType == XmlPullParser.END_TAG && parser.depth == depth) {
                break
            }

            parser.nextTag()
        }
        return cameraGroupItem
    }

    protected fun parseAttributes(cameraGroupItem: CameraGroupItem, parser: XmlPullParser) {
        cameraGroupItem.setId(getLong(parser, "Id", -2))
        cameraGroupItem.setName(getString(parser, "Name", ""))
    }
}
