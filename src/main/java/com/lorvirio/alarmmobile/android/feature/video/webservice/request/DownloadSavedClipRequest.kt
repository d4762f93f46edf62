/*
 * Downloads a saved video clip by sending a GET straight to the clip's own URL and reading the
 * whole body into memory. The OkHttp-response overload turns a missing or non-200 response into a
 * "no clip" result. Otherwise it hands the body stream to the stream overload, which builds the
 * result. The XML parse path only logs and reports no clip.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.DownloadSavedClipResponse
import com.lorvirio.alarmmobile.android.util.AlarmLogger
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.HttpUtils
import java.io.ByteArrayOutputStream
import java.io.InputStream
import okhttp3.CacheControl
import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import org.xmlpull.v1.XmlPullParser

/**
 * Request to download a saved clip from the server.
 *
 * @param[clipUrl] The url for the clip.
 * @property[clipUrl] See param description.
 * @param[customerId] The id of the customer the request is for.
 * */
open class DownloadSavedClipRequest(
        private val clipUrl: String,
        customerId: Int) :
        BaseTokenRequest<DownloadSavedClipResponse>(customerId) {

    override fun getAction(): String = ""

    override fun doParseXml(parser: XmlPullParser): DownloadSavedClipResponse {
        AlarmLogger.r("Calling doParseXml in DownloadSavedClipRequest when we should not be calling this method")
        return DownloadSavedClipResponse(clipExists = false)
    }

    /**
     * The base URL is ignored. Headers are empty, and FORCE_NETWORK makes OkHttp bypass its cache.
     */
    override fun createHttpRequest(baseUrl: String): Request {
        return HttpUtils.createHttpGet(clipUrl, Headers.Builder().build(), CacheControl.FORCE_NETWORK)
    }

    override fun doExtractResponse(okHttpResponse: Response?): DownloadSavedClipResponse {
        
        if (okHttpResponse == null) {
            BaseLogger.i("No response object for DownloadSavedClip.doExtractResponse")
            return DownloadSavedClipResponse(clipExists = false)
        }

        if (okHttpResponse.code != 200) {
            BaseLogger.i("Download saved clip response code: ${okHttpResponse.code}")
            return DownloadSavedClipResponse(clipExists = false)
        }

        // A null body passes a null stream, which yields clipExists = false.
        return doExtractResponse(okHttpResponse.body?.byteStream())
    }

    /**
     * A null stream yields clipExists = false. Any non-null stream yields clipExists = true, even
     * one with zero bytes.
     */
    override fun doExtractResponse(inputStream: InputStream?): DownloadSavedClipResponse {
        //If the input stream has values, then return the clip bytes in the response.
        inputStream?.let {
            val buffer = ByteArray(1024)
            val baos = ByteArrayOutputStream()
            var numRead = 0
            // Each pass reads up to 1024 bytes and copies only the numRead bytes actually read.
            // For example, a 2500-byte body read in full chunks gives 1024, 1024, 452, and then -1
            // ends the loop.
            while (it.read(buffer, 0, buffer.size).also { numRead = it } != -1) {
                baos.write(buffer, 0, numRead)
            }
            baos.flush()
            val rawBytes = baos.toByteArray()

            return DownloadSavedClipResponse(clipExists = true, rawBytes = rawBytes)
        }
        
        return DownloadSavedClipResponse(clipExists = false)
    }
}
