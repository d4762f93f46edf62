/*
 * Base for discover micro-API requests, giving them a shared pair of request parameters.
 */
package com.lorvirio.alarmmobile.android.feature.discover.webservices.request

import com.lorvirio.alarmmobile.android.microapi.webservice.request.MicroApiRequest
import java.util.HashMap

abstract class BaseDiscoverRequest<T> : MicroApiRequest<T>() {

    /**
     * Returns a fresh map on each call, holding the build number "1180" and the device type "2" as
     * strings.
     */
    fun buildRequestParams(): HashMap<String, String> {
        return hashMapOf(
            Pair(Key.APPLICATION_BUILD_NUMBER, "1180"),
            Pair(Key.MOBILE_DEVICE_TYPE, "2")
        )
    }

    companion object {
        private object Key {
            const val APPLICATION_BUILD_NUMBER = "applicationBuildNumber"
            const val MOBILE_DEVICE_TYPE = "mobileDeviceType"
        }
    }
}
