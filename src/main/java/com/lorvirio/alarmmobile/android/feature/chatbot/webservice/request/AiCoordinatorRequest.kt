/*
 * Builds the POST request to the AI coordinator micro-API and parses its JSON reply. The body is
 * made once at construction. It carries the request code and message, plus a nested session object
 * holding the session token, device UID, server URL and that URL's load-balancing cookie. The
 * response stream is read into one string, logged in debug builds, and turned into an
 * AiCoordinatorResponse with Moshi.
 */
package com.lorvirio.alarmmobile.android.feature.chatbot.webservice.request

import com.lorvirio.alarmmobile.android.AlarmMobileSettings
import com.lorvirio.alarmmobile.android.feature.chatbot.webservice.response.AiCoordinatorResponse
import com.lorvirio.alarmmobile.android.microapi.webservice.request.MicroApiRequest
import com.lorvirio.alarmmobile.core.webservice.client.RequestProcessor
import com.lorvirio.alarmmobile.android.util.VersionUtils
import com.lorvirio.alarmmobile.core.microapi.businessobject.RequestMethodEnum
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.CoreCookieJar
import com.lorvirio.alarmmobile.core.webservice.parser.JSONParser
import com.lorvirio.alarmmobile.model.feature.microapi.MicroApiEnum
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.io.Reader
import java.nio.charset.Charset
import org.json.JSONObject

class AiCoordinatorRequest(
    requestCode: Int,
    message: String,
    deviceUid: String
) : MicroApiRequest<AiCoordinatorResponse>() {

    // Built once when the request is created.
    private val body: JSONObject = JSONObject().apply {
        put(Key.RQ, requestCode)
        put(Key.MSG, message)
        // Session values are read from global settings and the cookie jar at construction, so a
        // request keeps the values from when it was built even if it is sent later.
        put(Key.MOBILE_WEB_SERVICES_SESSION, JSONObject().apply {
            put(Key.SessionData.HAIKU, VersionUtils.getHaiku())
            put(Key.SessionData.SESSION_TOKEN, RequestProcessor().sessionToken)
            // Sent as the string "true", not a JSON boolean.
            put(Key.SessionData.USE_NEW_SESSION_MANAGER, "true")
            put(Key.SessionData.MOBILE_DEVICE_UID, deviceUid)
            put(Key.SessionData.APPLICATION_BUILD_NUMBER, 1180)
            put(Key.SessionData.MOBILE_WEB_SERVICES_URL, AlarmMobileSettings.getServerUrl())
            put(Key.SessionData.LOAD_BALANCE_COOKIE, CoreCookieJar.getCookieString(AlarmMobileSettings.getServerUrl()))
        })
    }

    override fun getMicroApiType(): MicroApiEnum {
        return MicroApiEnum.AiCoordinatorApi
    }

    override fun getRequestMethod(): RequestMethodEnum {
        return RequestMethodEnum.POST
    }

    override fun getRequestPath(): String? {
        return PATH
    }

    override fun getRequestBody(): JSONObject? {
        return body
    }

    override fun doExtractResponse(inputStream: InputStream?): AiCoordinatorResponse? {
        val parser = JSONParser
        // The raw response text, which may include the reply message, is logged only in debug
        // builds.
        val debug = buildConfigHelper.isDebug()
        // Decodes as UTF-8 regardless of any charset the response declares.
        val reader: Reader = InputStreamReader(inputStream, Charset.forName("UTF-8"))
        val bufferedReader = BufferedReader(reader)
        val builder = StringBuilder()
        // Reads until the end of the stream or the first empty line.
        while (true) {
            val line = bufferedReader.readLine()
            if (line.isNullOrEmpty()) {
                break
            }
            // Lines are appended without separators, which leaves valid JSON valid because line
            // breaks are only whitespace between tokens.
            builder.append(line)
        }
        // Releases the stream and both readers once the text is in memory.
        inputStream?.close()
        reader.close()
        bufferedReader.close()
        val json = builder.toString()
        if (debug) {
            BaseLogger.pi(json)
        }
        // Moshi returns null only for a literal JSON null; malformed or empty text makes it throw
        // instead.
        return parser.moshi.adapter(AiCoordinatorResponse::class.java).fromJson(json)
    }

    companion object {
        private const val PATH = "api/v1/coordinator"

        private object Key {
            const val MSG = "msg"
            const val RQ = "rq"
            const val MOBILE_WEB_SERVICES_SESSION = "mobileWebServicesSessionData"

            object SessionData {
                const val HAIKU = "Haiku"
                const val SESSION_TOKEN = "SessionToken"
                const val USE_NEW_SESSION_MANAGER = "UseNewSessionManager"
                const val MOBILE_DEVICE_UID = "MobileDeviceUid"
                const val APPLICATION_BUILD_NUMBER = "ApplicationBuildNumber"
                const val MOBILE_WEB_SERVICES_URL = "MobileWebServicesURL"
                const val LOAD_BALANCE_COOKIE = "LoadBalancingCookie"
            }
        }
    }
}
