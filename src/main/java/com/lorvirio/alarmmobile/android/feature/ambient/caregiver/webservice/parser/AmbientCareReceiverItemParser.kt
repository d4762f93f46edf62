/*
 * Builds one AmbientCareReceiverItem from the attributes of the current element. doParse creates
 * an empty item and fills it through parseAttributes. AmbientCareReceiverListParser makes a new
 * instance of this parser for each acr entry in a list.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

/**
 * Converts an ambient care receiver dto from a child item within the receiver list,
 * or a stand alone ambient care receiver item.
 */
class AmbientCareReceiverItemParser : BaseParser<AmbientCareReceiverItem>() {
    override fun doParse(parser: XmlPullParser): AmbientCareReceiverItem {
        val returnValue = AmbientCareReceiverItem()
        parseAttributes(returnValue, parser)
        return returnValue
    }

    protected fun parseAttributes(item: AmbientCareReceiverItem?, parser: XmlPullParser) {

        // The defaults passed to getInteger and getString differ by kind. Ids use -1, text fields
        // such as name, email, photo url and last activity use an empty string, and the flag and
        // status codes use 0. Each item?. call does nothing when item is null.
        item?.customerId = getInteger(parser, "cid", -1)
        item?.careReceiverId = getInteger(parser, "rid", -1)
        item?.nickName = getString(parser, "un", "")
        item?.userEmail = getString(parser, "ue", "")
        item?.profilePhotoUrl = getString(parser, "url", "")
        item?.lastActivityDescription = getString(parser, "lad", "")
        item?.lastActivityUtc = getString(parser, "lau", "")
        item?.flagIndicator = getInteger(parser, "fi", 0)
        item?.inviteStatus = getInteger(parser, "ins", 0)
        item?.issuesStatus = getInteger(parser, "iss", 0)
        item?.feelingStatus = getInteger(parser, "fls", 0)
    }
}
