package com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser

import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

/**
 * GetTasksResponse Parser to parse items such as the task items list that comes back from a GetTasks call.
 */
internal class GetTasksResponseParser : BaseResponseParser<GetTasksResponse>() {

    override fun doParse(parser: XmlPullParser?): GetTasksResponse {
        val response = GetTasksResponse()
        // Only content under the "tr" element is read into the response.
        parseResponse("tr", response, parser)
        return response
    }

    override fun parseInnerNode(name: String?, response: GetTasksResponse?, parser: XmlPullParser?) {
        when (name) {
            "tskl" -> response?.taskItemsList = TaskItemListParser().parse(parser)
            else -> super.parseInnerNode(name, response, parser)
        }
    }

}
