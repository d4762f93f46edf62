package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.request

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import org.xmlpull.v1.XmlPullParser

/**
 * Posts both flags as "true" or "false" strings under the token request for the given customer id.
 */
class SetAmbientCareReceiverPermissionsRequest(customerId: Int, gpsPermission: Boolean, stepsPermission: Boolean): BaseTokenRequest<BaseResponse>(customerId) {

    override fun getAction(): String {
        return "SetAmbientCareReceiverPermissions"
    }

    init {
        setPostData("AmbientGPSPermission", gpsPermission.toString())
        setPostData("AmbientStepsPermission", stepsPermission.toString())
    }

    /**
     * The response body is never read; only the base success or failure handling applies.
     */
    override fun doParseXml(parser: XmlPullParser?): BaseResponse {
        return BaseResponse()
    }
}
