/*
 * Builds one GateItem from the attributes of the current XML element. doParse creates the item and
 * parseAttributes fills in its id, customer id, name, status and the two remote-control flags.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.parser

import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class GateItemParser : BaseParser<GateItem>() {

    override fun doParse(parser: XmlPullParser): GateItem {
        val result = GateItem()
        parseAttributes(result, parser)
        return result
    }

    /**
     * The last argument of each getter is the fallback value: 0 for the numbers, an empty string
     * for the name and false for both flags. So an element carrying none of these attributes
     * yields an item with id 0 and no remote support.
     */
    protected fun parseAttributes(response: GateItem, parser: XmlPullParser) {
        response.id = getInteger(parser, POINT_ID_ATTR, 0)
        response.customerId = getInteger(parser, CUSTOMER_ID_ATTR, 0)
        response.gateName = getString(parser, GATE_NAME_ATTR, "")
        response.gateStatus = getInteger(parser, GATE_STATUS_ATTR, 0)
        response.supportsRemoteControl = getBoolean(parser, SUPPORTS_REMOTE_CONTROL_ATTR, false)
        response.supportsRemoteClose = getBoolean(parser, SUPPORTS_REMOTE_CLOSE_ATTR, false)
    }

    companion object {
        /** Attributes */
        private const val POINT_ID_ATTR: String = "id"
        private const val CUSTOMER_ID_ATTR = "cid"
        private const val GATE_NAME_ATTR = "name"
        private const val GATE_STATUS_ATTR = "gs"
        private const val SUPPORTS_REMOTE_CONTROL_ATTR = "srco"
        private const val SUPPORTS_REMOTE_CLOSE_ATTR = "srcl"
    }
}
