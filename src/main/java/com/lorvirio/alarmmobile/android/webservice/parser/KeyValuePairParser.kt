/*
 * Builds a KeyValuePair from the k and v attributes of the current XML element.
 */
package com.lorvirio.alarmmobile.android.webservice.parser

import com.lorvirio.alarmmobile.android.businessobject.KeyValuePair
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

class KeyValuePairParser : BaseParser<KeyValuePair>() {

    override fun doParse(parser: XmlPullParser?): KeyValuePair {
        val keyValuePair = KeyValuePair()
        // With a null parser the pair is returned untouched, and no attributes are read.
        if (parser != null) {
            parseAttributes(keyValuePair, parser)
        }

        return keyValuePair
    }

    /**
     * Reads only attributes and never advances the parser.
     */
    protected fun parseAttributes(response: KeyValuePair, parser: XmlPullParser) {
        response.key = getString(parser, "k", "")
        response.value = getString(parser, "v", "")
    }
}
