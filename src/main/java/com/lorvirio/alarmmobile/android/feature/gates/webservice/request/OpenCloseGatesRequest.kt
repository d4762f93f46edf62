/*
 * Builds the open/close gates call. The constructor stores the gate ids, target status and
 * pending-commands flag as post fields, getAction names the server action, and doParseXml reads
 * the reply with OpenCloseGatesResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.request

import com.lorvirio.alarmmobile.android.feature.gates.webservice.parser.OpenCloseGatesResponseParser
import com.lorvirio.alarmmobile.android.feature.gates.webservice.response.OpenCloseGatesResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import org.xmlpull.v1.XmlPullParser

class OpenCloseGatesRequest(customerId: Int, gateIds: ArrayList<Int>, desiredStatus: Int, addToPendingCommands: Boolean) : BaseTokenRequest<OpenCloseGatesResponse>(customerId) {

    init {
        // The id list is joined into one string by BaseStringUtils.buildIntegerList before it is
        // posted.
        setPostData(GATES_LIST_PARAMETER, BaseStringUtils.buildIntegerList(gateIds))
        // Sent as decimal text, so a desired status of 1 posts "1".
        setPostData(DESIRED_STATUS_PARAMETER, desiredStatus.toString())
        // Boolean.toString posts "true" or "false".
        setPostData(ADD_TO_PENDING_COMMANDS_PARAMETER, addToPendingCommands.toString())
    }

    override fun getAction(): String {
        return OPEN_CLOSE_GATES_ACTION
    }

    override fun doParseXml(parser: XmlPullParser): OpenCloseGatesResponse {
        return OpenCloseGatesResponseParser().parse(parser) as OpenCloseGatesResponse
    }

    companion object {

        private const val OPEN_CLOSE_GATES_ACTION = "OpenCloseGates"

        /** Parameters */
        private const val GATES_LIST_PARAMETER = "GatesList"
        private const val DESIRED_STATUS_PARAMETER = "DesiredStatus"
        private const val ADD_TO_PENDING_COMMANDS_PARAMETER = "AddToPendingCommands"
    }
}
