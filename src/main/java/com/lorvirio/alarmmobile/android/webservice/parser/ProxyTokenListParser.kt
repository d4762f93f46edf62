/*
 * Parses a list of pti elements into KeyValuePair objects. Each element is read as one key/value
 * attribute pair by a new KeyValuePairParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser

import com.lorvirio.alarmmobile.android.businessobject.KeyValuePair
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class ProxyTokenListParser : ArrayListParser<KeyValuePair>() {
    override fun getListElementName(): String {
        return "pti"
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParseListElement(parser: XmlPullParser?): KeyValuePair {
        // Only attributes are read, so each entry yields exactly one pair.
        return KeyValuePairParser().parse(parser)
    }
}
