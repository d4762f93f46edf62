/*
 * Answers the builder toggle questions for this app. isADT and supportsDeviceControls always
 * return false. Every other method forwards to a bottom-nav, biometric, OS-version, analytics or
 * dark-theme utility on each call, so its result is whatever that utility reports at call time. No
 * state is kept here.
 */
package com.lorvirio.alarmmobile.android.fragment

import android.content.Context

import com.lorvirio.alarmmobile.android.analytics.FirebaseAnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginUtils
import com.lorvirio.alarmmobile.android.util.Utils
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils

class BuilderToggleImpl : BuilderToggle {
    override fun isADT() = false
    override fun supportsDeviceControls() = false
    override fun isBottomNavEnabled() = Utils.isBottomNavActive()
    override fun canAuthenticateBiometrics(context: Context) =
        LoginUtils.canAuthenticateBiometrics(context)

    override fun isVersionAtLeastNougatMr1() = BaseVersionUtils.isVersionAtLeastNougatMr1()
    override fun isFirebaseAnalyticsEnabled() = FirebaseAnalyticsLogger.isFirebaseAnalyticsEnabled()
    override fun isDarkModeSettingEnabled() = Utils.isDarkThemeEnabled()
    override fun isVersionAtLeast10() = BaseVersionUtils.isVersionAtLeast10()
}
