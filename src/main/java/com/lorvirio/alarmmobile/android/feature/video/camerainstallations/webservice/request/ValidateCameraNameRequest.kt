/*
 * Builds a token-authenticated request for the ValidateCameraName action, sending the customer id
 * through the base request and the camera model and name as post data.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser.ValidateCameraNameResponseParser
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.ValidateCameraNameResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

class ValidateCameraNameRequest(customerId: Int, cameraModel: String, cameraName: String) : BaseTokenRequest<ValidateCameraNameResponse>(customerId) {
    override fun getAction() = "ValidateCameraName"

    init {
        this.setPostData("CameraModel", cameraModel)
        this.setPostData("CameraName", cameraName)
    }

    /**
     * Delegates to ValidateCameraNameResponseParser and casts its result, so a parser returning
     * any other type throws ClassCastException here.
     */
    override fun doParseXml(xmlPullParser: XmlPullParser) = ValidateCameraNameResponseParser().parse(xmlPullParser) as ValidateCameraNameResponse
}
