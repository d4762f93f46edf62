/*
 * Reads a binary response that packs an XML document, then two length-prefixed image blobs. The
 * blobs are stored in rawBytes and rawBytesDark, and the XML goes to the subclass's doParseXml.
 * Every length read from the buffer is checked against the total size before bytes are sliced. A
 * parsed response with tokenStatus 0 and a non-empty first image passes the whole raw buffer to
 * the subclass's cacheRequest.
 */
package com.lorvirio.alarmmobile.android.webservice.request

import com.lorvirio.alarmmobile.android.util.RawBytesExtractor
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.webservice.request.BaseXmlRequest

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStream

import org.xmlpull.v1.XmlPullParserException

abstract class BaseRawBytesMultipleImagesRequest<T : BaseResponse>(sessionToken: Int) :
        BaseTokenRequest<T>(sessionToken) {

    /**
     * Both image fields are set only inside doExtractResponse, so reading them before a response
     * is extracted throws UninitializedPropertyAccessException.
     */
    lateinit var rawBytes: ByteArray
    lateinit var rawBytesDark: ByteArray

    @Throws(XmlPullParserException::class, IOException::class)
    public override fun doExtractResponse(inputStream: InputStream): T {
        val rawBytesExtractor = RawBytesExtractor(inputStream)

        // Layout: XML length, XML, then two length-prefixed images (regular and dark)
        val xmlLength = rawBytesExtractor.extractInt(0)

        val totalLength = rawBytesExtractor.rawBytes.size
        if (xmlLength < 0 || (totalLength - xmlLength) - 4 < 0) {
            throw IOException("Response results in negative array size.")
        }

        // Skips the 4-byte XML length prefix and the XML body; for example, xmlLength 100 puts the
        // first image's length at offset 104.
        var position = xmlLength + 4
        checkAvailable(totalLength, position, 4)
        val lengthImg1 = rawBytesExtractor.extractInt(position)
        position += 4
        checkAvailable(totalLength, position, lengthImg1)
        rawBytes = rawBytesExtractor.extractBytes(position, lengthImg1)
        position += lengthImg1
        checkAvailable(totalLength, position, 4)
        val lengthImg2 = rawBytesExtractor.extractInt(position)
        position += 4
        checkAvailable(totalLength, position, lengthImg2)
        rawBytesDark = rawBytesExtractor.extractBytes(position, lengthImg2)

        // The XML starts right after its own 4-byte length prefix, so it is read from offset 4 for
        // xmlLength bytes.
        val responseStream = ByteArrayInputStream(rawBytesExtractor.rawBytes, 4, xmlLength)

        val parsedResponse = doParseXml(BaseXmlRequest.createXmlPullParser(responseStream, buildConfigHelper, debugLog())) as T

        if (parsedResponse != null && parsedResponse.tokenStatus == 0 && rawBytes.isNotEmpty()) {
            cacheRequest(rawBytesExtractor.rawBytes)
        }

        responseStream.close()

        return parsedResponse
    }

    @Throws(IOException::class)
    private fun checkAvailable(totalLength: Int, position: Int, length: Int) {
        // Comparing length with totalLength - position, rather than adding position + length,
        // keeps a huge length from overflowing Int and slipping past the check.
        if (position < 0 || position > totalLength || length < 0 || length > totalLength - position) {
            throw IOException("Response contains an invalid length.")
        }
    }

    protected abstract fun cacheRequest(rawData: ByteArray)
}
