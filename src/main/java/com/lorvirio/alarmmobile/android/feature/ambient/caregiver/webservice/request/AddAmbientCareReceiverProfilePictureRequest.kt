/*
 * Builds the token-authenticated request that uploads a care receiver's profile picture. The init
 * block fills the post fields, getAction names the server action, and doParseXml turns the XML
 * reply into an AddAmbientCareReceiverProfilePictureResponse.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser.AddAmbientCareReceiverProfilePictureResponseParser
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AddAmbientCareReceiverProfilePictureResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

class AddAmbientCareReceiverProfilePictureRequest(
    customerId: Int,
    careReceiverId: Int,
    imageType: String,
    encodedImage: String) : BaseTokenRequest<AddAmbientCareReceiverProfilePictureResponse>(customerId) {

    /**
     * The image must arrive already Base64 encoded, imageType goes in the Ext field, and
     * careReceiverId uses the int setter.
     */
    init {
        setIntPostData("CareReceiverId", careReceiverId)
        setPostData("Ext", imageType)
        setPostData("PhotoBase64Encoded", encodedImage)
    }

    override fun getAction(): String {
        return "AddAmbientCareReceiverProfilePicture"
    }

    override fun doParseXml(parser: XmlPullParser): AddAmbientCareReceiverProfilePictureResponse {
        // The cast throws ClassCastException if the parser returns another type.
        return AddAmbientCareReceiverProfilePictureResponseParser().parse(parser) as AddAmbientCareReceiverProfilePictureResponse
    }
}
