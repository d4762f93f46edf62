/*
 * Picks the runtime permissions and the shared preference key for the location and activity
 * recognition requests, depending on whether the device runs Android 10 or later. The presenter
 * passes each permission list and its key to the view together. Each Android version range has its
 * own keys, so a flag stored under the pre-Android 10 key is not seen under the Android 10 key.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model

import android.Manifest
import com.lorvirio.alarmmobile.android.util.VersionUtils

object AmbientCareReceiverPermissionsHelper {

    private const val HAVE_REQUESTED_PERMISSION_LOCATION_ANDROID_10 = "HAVE_REQUESTED_PERMISSION_LOCATION_ANDROID_10"
    private const val HAVE_REQUESTED_PERMISSION_LOCATION_PRE_ANDROID_10 = "HAVE_REQUESTED_PERMISSION_LOCATION_PRE_ANDROID_10"
    private const val HAVE_REQUESTED_PERMISSION_ACTIVITY_RECOGNITION_ANDROID_10 = "HAVE_REQUESTED_PERMISSION_ACTIVITY_RECOGNITION_ANDROID_10"
    private const val HAVE_REQUESTED_PERMISSION_ACTIVITY_RECOGNITION_PRE_ANDROID_10 = "HAVE_REQUESTED_PERMISSION_ACTIVITY_RECOGNITION_PRE_ANDROID_10"

    fun getRequiredLocationPermissions(): Array<String> {
        return if (VersionUtils.isVersionAtLeast10()) {
            arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION)
        }
    }

    fun getRequiredActivityRecognitionPermissions(): Array<String> {
        return if (VersionUtils.isVersionAtLeast10()) {
            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION)
        } else {
            // This is empty below Android 10, where ACTIVITY_RECOGNITION is not a runtime
            // permission. The presenter skips the request when the list is empty.
            arrayOf()
        }
    }

    fun getLocationSharedPrefKey(): String {
        return if (VersionUtils.isVersionAtLeast10()) {
            HAVE_REQUESTED_PERMISSION_LOCATION_ANDROID_10
        } else {
            HAVE_REQUESTED_PERMISSION_LOCATION_PRE_ANDROID_10
        }
    }

    fun getActivityRecognitionSharedPrefKey(): String {
        return if (VersionUtils.isVersionAtLeast10()) {
            HAVE_REQUESTED_PERMISSION_ACTIVITY_RECOGNITION_ANDROID_10
        } else {
            HAVE_REQUESTED_PERMISSION_ACTIVITY_RECOGNITION_PRE_ANDROID_10
        }
    }
}
