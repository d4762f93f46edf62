/*
 * Parses the device enrollment reply, tag "scwder", into a plain BaseResponse. Only what
 * BaseResponseParser reads is kept, with no extra attribute or child handling.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import org.xmlpull.v1.XmlPullParser

class SetCommunityWatchDeviceEnrollmentResponseParser : BaseResponseParser<BaseResponse>() {

    override fun doParse(parser: XmlPullParser): BaseResponse? {
        val response = BaseResponse()
        parseResponse("scwder", response, parser)
        return response
    }
}
