/*
 * Fills a TokenRequest with the post fields for a session token request. It gets the app instance
 * from AppInstanceHolder and sets the customer ID, two-factor and device IDs, fixed build and
 * session values, and an alarm-mode filter. It adds the device flavor when that is known. A
 * non-empty seamless login token adds device, locale and build details. provideBuildConfigHelper
 * returns a new AlarmBuildConfig on each call.
 */
package com.lorvirio.alarmmobile.android.webservice.request.di

import com.lorvirio.alarmmobile.android.util.AlarmBuildConfig
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.android.util.VersionUtils
import com.lorvirio.alarmmobile.android.AppInstanceHolder
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.lorvirio.alarmmobile.core.webservice.request.TokenRequest

object BaseTokenRequestDependencyProviderImpl : BaseTokenRequestDependencyProvider {
    override fun provideTokenRequestPostData(
        primaryCustomerId: Int,
        tokenRequest: TokenRequest
    ) {
        // The app instance supplies the device IDs, the context for flavor and culture, and the
        // session's seamless login token.
        val appInstance = AppInstanceHolder().getAppInstance()
        tokenRequest.setBaseTokenRequestPostData("CustomerId", primaryCustomerId.toString())
        tokenRequest.setBaseTokenRequestPostData("TwoFactorId", VersionUtils.getTfaUid(appInstance))
        tokenRequest.setBaseTokenRequestPostData("UseNewSessionManager", "true")
        tokenRequest.setBaseTokenRequestPostData("MobileDeviceUid", VersionUtils.getDeviceUid(appInstance))
        tokenRequest.setBaseTokenRequestPostData("ApplicationBuildNumber", "1180")
        tokenRequest.setBaseTokenRequestPostData("Haiku", VersionUtils.getHaiku())
        tokenRequest.setBaseTokenRequestPostData(
            "IncludeAlarmModeEventsFilter",
            Utils.isAlarmModeEnabled().toString()
        )
        val deviceFlavorEnum = VersionUtils.getDeviceFlavorEnum(appInstance.getContext())
        // When no flavor can be determined, the DeviceFlavor field is left out instead of being
        // sent empty.
        deviceFlavorEnum?.let {
            tokenRequest.setBaseTokenRequestPostData("DeviceFlavor", it.value)
        }
        val seamlessLoginToken = appInstance.sessionInfoAdapter.seamlessLoginToken
        // A null or empty token skips the whole block, so ordinary requests carry none of the
        // device detail fields below.
        if (seamlessLoginToken != null && seamlessLoginToken.isNotEmpty()) {
            tokenRequest.setBaseTokenRequestPostData("SeamlessLoginToken", seamlessLoginToken)
            tokenRequest.setBaseTokenRequestPostData(
                "MobileDeviceOsVersion",
                BaseVersionUtils.getSdk()
            )
            tokenRequest.setBaseTokenRequestPostData(
                "MobileDeviceModel",
                BaseVersionUtils.getModel()
            )
            tokenRequest.setBaseTokenRequestPostData(
                "Culture",
                StringUtils.buildCultureString(appInstance.getContext())
            )
            tokenRequest.setBaseTokenRequestPostData(
                "MobileBuildString",
                VersionUtils.getBuildString()
            )
            tokenRequest.setBaseTokenRequestPostData(
                "MobileManufacturer",
                BaseVersionUtils.getManufacturer()
            )
            // On the seamless path this field is always sent as "false".
            tokenRequest.setBaseTokenRequestPostData(
                "SuppressTwoFactorCodeIfNecessary",
                false.toString()
            )
        }
    }

    /**
     * A new instance is created on each call; nothing is cached.
     */
    override fun provideBuildConfigHelper(): AlarmBuildConfig = AlarmBuildConfig()
}
