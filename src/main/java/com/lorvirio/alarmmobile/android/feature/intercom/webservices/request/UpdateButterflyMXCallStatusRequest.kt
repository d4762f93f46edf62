/*
 * Reports a change in a ButterflyMX call's status to the server by posting the panel id, the call
 * GUID and the update type.
 */
package com.lorvirio.alarmmobile.android.feature.intercom.webservices.request

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import org.xmlpull.v1.XmlPullParser

class UpdateButterflyMXCallStatusRequest(
    customerId: Int,
    panelId: Int,
    callGuid: String,
    updateType: String
) : BaseTokenRequest<BaseResponse?>(customerId) {

    override fun getAction(): String {
        return "UpdateButterflyMXCallStatus"
    }

    override fun doParseXml(parser: XmlPullParser): BaseResponse? {
        // The XML is never read, so an empty BaseResponse comes back whatever the reply holds.
        return BaseResponse()
    }

    init {
        setPostData("PanelId", panelId.toString())
        setPostData("CallGuid", callGuid)
        setPostData("UpdateType", updateType)
    }
}
