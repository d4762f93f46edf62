/*
 * Reads an image-sensor upload event-history reply through the shared logic of
 * EventHistoryResponseParser and produces an ImageSensorUploadEventHistoryResponse.
 */
package com.lorvirio.alarmmobile.android.webservice.parser

import com.lorvirio.alarmmobile.android.webservice.response.ImageSensorUploadEventHistoryResponse

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Parser for the ImageSensorUploadEventHistoryResponse.
 */
class ImageSensorUploadEventHistoryResponseParser : EventHistoryResponseParser() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): ImageSensorUploadEventHistoryResponse {
        val imageSensorUploadEventHistoryResponse = ImageSensorUploadEventHistoryResponse()
        // Uses the ehr root name, as ImageSensorGalleryResponseParser does, and the response
        // instance is filled in place and then returned.
        parseResponse("ehr", imageSensorUploadEventHistoryResponse, parser)

        return imageSensorUploadEventHistoryResponse
    }
}
