/*
 * Supplies the element name and the per-element parsing that ArrayListParser uses to build a list
 * of CameraId values.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import org.xmlpull.v1.XmlPullParser

class CameraIdListParser : ArrayListParser<CameraId>() {
    override fun getListElementName(): String {
        return "CameraId"
    }

    override fun doParseListElement(parser: XmlPullParser?): CameraId {
        // A new CameraIdParser is made for each element.
        return CameraIdParser().parse(parser)
    }
}
