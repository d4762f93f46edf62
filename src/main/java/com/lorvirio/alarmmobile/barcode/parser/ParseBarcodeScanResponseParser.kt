/*
 * Reads a pbr response element into a ParseBarcodeScanResponse. It steps from tag to tag with
 * nextTag until it reaches the end tag at the depth where it started. Each inner start tag is
 * passed to parseInnerNode, which acts only on pb. The contents of pb replace the response's item
 * list.
 */
package com.lorvirio.alarmmobile.barcode.parser

import com.lorvirio.alarmmobile.barcode.response.ParseBarcodeScanResponse
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class ParseBarcodeScanResponseParser : BaseParser<ParseBarcodeScanResponse>() {

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParse(parser: XmlPullParser?): ParseBarcodeScanResponse {
        val parseBarcodeScanResponse = ParseBarcodeScanResponse()
        // This is the depth of the element being parsed. An end tag at this same depth closes that
        // element, while end tags of nested elements sit deeper and do not stop the loop.
        val currentDepth = parser?.depth
        do {
            if (parser?.eventType == XmlPullParser.START_TAG) {
                val name = parser.name
                // The pbr tag itself is skipped, so only its child elements are dispatched.
                if (name != "pbr") {
                    parseInnerNode(name, parseBarcodeScanResponse, parser)
                }
            } else if (parser?.eventType == XmlPullParser.END_TAG) {
                if (parser.depth == currentDepth) {
                    break
                }
            }
            parser?.nextTag()
        } while (true)
        return parseBarcodeScanResponse
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun parseInnerNode(name: String, parseBarcodeScanResponse: ParseBarcodeScanResponse, parser: XmlPullParser?) {
        when (name) {
            "pb" -> {
                // If pb appears more than once, the last list read wins, because each read assigns
                // a new list.
                parseBarcodeScanResponse.barcodeScanList = ParseBarcodeScanListParser().parse(parser)
            }
        }
    }
}
