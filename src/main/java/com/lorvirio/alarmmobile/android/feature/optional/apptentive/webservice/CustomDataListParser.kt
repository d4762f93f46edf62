/*
 * Parses a list of CustomData items: it names "cd" as the list element to the ArrayListParser base
 * and turns each such element into one CustomData through a new CustomDataParser.
 */
package com.lorvirio.alarmmobile.android.feature.optional.apptentive.webservice

import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import org.xmlpull.v1.XmlPullParser

/**
 * Parse the list of custom data items from the response.
 */
class CustomDataListParser : ArrayListParser<CustomData>() {
    override fun getListElementName(): String {
        return "cd"
    }

    override fun doParseListElement(parser: XmlPullParser): CustomData {
        return CustomDataParser().parse(parser)
    }
}
