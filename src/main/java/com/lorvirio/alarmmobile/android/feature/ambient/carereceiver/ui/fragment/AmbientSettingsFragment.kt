/*
 * Shows whether the phone shares its location and its activity with the circle, and opens the
 * app's system settings page where both permissions are changed. The two state labels are found in
 * onCreateView and filled in onResume from LocationRequestFragmentHelper's permission checks, so a
 * change made in system settings shows up when the user comes back.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lorvirio.alarmmobile.android.cpi.R
import com.lorvirio.alarmmobile.android.feature.geoservices.ui.fragment.LocationRequestFragmentHelper
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment

/**
 * The care receiver's sharing settings: whether the phone shares its location and its activity
 * with the circle. Both follow the app's Android permissions, changed in the app's system
 * settings; the states are read again each time the screen comes back.
 */
class AmbientSettingsFragment : AlarmFragment() {

    /**
     * Set in onCreateView; onResume runs only after the view exists, so these are set before they
     * are read.
     */
    private lateinit var locationSharingState: TextView
    private lateinit var activitySharingState: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.ambient_settings_fragment, container, false)
        locationSharingState = root.findViewById(R.id.ambient_settings_location_state)
        activitySharingState = root.findViewById(R.id.ambient_settings_activity_state)
        // The "package:" URI built from the app's own package name makes
        // ACTION_APPLICATION_DETAILS_SETTINGS open this app's page rather than a list of apps.
        root.findViewById<View>(R.id.ambient_settings_open_app_settings).setOnClickListener {
            startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    .setData(Uri.fromParts("package", it.context.packageName, null))
            )
        }
        return root
    }

    /**
     * Read again on every resume, because the user can grant or revoke either permission in system
     * settings and then return to this screen.
     */
    override fun onResume() {
        super.onResume()
        val context = requireContext()
        locationSharingState.setText(
            if (LocationRequestFragmentHelper.userHasGrantedLocationPermission(context)) {
                R.string.ambient_settings_location_on
            } else {
                R.string.ambient_settings_location_off
            }
        )
        activitySharingState.setText(
            if (LocationRequestFragmentHelper.userHasGrantedActivityPermission(context)) {
                R.string.ambient_settings_activity_on
            } else {
                R.string.ambient_settings_activity_off
            }
        )
    }

    /**
     * The screen has a title and a back arrow.
     */
    override fun showBackArrow(): Boolean {
        return true
    }

    override fun getTitleResource(): Int {
        return R.string.ambient_my_circle_settings
    }

    override fun hasTitle(): Boolean {
        return true
    }
}
