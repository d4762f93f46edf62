/*
 * Reads a list of barcode scan items. ArrayListParser walks the list, and each element named kvp
 * becomes one item.
 */
package com.lorvirio.alarmmobile.barcode.parser

import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class ParseBarcodeScanListParser : ArrayListParser<ParseBarcodeScanItem>() {

    override fun getListElementName(): String? {
        return "kvp"
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseListElement(parser: XmlPullParser?): ParseBarcodeScanItem {
        // A fresh item parser is created for every element, so no parser state carries over from
        // one item to the next.
        return ParseBarcodeScanListItemParser().parse(parser)
    }
}
