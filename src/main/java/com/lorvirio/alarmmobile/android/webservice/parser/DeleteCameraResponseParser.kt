/*
 * Parses a delete-camera reply into a DeleteCameraResponse, and all the reading is done by the
 * shared parseResponse helper.
 */
package com.lorvirio.alarmmobile.android.webservice.parser

import com.lorvirio.alarmmobile.android.webservice.response.DeleteCameraResponse

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class DeleteCameraResponseParser : BaseResponseParser<DeleteCameraResponse>() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser?): DeleteCameraResponse {
        val deleteCameraResponse = DeleteCameraResponse()

        // Fills the object in place under the DeleteCameraResponse root name, and that same
        // instance is then returned.
        parseResponse("DeleteCameraResponse", deleteCameraResponse, parser)

        return deleteCameraResponse
    }
}
