/*
 * Builds the token-authenticated request that adds a care receiver under a customer. The
 * constructor passes customerId to BaseTokenRequest and copies the nine text arguments into post
 * fields. doParseXml hands the XML reply to AddAmbientCareReceiverResponseParser and casts the
 * result to AddAmbientCareReceiverResponse, which exposes careReceiverId.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser.AddAmbientCareReceiverResponseParser
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AddAmbientCareReceiverResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

class AddAmbientCareReceiverRequest(customerId: Int,
                                    loginName: String,
                                    emailAddress: String,
                                    locationName: String,
                                    address1: String,
                                    address2: String,
                                    city: String,
                                    state: String,
                                    zip: String,
                                    country: String) : BaseTokenRequest<AddAmbientCareReceiverResponse>(customerId) {

    /**
     * All nine values go to setPostData unchanged, and none is checked or skipped here, so an
     * empty address2 is handed over as an empty string.
     */
    init {
        setPostData("LoginName", loginName)
        setPostData("EmailAddress", emailAddress)
        setPostData("LocationName", locationName)
        setPostData("Address1", address1)
        setPostData("Address2", address2)
        setPostData("City", city)
        setPostData("State", state)
        setPostData("Zip", zip)
        setPostData("Country", country)
    }

    override fun getAction(): String {
        return "AddAmbientCareReceiver"
    }

    override fun doParseXml(parser: XmlPullParser): AddAmbientCareReceiverResponse {
        // A new parser is made on each call, and the cast throws ClassCastException if the parser
        // returns another type.
        return AddAmbientCareReceiverResponseParser().parse(parser) as AddAmbientCareReceiverResponse
    }
}
