/*
 * Builds the SetCommunityWatchDeviceEnrollment call, which opts one device of a customer in or
 * out. The device and choice are posted as string fields, and the reply is parsed into a plain
 * BaseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request

import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser.SetCommunityWatchDeviceEnrollmentResponseParser
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

import org.xmlpull.v1.XmlPullParser

class SetCommunityWatchDeviceEnrollmentRequest(customerId: Int, deviceId: Int, optIn: OptInEnum) : BaseTokenRequest<BaseResponse>(customerId) {

    /**
     * Both fields are set during construction, so they are in place before the request can be
     * queued. For example, deviceId 42 is posted as "42" under DeviceId.
     */
    init {
        setPostData("DeviceId", deviceId.toString())
        // The enum's value is posted as a string, not the enum's name.
        setPostData("OptIn", optIn.value.toString())
    }

    override fun doParseXml(parser: XmlPullParser?): BaseResponse = SetCommunityWatchDeviceEnrollmentResponseParser().parse(parser)

    override fun getAction(): String = "SetCommunityWatchDeviceEnrollment"
}
