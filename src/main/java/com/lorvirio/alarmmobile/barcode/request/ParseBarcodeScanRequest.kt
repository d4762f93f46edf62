/*
 * Describes the ParseBarcodeScan web service call. The constructor queues the barcode text and the
 * numeric parse type as post data. The XML reply is read into a ParseBarcodeScanResponse by
 * ParseBarcodeScanResponseParser.
 */
package com.lorvirio.alarmmobile.barcode.request

import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType
import com.lorvirio.alarmmobile.barcode.parser.ParseBarcodeScanResponseParser
import com.lorvirio.alarmmobile.barcode.response.ParseBarcodeScanResponse
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper
import com.lorvirio.alarmmobile.core.webservice.request.BaseGzippedXmlRequest
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class ParseBarcodeScanRequest internal constructor(private var buildConfigHelper: BuildConfigHelper, barcode: String,
                                                   barcodeScanType: ParseBarcodeScanType) : BaseGzippedXmlRequest<ParseBarcodeScanResponse>() {
    init {
        setPostData("Barcode", barcode)
        // The parse type is sent as the string form of its type value, for example "2" for a type
        // of 2.
        setPostData("BarcodeParseType", "${barcodeScanType.type}")
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseXml(parser: XmlPullParser?): ParseBarcodeScanResponse {
        return ParseBarcodeScanResponseParser().parse(parser)
    }

    override fun getAction(): String {
        return "ParseBarcodeScan"
    }

    /**
     * Returns the helper injected through the constructor, which is never null here.
     */
    override fun getBuildConfigHelper(): BuildConfigHelper? {
        return buildConfigHelper
    }

    /**
     * Answers false for every response, whatever its content.
     */
    override fun shouldCheckOffSite(response: ParseBarcodeScanResponse?): Boolean {
        return false
    }
}
