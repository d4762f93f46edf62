package com.lorvirio.alarmmobile.android.feature.tasks.webservice.request

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser.SetTaskCompletedResponseParser
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.SetTaskCompletedResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * SetTaskCompletedRequest sends the Feature Enum of the item to be marked as completed.
 *
 * @param customerId The id of the customer the request is for.
 * @param feature The feature enum of the task item to mark as completed.
 */
internal class SetTaskCompletedRequest(customerId: Int, feature: FeatureEnum) :
    BaseTokenRequest<SetTaskCompletedResponse>(customerId) {

    override fun getAction(): String {
        return "SetTaskCompleted"
    }

    /**
     * The feature is posted as its integer value in decimal text, for example a value of 3 is sent
     * as "3".
     */
    init {
        setPostData("Feature", feature.value.toString())
    }

    /**
     * The response carries the feature the server marked complete, so a caller can match it to the
     * task it sent.
     */
    override fun doParseXml(parser: XmlPullParser?): SetTaskCompletedResponse {
        return SetTaskCompletedResponseParser().parse(parser)
    }

}
