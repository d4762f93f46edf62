/*
 * Asks an off-site endpoint whether the main service is in an outage and turns the reply into an
 * OffSiteOutageStatus. The getter builds a JSON body with the device culture and a mobileAppType
 * tag, then sends it through HttpUtils. It reads systemInOutage and errorMessage from the reply.
 * Each outcome also writes the shared OffSiteRequestProcessor.outageFlag, and network or parse
 * failures fall back to a no-outage status with an empty message.
 */
package com.lorvirio.alarmmobile.android.webservice

import android.content.Context
import android.util.Base64

import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.HttpUtils
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.core.webservice.client.OffSiteOutageStatus
import com.lorvirio.alarmmobile.core.webservice.client.OffSiteRequestProcessor

import java.io.IOException
import java.util.Random

import org.json.JSONException
import org.json.JSONObject

class OffSiteRequestProcessorImpl(private val context: Context) : OffSiteRequestProcessor {
    override val offSiteOutageStatus: OffSiteOutageStatus get() {
        val offSiteRequest = getOffSiteRequest()
        // Starts as an empty object so the parse-error log can print it even when the request
        // itself threw.
        var response = JSONObject()
        try {
            BaseLogger.i("Sending request to off-site to check for outage: $offSiteRequest")
            response = HttpUtils.executeOffSiteHttpRequest(
                offSiteRequest,
                "https://mobile-redirect.example/api/MWSOutageRedirect",
                AlarmBuildConfig()
            )
        } catch (e: IOException) {
            BaseLogger.e("Unable to reach off-site: ${e.message}")
            return getDefaultOutageStatus()
        } catch (e: JSONException) {
            BaseLogger.e("Unable to parse response from off-site: $response and exception message is ${e.message}")
            return getDefaultOutageStatus()
        }

        try {
            // Only the string "true" counts as an outage, so a JSON boolean true reads as false. A
            // missing key throws JSONException and falls back to the default status.
            val isSystemInOutage = response["systemInOutage"] == "true"
            OffSiteRequestProcessor.outageFlag.set(isSystemInOutage)
            // A missing errorMessage also throws, and the default status then resets the flag that
            // was just set.
            return OffSiteOutageStatus(isSystemInOutage, response["errorMessage"].toString())
        } catch (e: IOException) {
            BaseLogger.e("Unable to reach off-site: ${e.message}")
            return getDefaultOutageStatus()
        } catch (e: JSONException) {
            BaseLogger.e("Unable to parse response from off-site: $response and exception message is ${e.message}")
            return getDefaultOutageStatus()
        }
    }

    /**
     * Clears the shared flag so callers do not keep acting on an earlier outage result after a
     * failed check.
     */
    private fun getDefaultOutageStatus(): OffSiteOutageStatus {
        OffSiteRequestProcessor.outageFlag.set(false)
        return OffSiteOutageStatus(false, "")
    }

    private fun getOffSiteRequest(): JSONObject {
        val culture = StringUtils.buildCultureString(context)
        val adcId = "adc"
        // Seeds Random with the current time and zero-pads to six digits, so 42 becomes "000042"
        // before Base64 encoding.
        val randomDigits = String.format("%06d", Random(System.currentTimeMillis()).nextInt(1000000))
        val encodedRandomDigits = Base64.encode(randomDigits.toByteArray(), Base64.NO_WRAP)
        val encodedSuffix = Base64.encode("6".toByteArray(), Base64.NO_WRAP)
        // Joins the fixed prefix, the encoded digits and the encoded suffix with underscores.
        val mobileAppType = "${adcId}_${String(encodedRandomDigits)}_${String(encodedSuffix)}"
        val offSiteJSonObj = JSONObject()
        offSiteJSonObj.put("locale", culture)
        offSiteJSonObj.put("mobileAppType", mobileAppType)
        return offSiteJSonObj
    }

    companion object
}
