/*
 * Builds one CustomData from the parser's current element: doParse starts from a default instance
 * and parseAttributes overwrites its three fields.
 */
package com.lorvirio.alarmmobile.android.feature.optional.apptentive.webservice

import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

/**
 * Parse an individual custom data item.
 */
class CustomDataParser : BaseParser<CustomData>() {
    override fun doParse(parser: XmlPullParser): CustomData {
        val result = CustomData()
        parseAttributes(result, parser)
        return result
    }

    /**
     * Reads k, t and v through the BaseParser helpers; if t is absent, type stays -1, and if k or
     * v is absent, that field becomes an empty string.
     */
    protected fun parseAttributes(response: CustomData, parser: XmlPullParser) {
        response.key = getString(parser, "k", "")
        response.type = getInteger(parser, "t", -1)
        response.value = getString(parser, "v", "")
    }
}
