/*
 * Android-side helpers for the geo services permission flow: permission checks, the permission
 * list for each Android version, dialog building, and routing of dialog and permission results to
 * a LocationRequestPresenter. Each dialog is built with a request code, and onDialogFinished maps
 * a finished dialog's code and result to the matching presenter callback.
 * onRequestPermissionResult reduces the grant results to a single allow or deny. From Android 10
 * on, background location and activity recognition are required along with fine location; below
 * it, only fine location counts. shouldShowSettingsDialog combines a SharedPreferences flag, set
 * on its first call, with rationale checks to decide whether only the settings screen remains.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager

import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity
import com.lorvirio.alarmmobile.android.feature.geoservices.presenter.LocationRequestPresenter
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.VersionUtils
import com.lorvirio.alarmmobile.core.dialog.DialogListener

object LocationRequestFragmentHelper {

    /**
     * Each request code is given to one dialog builder and matched again in onDialogFinished.
     */
    private const val ENABLE_GEO_SERVICES_DIALOG_REQUEST_CODE = 1005
    private const val WRONG_PERMISSIONS_PROMPT_TO_GO_TO_SETTINGS_REQUEST_CODE = 1007
    private const val WRONG_PERMISSIONS_REQUEST_CODE = 1008
    private const val DIALOG_EXTRA_TURN_ON = "EXTRA_TURN_ON"
    /**
     * One key is used for each version range; shouldShowSettingsDialog picks between them.
     */
    private const val HAVE_REQUESTED_PERMISSIONS_ANDROID_10_PREFERENCE_KEY =
        "HAVE_REQUESTED_PERMISSION_ANDROID_10"
    private const val HAVE_REQUESTED_PERMISSIONS_PRE_ANDROID_10_PREFERENCE_KEY =
        "HAVE_REQUESTED_PERMISSION_PRE_ANDROID_10"

    @JvmStatic
    fun userHasGrantedLocationPermission(context: Context): Boolean {
        val isFineLocationPermissionGranted = ContextCompat.checkSelfPermission(
            context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        // Starts as true, so below Android 10 the result depends on fine location alone.
        var isBackgroundLocationPermissionGranted = true
        if (VersionUtils.isVersionAtLeast10()) {
            isBackgroundLocationPermissionGranted = ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACCESS_BACKGROUND_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        }

        return isFineLocationPermissionGranted &&
                isBackgroundLocationPermissionGranted
    }

    @JvmStatic
    fun userHasGrantedActivityPermission(context: Context): Boolean {
        // Below Android 10, activity recognition counts as granted.
        var hasActivityPermission = true
        if (VersionUtils.isVersionAtLeast10()) {
            hasActivityPermission = ContextCompat.checkSelfPermission(
                context, Manifest.permission.ACTIVITY_RECOGNITION
            ) == PackageManager.PERMISSION_GRANTED
        }

        return hasActivityPermission
    }

    private fun shouldShowGoToSettings(
        shouldPromptToGoToSettings: Boolean,
        missingLocationPermission: Boolean,
        missingActivityPermission: Boolean
    ): Boolean {
        // True only when the caller asks for the prompt and either the device is below Android 11,
        // location is already granted, or activity is missing. Example: Android 11 with location
        // missing and activity granted gives false.
        return shouldPromptToGoToSettings &&
                (
                        !VersionUtils.isVersionAtLeast11() ||
                                (
                                        !missingLocationPermission ||
                                                missingActivityPermission
                                        )
                        )
    }

    @JvmStatic
    fun getRequiredPermissions(): Array<String> {
        val permissions: Array<String>
        if (VersionUtils.isVersionAtLeast10()) {
            permissions = arrayOf(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.ACTIVITY_RECOGNITION
            )
        } else {
            permissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
        }
        return permissions
    }

    @JvmStatic
    fun onDialogFinished(
        requestCode: Int,
        resultCode: Int,
        alarmActivity: BaseAlarmFragmentActivity,
        presenter: LocationRequestPresenter
    ) {
        // Request codes not listed here fall through with no callback.
        when (requestCode) {
            ENABLE_GEO_SERVICES_DIALOG_REQUEST_CODE -> {
                // Result 1 goes to the confirm callback; any other value goes to cancel.
                if (resultCode == 1) {
                    presenter.enableGeoServicesDialogConfirmClicked(
                        shouldShowSettingsDialog(alarmActivity)
                    )
                } else {
                    presenter.enableGeoServicesDialogCancelClicked()
                }
            }
            WRONG_PERMISSIONS_PROMPT_TO_GO_TO_SETTINGS_REQUEST_CODE -> {
                if (resultCode == 1) {
                    presenter.wrongPermissionsDialogConfirmClicked()
                } else {
                    presenter.wrongPermissionsDialogCancelClicked()
                }
            }
            WRONG_PERMISSIONS_REQUEST_CODE -> {
                if (resultCode == 1) {
                    // In the plain wrong-permissions dialog, result 1 opens the settings screen
                    // instead of confirming.
                    presenter.wrongPermissionsDialogGoToSettingsClicked()
                } else {
                    presenter.wrongPermissionsDialogCancelClicked()
                }
            }
        }
    }

    @JvmStatic
    fun shouldShowSettingsDialog(
        alarmActivity: BaseAlarmFragmentActivity
    ): Boolean {
        // Picks the stored flag for the current version range.
        val preferenceKey = if (VersionUtils.isVersionAtLeast10()) {
            HAVE_REQUESTED_PERMISSIONS_ANDROID_10_PREFERENCE_KEY
        } else {
            HAVE_REQUESTED_PERMISSIONS_PRE_ANDROID_10_PREFERENCE_KEY
        }

        val hasRequestedPermissions = haveRequestedRequiredPermissions(
            alarmActivity,
            preferenceKey
        )
        val canPromptToApproveOrDeny = canPromptUserAgain(alarmActivity)
        // Returns true only after an earlier request, and only when at least one required
        // permission can no longer be prompted for. Example: the first call reads false and
        // returns false, and it stores true for every later call.
        val result = hasRequestedPermissions && !canPromptToApproveOrDeny
        return result
    }

    @JvmStatic
    fun onRequestPermissionResult(
        permissions: Array<String>,
        grantResults: IntArray,
        presenter: LocationRequestPresenter
    ) {
        // zip stops at the shorter array, and toMap keeps the last result for a repeated
        // permission. A permission missing from the arrays yields null, which never equals
        // PERMISSION_GRANTED, so it counts as denied.
        val permissionsToGrantResults = permissions.zip(grantResults.toTypedArray())
            .toMap()

        val fineLocation = permissionsToGrantResults[Manifest.permission.ACCESS_FINE_LOCATION]
        var locationPermissionAllowed =
            fineLocation == PackageManager.PERMISSION_GRANTED
        if (VersionUtils.isVersionAtLeast10()) {
            val backgroundLocation =
                permissionsToGrantResults[Manifest.permission.ACCESS_BACKGROUND_LOCATION]
            locationPermissionAllowed =
                locationPermissionAllowed && backgroundLocation == PackageManager.PERMISSION_GRANTED
        }

        var allPermissionsAllowed = locationPermissionAllowed
        if (VersionUtils.isVersionAtLeast10()) {
            val activityRecognition =
                permissionsToGrantResults[Manifest.permission.ACTIVITY_RECOGNITION]
            val activityPermissionAllowed = activityRecognition == PackageManager.PERMISSION_GRANTED
            // Example on Android 10 or later: fine and background location granted with activity
            // recognition denied gives deny.
            allPermissionsAllowed = activityPermissionAllowed && locationPermissionAllowed
        }

        // Either way, exactly one presenter callback is made.
        if (allPermissionsAllowed) {
            presenter.locationPermissionDialogAllowClicked()
        } else {
            presenter.locationPermissionDialogDenyClicked()
        }
    }

    @JvmStatic
    fun getWrongPermissionDialog(
        dialogListener: DialogListener,
        context: Context,
        shouldPromptToGoToSettings: Boolean
    ): AlarmDialogFragmentNew {
        // The current grant state is read here, so the dialog reflects what is granted at the
        // moment it is built.
        val hasLocationPermission = userHasGrantedLocationPermission(context)
        val hasActivityPermission = userHasGrantedActivityPermission(context)
        val showGoToSettings = shouldShowGoToSettings(
            shouldPromptToGoToSettings,
            !hasLocationPermission,
            !hasActivityPermission
        )

        return DialogFactory.buildGeoServicesWrongPermissionDialogFragment(
            dialogListener,
            if (showGoToSettings) {
                // The request code tells onDialogFinished which variant was shown. In the
                // settings-prompt variant, result 1 confirms; in the other, result 1 opens
                // settings.
                WRONG_PERMISSIONS_PROMPT_TO_GO_TO_SETTINGS_REQUEST_CODE
            } else {
                WRONG_PERMISSIONS_REQUEST_CODE
            },
            context,
            showGoToSettings,
            !hasLocationPermission,
            !hasActivityPermission
        )
    }

    @JvmStatic
    fun getEnableGeoServicesDialog(
        dialogListener: DialogListener,
        context: Context
    ): AlarmDialogFragmentNew {
        return DialogFactory.buildGeoServicesLocationRequestDialogFragment(
            dialogListener,
            ENABLE_GEO_SERVICES_DIALOG_REQUEST_CODE,
            context,
            true,
            DIALOG_EXTRA_TURN_ON
        )
    }

    @JvmStatic
    fun getGoToAndroidSettingsIntent(context: Context): Intent {
        val packageName = context.packageName
        // Opens this app's own details page in system settings, where the user can change
        // permissions by hand.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        val uri = Uri.fromParts("package", packageName, null)
        intent.data = uri
        return intent
    }

    /**
     * Checks SharedPreferences to see if the permissions the geo services
     * feature requires have been requested before, and records that they
     * now have been.
     *
     * @return true if the permissions were requested in the past
     */
    fun haveRequestedRequiredPermissions(
        context: Context,
        preferenceKey: String
    ): Boolean {
        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val hasRequestedPermissions = sharedPreferences.getBoolean(
            preferenceKey,
            false
        )


        // Reading and marking happen together, so the first call returns false and every later
        // call returns true until the preference is cleared. apply updates the in-memory value at
        // once and writes to disk asynchronously.
        if (!hasRequestedPermissions) {
            val sharedPreferencesEditor = sharedPreferences.edit()
            sharedPreferencesEditor.putBoolean(
                preferenceKey,
                true
            )
            sharedPreferencesEditor.apply()
        }

        return hasRequestedPermissions
    }

    /**
     * Returns true if the user can still be prompted for the required
     * permissions: each of them is either already granted or
     * shouldShowRequestPermissionRationale returns true for it, meaning the
     * user has not selected "Don't ask again".
     */
    @JvmStatic
    fun canPromptUserAgain(alarmActivity: BaseAlarmFragmentActivity): Boolean {
        // shouldShowRequestPermissionRationale is also false for a permission that was never
        // requested, so on a first run this result alone cannot tell that case apart;
        // shouldShowSettingsDialog pairs it with the stored flag.
        var allowPrompt: Boolean
        // On Android 10 or later, background location and activity recognition must each be
        // promptable or granted. No rationale check is made for fine location here, though
        // userHasGrantedLocationPermission still requires it to be granted.
        if (VersionUtils.isVersionAtLeast10()) {
            allowPrompt = ActivityCompat.shouldShowRequestPermissionRationale(
                alarmActivity,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
                    || userHasGrantedLocationPermission(
                alarmActivity.applicationContext
            )
            allowPrompt = allowPrompt && (
                    ActivityCompat.shouldShowRequestPermissionRationale(
                        alarmActivity,
                        Manifest.permission.ACTIVITY_RECOGNITION
                    )
                            || userHasGrantedActivityPermission(alarmActivity.applicationContext)
                    )
        } else {
            allowPrompt = ActivityCompat.shouldShowRequestPermissionRationale(
                alarmActivity,
                Manifest.permission.ACCESS_FINE_LOCATION
            )
                    || userHasGrantedLocationPermission(
                alarmActivity.applicationContext
            )
        }

        return allowPrompt
    }
}
