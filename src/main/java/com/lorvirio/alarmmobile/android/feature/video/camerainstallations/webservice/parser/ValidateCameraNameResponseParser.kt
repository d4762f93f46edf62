/*
 * Parses a camera-name validation response. It hands the shared parseResponse logic the root
 * element name "vcnr" and an empty ValidateCameraNameResponse to fill, then returns that object.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.ValidateCameraNameResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import org.xmlpull.v1.XmlPullParser

class ValidateCameraNameResponseParser : BaseResponseParser<ValidateCameraNameResponse>() {

    override fun doParse(xmlPullParser: XmlPullParser): ValidateCameraNameResponse {
        val response = ValidateCameraNameResponse()
        parseResponse("vcnr", response, xmlPullParser)
        return response
    }
}
