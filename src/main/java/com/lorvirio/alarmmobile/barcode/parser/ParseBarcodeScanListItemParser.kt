/*
 * Builds one barcode scan item from the attributes of the current XML element. Attribute k is read
 * as an integer and turned into the key through ParsedBarcodeScanKey.fromInt, and attribute v
 * becomes the value. doParse creates an empty item, and parseAttributes fills it in place.
 */
package com.lorvirio.alarmmobile.barcode.parser

import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanItem
import com.lorvirio.alarmmobile.barcode.businessobjects.ParsedBarcodeScanKey
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class ParseBarcodeScanListItemParser : BaseParser<ParseBarcodeScanItem>() {

    override fun doParse(parser: XmlPullParser?): ParseBarcodeScanItem {
        val currentBarcode = ParseBarcodeScanItem()
        parseAttributes(currentBarcode, parser)
        return currentBarcode
    }

    protected fun parseAttributes(currentBarcode: ParseBarcodeScanItem?, parser: XmlPullParser?) {
        if (currentBarcode != null) {
            // Passes 0 as the default to getInteger, so the key conversion always gets an integer
            // to work with.
            val keyValue = getInteger(parser, "k", 0)
            currentBarcode.key = ParsedBarcodeScanKey.fromInt(keyValue)
            currentBarcode.value = getString(parser, "v", "")
        }
    }
}
