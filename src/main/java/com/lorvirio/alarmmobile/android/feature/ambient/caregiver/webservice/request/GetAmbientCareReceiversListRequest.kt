/*
 * Builds a token-authenticated request that sends only the customerId given to BaseTokenRequest
 * and adds no post fields of its own. Its reply is parsed by GetAmbientCareReceiversListParser
 * into a GetCareReceiversListResponse.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser.GetAmbientCareReceiversListParser
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

/**
 * Get a list of care receivers registered to this care giver
 */
class GetAmbientCareReceiversListRequest(customerId: Int) : BaseTokenRequest<GetCareReceiversListResponse>(customerId) {

    override fun getAction(): String {
        return "GetAmbientCareReceiversList"
    }

    override fun doParseXml(parser: XmlPullParser): GetCareReceiversListResponse {
        // Throws ClassCastException if the parser yields another type.
        return GetAmbientCareReceiversListParser().parse(parser) as GetCareReceiversListResponse
    }
}
