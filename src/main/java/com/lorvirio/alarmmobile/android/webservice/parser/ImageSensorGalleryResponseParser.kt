/*
 * Reuses the event-history parsing of EventHistoryResponseParser but yields an
 * ImageSensorGalleryResponse, so the gallery reply is read with the same logic.
 */
package com.lorvirio.alarmmobile.android.webservice.parser

import com.lorvirio.alarmmobile.android.webservice.response.ImageSensorGalleryResponse

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Parser for the ImageSensorGalleryResponse.
 */
class ImageSensorGalleryResponseParser : EventHistoryResponseParser() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): ImageSensorGalleryResponse {
        val imageSensorGalleryResponse = ImageSensorGalleryResponse()
        // This is the same ehr root name an event-history reply uses, and only the object being
        // filled differs.
        parseResponse("ehr", imageSensorGalleryResponse, parser)

        return imageSensorGalleryResponse
    }
}
