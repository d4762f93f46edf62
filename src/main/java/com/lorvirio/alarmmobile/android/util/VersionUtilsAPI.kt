/*
 * Wraps the version check as an overridable default method.
 */
package com.lorvirio.alarmmobile.android.util

interface VersionUtilsAPI {

    fun isVersionAtLeast10(): Boolean {
        return VersionUtils.isVersionAtLeast10()
    }
}
