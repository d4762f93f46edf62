package com.lorvirio.alarmmobile.android.feature.tasks.webservice.request

import com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser.GetTasksResponseParser
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * GetTasksRequest processes the token based WebAction returning tasks for a specific user.
 * The constructor takes a customer id.
 */
internal class GetTasksRequest(customerId: Int) : BaseTokenRequest<GetTasksResponse>(customerId) {

    /**
     * This action name selects the server operation that returns the user's task list.
     */
    override fun getAction(): String {
        return "GetTasks"
    }

    /**
     * A new response parser is made for each call, so no parse state is shared between requests.
     */
    override fun doParseXml(parser: XmlPullParser?): GetTasksResponse {
        return GetTasksResponseParser().parse(parser)
    }
}
