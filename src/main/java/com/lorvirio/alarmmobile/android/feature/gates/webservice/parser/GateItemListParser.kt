/*
 * Parses a list of gate elements into GateItem objects. Each element named by listElementName is
 * handed to a new GateItemParser; that name is "gai" unless the caller passes another.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.parser

import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

class GateItemListParser(private val listElementName: String = GATE_ITEM_TAG) : ArrayListParser<GateItem>() {

     override fun doParseListElement(parser: XmlPullParser): GateItem {
         return GateItemParser().parse(parser) as GateItem
     }

     override fun getListElementName(): String {
         return listElementName
     }

    companion object {
        private const val GATE_ITEM_TAG = "gai"
    }
}
